/*
 * Holds one order record made of flat string fields, including runner coordinates and distance,
 * plus a nested customer record and a list of product records. It passes between Android
 * components as a Parcel. writeToParcel writes 27 strings, then the customer record, then the
 * product list, and the Parcel constructor, reached through CREATOR, reads them back in that
 * identical order. Accessors read and write the fields directly, with no validation or conversion.
 */
package com.alnovel.model.serviceProvider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderAccepted implements Parcelable {

    /**
     * Every value is a string with an empty-string default for the no-arg constructor. The Parcel
     * constructor overwrites each one, so a null written by the sender is restored as null.
     */
    private String address = "", amount = "", bus_contact = "", bus_hours = "", bus_lat = "", bus_lon = "", bus_name = "", deliveryfees = "", distance = "", itemPrice = "",
            lat = "", lon = "", order_date_time = "", order_place_time = "", product_address = "", product_desc = "",
            product_image = "", product_name = "", runnerId = "", runner_lat = "", runner_long = "", sr_no = "", status = "", tip = "", transactionId = "",
            user_id = "", title = "";

    /**
     * Not initialised, so it is null until set or read from a Parcel; writeParcelable and
     * readParcelable carry a null through unchanged.
     */
    private CustomerDetailModel customerDetailModel ;
    /**
     * Also starts null, unlike the product list in PastOrdersModel, so callers of
     * getProductDataArraylist must allow for null on objects built with the no-arg constructor.
     */
    private ArrayList<ProductData> productDataArraylist;

    /**
     * Leaves the strings empty and both the customer record and the product list null.
     */
    public OrderAccepted(){

    }

    /**
     * Reads in exactly the sequence writeToParcel writes. A Parcel holds unnamed values, so one
     * missing or swapped read shifts everything after it. For example, if the distance read were
     * removed, itemPrice would receive the distance string and each later field would take the
     * value meant for the one before it.
     */
    protected OrderAccepted(Parcel in) {
        address = in.readString();
        amount = in.readString();
        bus_contact = in.readString();
        bus_hours = in.readString();
        bus_lat = in.readString();
        bus_lon = in.readString();
        bus_name = in.readString();
        deliveryfees = in.readString();
        distance = in.readString();
        itemPrice = in.readString();
        lat = in.readString();
        lon = in.readString();
        order_date_time = in.readString();
        order_place_time = in.readString();
        product_address = in.readString();
        product_desc = in.readString();
        product_image = in.readString();
        product_name = in.readString();
        runnerId = in.readString();
        runner_lat = in.readString();
        runner_long = in.readString();
        sr_no = in.readString();
        status = in.readString();
        tip = in.readString();
        transactionId = in.readString();
        user_id = in.readString();
        title = in.readString();
        // The customer record follows title in the stream. Passing CustomerDetailModel's class
        // loader lets the Parcel resolve the nested class.
        customerDetailModel = in.readParcelable(CustomerDetailModel.class.getClassLoader());
        // Read last to match the final writeTypedList. ProductData.CREATOR builds each element
        // because the typed list carries no class names.
        productDataArraylist = in.createTypedArrayList(ProductData.CREATOR);

    }

    /**
     * Android finds this field by name when rebuilding an OrderAccepted from a Parcel, and uses
     * newArray to allocate arrays of them.
     */
    public static final Creator<OrderAccepted> CREATOR = new Creator<OrderAccepted>() {
        @Override
        public OrderAccepted createFromParcel(Parcel in) {
            return new OrderAccepted(in);
        }

        @Override
        public OrderAccepted[] newArray(int size) {
            return new OrderAccepted[size];
        }
    };

    /**
     * Returns 0, meaning the flattened form contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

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
        dest.writeString(distance);
        dest.writeString(itemPrice);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(order_date_time);
        dest.writeString(order_place_time);
        dest.writeString(product_address);
        dest.writeString(product_desc);
        dest.writeString(product_image);
        dest.writeString(product_name);
        dest.writeString(runnerId);
        dest.writeString(runner_lat);
        dest.writeString(runner_long);
        dest.writeString(sr_no);
        dest.writeString(status);
        dest.writeString(tip);
        dest.writeString(transactionId);
        dest.writeString(user_id);
        dest.writeString(title);
        // Passing flags through keeps the nested write under the same flags as this object.
        dest.writeParcelable(customerDetailModel, flags);
        // A null list is written as a marker and read back as null rather than as an empty list.
        dest.writeTypedList(productDataArraylist);

    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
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

    public String getRunnerId() {
        return runnerId;
    }

    public void setRunnerId(String runnerId) {
        this.runnerId = runnerId;
    }

    public String getRunner_lat() {
        return runner_lat;
    }

    public void setRunner_lat(String runner_lat) {
        this.runner_lat = runner_lat;
    }

    public String getRunner_long() {
        return runner_long;
    }

    public void setRunner_long(String runner_long) {
        this.runner_long = runner_long;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * May be null if no record was set or the parcel carried none.
     */
    public CustomerDetailModel getCustomerDetailModel() {
        return customerDetailModel;
    }

    public void setCustomerDetailModel(CustomerDetailModel customerDetailModel) {
        this.customerDetailModel = customerDetailModel;
    }

    /**
     * Returns the live list, not a copy, and may be null.
     */
    public ArrayList<ProductData> getProductDataArraylist() {
        return productDataArraylist;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen here.
     */
    public void setProductDataArraylist(ArrayList<ProductData> productDataArraylist) {
        this.productDataArraylist = productDataArraylist;
    }
}
