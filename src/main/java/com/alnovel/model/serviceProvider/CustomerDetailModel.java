/*
 * Holds the eleven customer fields of a runner's task as strings (address, chat id, live
 * coordinates, device token, email, name, id, image path, login state and phone), set one by one
 * and moved between components as a parcel. The Parcel constructor reads the fields in the
 * declaration order that writeToParcel writes, and CREATOR uses that constructor to rebuild the
 * object on the receiving side. Getters exist only for address, name, image path and phone.
 */
package com.alnovel.model.serviceProvider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The customer of a runner's task, as the server sends it under "customerDetails".
 */
public class CustomerDetailModel implements Parcelable {

    /**
     * Must remain a public static field named CREATOR, because the parcel reader finds it by that
     * name to call createFromParcel on the receiving side.
     */
    public static final Creator<CustomerDetailModel> CREATOR = new Creator<CustomerDetailModel>() {
        @Override
        public CustomerDetailModel createFromParcel(Parcel in) {
            return new CustomerDetailModel(in);
        }

        @Override
        public CustomerDetailModel[] newArray(int size) {
            return new CustomerDetailModel[size];
        }
    };

    /**
     * Each field defaults to "", so an object filled only partly from the server still returns
     * empty strings, not null, from its getters.
     */
    private String address = "";
    private String chat_id = "";
    private String current_latitude = "";
    private String current_longitude = "";
    private String device_token = "";
    private String email = "";
    private String fullname = "";
    private String id = "";
    private String imgpath = "";
    private String loginstatus = "";
    private String phoneno = "";

    public CustomerDetailModel() {
    }

    /**
     * Reads address first and phoneno last, mirroring writeToParcel. The strings sit back to back
     * with no names, so reordering one side without the other scrambles every later field.
     */
    protected CustomerDetailModel(Parcel in) {
        address = in.readString();
        chat_id = in.readString();
        current_latitude = in.readString();
        current_longitude = in.readString();
        device_token = in.readString();
        email = in.readString();
        fullname = in.readString();
        id = in.readString();
        imgpath = in.readString();
        loginstatus = in.readString();
        phoneno = in.readString();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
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

    public void setId(String id) {
        this.id = id;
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

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(address);
        dest.writeString(chat_id);
        dest.writeString(current_latitude);
        dest.writeString(current_longitude);
        dest.writeString(device_token);
        dest.writeString(email);
        dest.writeString(fullname);
        dest.writeString(id);
        dest.writeString(imgpath);
        dest.writeString(loginstatus);
        dest.writeString(phoneno);
    }
}
