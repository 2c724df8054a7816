/*
 * Collects what is needed to submit a new order, and flattens it into a Parcel so it can pass
 * between Android components. The data is the selected items as a typed list, plus strings for the
 * user, address, total, coordinates, restaurant and tip. writeToParcel puts the list first and the
 * eight strings after it, and the Parcel constructor reads them back in that same order.
 */
package com.alnovel.model.customer.orders;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;

import java.util.ArrayList;

/**
 * Silences lint's ParcelCreator check for this class; the class itself declares CREATOR below.
 */
@SuppressLint("ParcelCreator")
public class PlaceOrders implements Parcelable {

    /**
     * Starts empty for no-arg construction. A Parcel read replaces it, and the result is null if
     * the sender's list was null.
     */
    private ArrayList<SelectedQuantityFeaturedModel> arraylist = new ArrayList<>();

    /**
     * grandtotal and tip are plain strings, so no numeric check or parsing happens in this class.
     */
    private String  userId = "", address = "", grandtotal = "", latitude = "", longitude = "", restaurantname = "", resturantid = "",tip = "";

    public PlaceOrders(){}

    public static final Creator<PlaceOrders> CREATOR = new Creator<PlaceOrders>() {
        @Override
        public PlaceOrders createFromParcel(Parcel in) {
            return new PlaceOrders(in);
        }

        @Override
        public PlaceOrders[] newArray(int size) {
            return new PlaceOrders[size];
        }
    };

    /**
     * The list must be read before the strings because writeToParcel writes it first. Reordering
     * either side misaligns every later field.
     */
    protected PlaceOrders(Parcel in) {
        arraylist = in.createTypedArrayList(SelectedQuantityFeaturedModel.CREATOR);
        userId = in.readString();
        address = in.readString();
        grandtotal = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        restaurantname = in.readString();
        resturantid = in.readString();
        tip = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(arraylist);
        dest.writeString(userId);
        dest.writeString(address);
        dest.writeString(grandtotal);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(restaurantname);
        dest.writeString(resturantid);
        dest.writeString(tip);

    }


    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<SelectedQuantityFeaturedModel> getArraylist() {
        return arraylist;
    }

    public void setArraylist(ArrayList<SelectedQuantityFeaturedModel> arraylist) {
        this.arraylist = arraylist;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGrandtotal() {
        return grandtotal;
    }

    public void setGrandtotal(String grandtotal) {
        this.grandtotal = grandtotal;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRestaurantname() {
        return restaurantname;
    }

    public void setRestaurantname(String restaurantname) {
        this.restaurantname = restaurantname;
    }

    public String getResturantid() {
        return resturantid;
    }

    public void setResturantid(String resturantid) {
        this.resturantid = resturantid;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
