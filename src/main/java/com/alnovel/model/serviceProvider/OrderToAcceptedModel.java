/*
 * Holds one order record as text fields plus an optional customer detail object and an optional
 * list of product entries, and lets Android pass it between components as a Parcelable. Values
 * come in through setters or through the Parcel constructor, which is reached via CREATOR, and go
 * out through getters or writeToParcel. The Parcel constructor and writeToParcel must handle the
 * fields in exactly the same order, because a Parcel stores values in sequence with no names.
 * Apart from the parcel format, there is no logic here: nothing is validated, parsed or derived.
 */
package com.alnovel.model.serviceProvider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderToAcceptedModel implements Parcelable {
    /**
     * Each text field starts as "", so an object made with the no-arg constructor returns a
     * non-null string for any field no setter touched. A null appears only if a setter receives
     * null or an incoming parcel carried a null string.
     */
    private String address = "";
    private String amount = "";
    private String bus_contact = "";
    private String bus_hours = "";
    private String bus_lat = "";
    private String bus_lon = "";
    private String bus_name = "";
    private String deliveryfees = "";
    private String distance = "";
    private String itemPrice = "";
    private String lat = "";
    private String lon = "";
    private String order_date_time = "";
    private String order_place_time = "";
    private String product_address = "";
    private String product_desc = "";
    private String product_image = "";
    private String product_name = "";
    private String runnerId = "";
    private String runner_lat = "";
    private String runner_long = "";
    private String sr_no = "";
    private String status = "";
    private String tip = "";
    private String transactionId = "";
    private String user_id = "";
    private String title = "";
    /**
     * Unlike the strings, these two start as null. Their getters return null until a setter or the
     * Parcel constructor fills them.
     */
    private CustomerDetailModel customerDetailModel;
    private ArrayList<ProductData> productDataArraylist;

    public OrderToAcceptedModel() {
    }

    /**
     * Reads values back in the order writeToParcel wrote them. A misorder shifts every later value
     * without any error. For example, if lat and lon were swapped here but not in writeToParcel,
     * each coordinate would land in the other field.
     */
    protected OrderToAcceptedModel(Parcel in) {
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
        // The CustomerDetailModel class loader lets the Parcel resolve the concrete Parcelable
        // class it finds. A null written by writeParcelable comes back as null.
        customerDetailModel = in.readParcelable(CustomerDetailModel.class.getClassLoader());
        // Reads the count that writeTypedList wrote, then builds each element with
        // ProductData.CREATOR. A list written as null comes back null, and an empty list comes
        // back as a new empty ArrayList.
        productDataArraylist = in.createTypedArrayList(ProductData.CREATOR);
    }

    /**
     * Android looks up this public static field by name to rebuild instances, for example from
     * Intent extras or a Bundle. Without it, unparceling this class fails at runtime.
     */
    public static final Creator<OrderToAcceptedModel> CREATOR = new Creator<OrderToAcceptedModel>() {
        @Override
        public OrderToAcceptedModel createFromParcel(Parcel in) {
            return new OrderToAcceptedModel(in);
        }

        @Override
        public OrderToAcceptedModel[] newArray(int size) {
            // Returns an array of the given size with every slot null. The Parcel framework fills
            // it when it reads an array of this type.
            return new OrderToAcceptedModel[size];
        }
    };

    /**
     * The getters and setters store and return values as given, with no trimming or checks.
     * Amounts, fees, distances and coordinates are plain text, so callers must parse them and cope
     * with "" or null.
     */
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

    public CustomerDetailModel getCustomerDetailModel() {
        return customerDetailModel;
    }

    public void setCustomerDetailModel(CustomerDetailModel customerDetailModel) {
        this.customerDetailModel = customerDetailModel;
    }

    /**
     * Returns the held list itself, not a copy. Changes a caller makes to it show up in this model
     * and in the next writeToParcel.
     */
    public ArrayList<ProductData> getProductDataArraylist() {
        return productDataArraylist;
    }

    public void setProductDataArraylist(ArrayList<ProductData> productDataArraylist) {
        this.productDataArraylist = productDataArraylist;
    }

    @Override
    public int describeContents() {
        // Zero tells Parcelable that this object holds no file descriptors, which fits here
        // because every field is text or another model.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the 27 strings from address through title, then the customer model, then the
        // product list. This order is the contract that the Parcel constructor relies on.
        // writeString accepts null, so a null field survives the trip as null.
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
        // Passing the caller's flags through lets the nested object be written under the same
        // flags as this one.
        dest.writeParcelable(customerDetailModel, flags);
        // Writes the list size first and then each ProductData; a null list is written as a marker
        // that reads back as null. This stays last to match the final read in the Parcel
        // constructor.
        dest.writeTypedList(productDataArraylist);
    }
}
