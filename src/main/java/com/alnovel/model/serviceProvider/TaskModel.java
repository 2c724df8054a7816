/*
 * Holds a task record with the same text fields, customer detail object and product list as
 * OrderToAcceptedModel, and flattens it into a Parcel so Android components can hand it to one
 * another. Callers fill it through setters or rebuild it from a Parcel via CREATOR and the
 * protected constructor. They read it back through getters or write it out with writeToParcel.
 * Those last two must visit the fields in one fixed order, since nothing in the Parcel marks which
 * value is which. The class does no checking or computing of its own.
 */
package com.alnovel.model.serviceProvider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TaskModel implements Parcelable {


    /**
     * Declared ahead of the fields, but as a static member it does not depend on instance state,
     * so its position does not matter. Android finds it by name when unparceling a TaskModel, and
     * createFromParcel simply hands the Parcel to the protected constructor.
     */
    public static final Creator<TaskModel> CREATOR = new Creator<TaskModel>() {
        @Override
        public TaskModel createFromParcel(Parcel in) {
            return new TaskModel(in);
        }

        @Override
        public TaskModel[] newArray(int size) {
            // Yields a null-filled array of the requested size for the Parcel framework to
            // populate.
            return new TaskModel[size];
        }
    };
    /**
     * The text fields default to "", so a TaskModel built through setters never returns null for
     * an unset string. A null can still arrive through a setter or through a parcel whose sender
     * held null.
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
     * These two default to null and stay null until set or read from a Parcel. Code using them
     * should check before dereferencing.
     */
    private CustomerDetailModel customerDetailModel;
    private ArrayList<ProductData> productDataArraylist;

    public TaskModel() {
    }

    /**
     * Every read must line up with the matching write in writeToParcel. Inserting one new field in
     * only one of the two methods moves each later value into the wrong field; for instance, all
     * strings after it would shift by one and the nested reads would fail or misread.
     */
    protected TaskModel(Parcel in) {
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
        // Uses CustomerDetailModel's class loader so the Parcel can instantiate the stored
        // Parcelable. A null that was written reads back as null.
        customerDetailModel = in.readParcelable(CustomerDetailModel.class.getClassLoader());
        // Rebuilds the product list from the size and elements written by writeTypedList, using
        // ProductData.CREATOR for each entry. A null list stays null, and a size of zero gives an
        // empty ArrayList.
        productDataArraylist = in.createTypedArrayList(ProductData.CREATOR);
    }

    /**
     * The accessors do no conversion. Prices, tips and coordinates stay as the strings they were
     * set to, so any numeric use needs parsing and must handle "" and null.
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

    public CustomerDetailModel getCustomerDetailModel() {
        return customerDetailModel;
    }

    public void setCustomerDetailModel(CustomerDetailModel customerDetailModel) {
        this.customerDetailModel = customerDetailModel;
    }

    /**
     * Hands out the stored list reference, so edits made by the caller change this task and what
     * it later writes to a Parcel.
     */
    public ArrayList<ProductData> getProductDataArraylist() {
        return productDataArraylist;
    }

    public void setProductDataArraylist(ArrayList<ProductData> productDataArraylist) {
        this.productDataArraylist = productDataArraylist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // Returns zero because none of the fields are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 27 strings in a fixed order, from address through title, followed by the customer
        // model and then the product list. The Parcel constructor reads them back in the same
        // order, and null strings are written and restored as null.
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
        // Forwards the caller's flags, so the nested customer model is written under the same
        // flags as this task.
        dest.writeParcelable(customerDetailModel, flags);
        // The size comes first, then each element, and a null list gets its own marker; this must
        // remain the final write to match the last read in the Parcel constructor.
        dest.writeTypedList(productDataArraylist);
    }
}
