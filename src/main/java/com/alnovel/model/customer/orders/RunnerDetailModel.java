/*
 * Holds a runner's twelve profile fields as strings (ids, live coordinates, device token, contact
 * details, login state, type and address), filled by setters and carried between components as a
 * parcel. writeToParcel writes all twelve in declaration order, and the Parcel constructor reads
 * them back in that order, which lets CREATOR rebuild the runner inside an enclosing order's
 * parcel. Only the name, image path, phone number and address have getters.
 */
package com.alnovel.model.customer.orders;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The runner who took an order, as the orders reply and the status push carry it. Travels inside
 * CurrentOrdersModel and PastOrdersModel parcels.
 */
public class RunnerDetailModel implements Parcelable {

    /**
     * Looked up by name when an enclosing parcel reads a RunnerDetailModel back, so it must stay
     * public, static and named CREATOR. newArray supplies typed arrays when a list of runners is
     * read.
     */
    public static final Creator<RunnerDetailModel> CREATOR = new Creator<RunnerDetailModel>() {
        @Override
        public RunnerDetailModel createFromParcel(Parcel in) {
            return new RunnerDetailModel(in);
        }

        @Override
        public RunnerDetailModel[] newArray(int size) {
            return new RunnerDetailModel[size];
        }
    };

    /**
     * The "" defaults mean a runner built with only some setters still parcels and reads back
     * without null fields, unless a setter itself was given null.
     */
    private String runnerid = "", id = "", current_latitude = "", current_longitude = "", device_token = "",
            email = "", fullname = "", imgpath = "", loginstatus = "", phoneno = "", type = "", address = "";

    public RunnerDetailModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected RunnerDetailModel(Parcel in) {
        runnerid = in.readString();
        id = in.readString();
        current_latitude = in.readString();
        current_longitude = in.readString();
        device_token = in.readString();
        email = in.readString();
        fullname = in.readString();
        imgpath = in.readString();
        loginstatus = in.readString();
        phoneno = in.readString();
        type = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * To add a field, add it here and in the Parcel constructor at the same position. The parcel
     * holds the strings back to back with no names or count, so nothing catches a mismatch.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(runnerid);
        dest.writeString(id);
        dest.writeString(current_latitude);
        dest.writeString(current_longitude);
        dest.writeString(device_token);
        dest.writeString(email);
        dest.writeString(fullname);
        dest.writeString(imgpath);
        dest.writeString(loginstatus);
        dest.writeString(phoneno);
        dest.writeString(type);
        dest.writeString(address);
    }

    public void setRunnerid(String runnerid) {
        this.runnerid = runnerid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCurrent_latitude(String current_latitude) {
        this.current_latitude = current_latitude;
    }

    public void setCurrent_longitude(String current_longitude) {
        this.current_longitude = current_longitude;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public void setLoginstatus(String loginstatus) {
        this.loginstatus = loginstatus;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
