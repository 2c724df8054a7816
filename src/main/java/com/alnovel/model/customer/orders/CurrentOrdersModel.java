/*
 * Flat record of one order, kept as text fields for addresses, business contact and coordinates,
 * prices, times, status values, ids and tip, plus a nested RunnerDetailModel and a list of
 * ProductData items. It is made Parcelable so a whole order can be written to and rebuilt from a
 * Parcel. Every scalar field is a String, including coordinates and amounts, so any arithmetic or
 * comparison needs parsing by the caller. The Parcel constructor and writeToParcel form one fixed
 * sequence of thirty strings, one Parcelable and one typed list, and both must change together.
 */
package com.alnovel.model.customer.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnovel.model.serviceProvider.ProductData;

import java.util.ArrayList;

public class CurrentOrdersModel implements Parcelable {

    public static final Creator<CurrentOrdersModel> CREATOR = new Creator<CurrentOrdersModel>() {
        @Override
        public CurrentOrdersModel createFromParcel(Parcel in) {
            return new CurrentOrdersModel(in);
        }

        @Override
        public CurrentOrdersModel[] newArray(int size) {
            return new CurrentOrdersModel[size];
        }
    };
    /**
     * All thirty text fields start as empty strings, so a default-built order reports "" rather
     * than null; values read from a Parcel can still be null if null was written.
     */
    String address = "", amount = "", bus_contact = "", bus_hours = "", bus_lat = "", bus_lon = "",
            bus_name = "", deliveryfees = "", fromTime = "", itemPrice = "", image_path = "", lat = "",
            lon = "", order_date_time = "", order_place_time = "", productdata = "",
            product_address = "", product_desc = "", product_image = "", product_name = "",
            runnerId = "", sr_no = "", status = "", tip = "", toTime = "",
            transactionId = "", user_id = "", vendorStatus = "", title = "", restaurantId = "";
    /**
     * Has no initializer, so it is null until set; writeParcelable and readParcelable both handle
     * null, writing it and restoring it as null.
     */
    RunnerDetailModel runnerDetails;
    /**
     * Holds parsed items beside the raw productdata string; this class never fills one from the
     * other, so the two can disagree.
     */
    ArrayList<ProductData> mProductArraylist = new ArrayList<>();

    public CurrentOrdersModel() {
    }

    /**
     * Mirrors writeToParcel: twenty strings, then runnerDetails, then ten strings, then the
     * product list; reading one field out of place silently fills every later field with the wrong
     * value.
     */
    protected CurrentOrdersModel(Parcel in) {
        address = in.readString();
        amount = in.readString();
        bus_contact = in.readString();
        bus_hours = in.readString();
        bus_lat = in.readString();
        bus_lon = in.readString();
        bus_name = in.readString();
        deliveryfees = in.readString();
        fromTime = in.readString();
        itemPrice = in.readString();
        image_path = in.readString();
        lat = in.readString();
        lon = in.readString();
        order_date_time = in.readString();
        order_place_time = in.readString();
        productdata = in.readString();
        product_address = in.readString();
        product_desc = in.readString();
        product_image = in.readString();
        product_name = in.readString();
        // Passes RunnerDetailModel's class loader so readParcelable can load the nested class; in
        // both directions this value sits between product_name and runnerId.
        runnerDetails = in.readParcelable(RunnerDetailModel.class.getClassLoader());
        runnerId = in.readString();
        sr_no = in.readString();
        status = in.readString();
        tip = in.readString();
        toTime = in.readString();
        transactionId = in.readString();
        user_id = in.readString();
        vendorStatus = in.readString();
        title = in.readString();
        restaurantId = in.readString();
        // Relies on ProductData.CREATOR reading exactly what writeTypedList wrote for each item; a
        // null list comes back null and an empty list comes back empty.
        mProductArraylist = in.createTypedArrayList(ProductData.CREATOR);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Amount, deliveryfees, itemPrice and tip are independent strings, and nothing in this class
     * computes one from another.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBus_contact() {
        return bus_contact;
    }

    public void setBus_contact(String bus_contact) {
        this.bus_contact = bus_contact;
    }

    public String getBus_hours() {
        return bus_hours;
    }

    public void setBus_hours(String bus_hours) {
        this.bus_hours = bus_hours;
    }

    /**
     * Business coordinates are text, held apart from the lat and lon pair, and must be parsed
     * before any numeric use.
     */
    public String getBus_lat() {
        return bus_lat;
    }

    public void setBus_lat(String bus_lat) {
        this.bus_lat = bus_lat;
    }

    public String getBus_lon() {
        return bus_lon;
    }

    public void setBus_lon(String bus_lon) {
        this.bus_lon = bus_lon;
    }

    public String getBus_name() {
        return bus_name;
    }

    public void setBus_name(String bus_name) {
        this.bus_name = bus_name;
    }

    public String getDeliveryfees() {
        return deliveryfees;
    }

    public void setDeliveryfees(String deliveryfees) {
        this.deliveryfees = deliveryfees;
    }

    /**
     * Returned exactly as stored; no time format is checked or converted here.
     */
    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getOrder_date_time() {
        return order_date_time;
    }

    public void setOrder_date_time(String order_date_time) {
        this.order_date_time = order_date_time;
    }

    public String getOrder_place_time() {
        return order_place_time;
    }

    public void setOrder_place_time(String order_place_time) {
        this.order_place_time = order_place_time;
    }

    /**
     * Raw text form of product data, and setting it does not touch mProductArraylist.
     */
    public String getProductdata() {
        return productdata;
    }

    public void setProductdata(String productdata) {
        this.productdata = productdata;
    }

    public String getProduct_address() {
        return product_address;
    }

    public void setProduct_address(String product_address) {
        this.product_address = product_address;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    /**
     * Returns null when no runner was set or when null was parcelled.
     */
    public RunnerDetailModel getRunnerDetails() {
        return runnerDetails;
    }

    public void setRunnerDetails(RunnerDetailModel runnerDetails) {
        this.runnerDetails = runnerDetails;
    }

    public String getRunnerId() {
        return runnerId;
    }

    public void setRunnerId(String runnerId) {
        this.runnerId = runnerId;
    }

    public String getSr_no() {
        return sr_no;
    }

    public void setSr_no(String sr_no) {
        this.sr_no = sr_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVendorStatus() {
        return vendorStatus;
    }

    public void setVendorStatus(String vendorStatus) {
        this.vendorStatus = vendorStatus;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this order's
     * contents.
     */
    public ArrayList<ProductData> getmProductArraylist() {
        return mProductArraylist;
    }

    /**
     * Replaces the reference wholesale; passing null leaves the field null, and writeToParcel then
     * writes it as a null list.
     */
    public void setmProductArraylist(ArrayList<ProductData> mProductArraylist) {
        this.mProductArraylist = mProductArraylist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    /**
     * 0 declares that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the wire format the Parcel constructor expects; flags is passed
     * on to the nested runnerDetails write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(amount);
        dest.writeString(bus_contact);
        dest.writeString(bus_hours);
        dest.writeString(bus_lat);
        dest.writeString(bus_lon);
        dest.writeString(bus_name);
        dest.writeString(deliveryfees);
        dest.writeString(fromTime);
        dest.writeString(itemPrice);
        dest.writeString(image_path);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(order_date_time);
        dest.writeString(order_place_time);
        dest.writeString(productdata);
        dest.writeString(product_address);
        dest.writeString(product_desc);
        dest.writeString(product_image);
        dest.writeString(product_name);
        dest.writeParcelable(runnerDetails, flags);
        dest.writeString(runnerId);
        dest.writeString(sr_no);
        dest.writeString(status);
        dest.writeString(tip);
        dest.writeString(toTime);
        dest.writeString(transactionId);
        dest.writeString(user_id);
        dest.writeString(vendorStatus);
        dest.writeString(title);
        dest.writeString(restaurantId);
        // Writes the item count and then each item through ProductData's own writeToParcel; a null
        // list is written as a marker that reads back as null.
        dest.writeTypedList(mProductArraylist);
    }
}
