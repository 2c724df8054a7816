/*
 * Holds one featured restaurant's id, name, position, image path and the user's own coordinates,
 * all as strings set after the no-arg constructor, and carries them between screens as a parcel.
 * writeToParcel writes the seven strings in a fixed order, and the Parcel constructor reads them
 * back in that same order, so CREATOR can rebuild an equal copy on the receiving side.
 */
package com.alnovel.model.customer.featuredModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A restaurant of the featured list, with the user's coordinates for the distance. Parcelable so
 * it travels in an Intent.
 */
public class FeaturedListModel implements Parcelable {

    /**
     * Android finds this public static field by the name CREATOR when it unpacks the object, for
     * example from Intent extras, so it must keep that name.
     */
    public static final Creator<FeaturedListModel> CREATOR = new Creator<FeaturedListModel>() {
        @Override
        public FeaturedListModel createFromParcel(Parcel in) {
            return new FeaturedListModel(in);
        }

        @Override
        public FeaturedListModel[] newArray(int size) {
            return new FeaturedListModel[size];
        }
    };
    /**
     * Every field starts as an empty string, so a getter on a fresh object gives "" rather than
     * null. A null passed to a setter still travels through the parcel and comes back null.
     */
    private String id = "", name = "", lat = "", lon = "", image_path = "", user_lat = "", user_long = "";

    public FeaturedListModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, lat, lon, image_path, user_lat,
     * user_long. Swapping two lines would not throw; it would put each value in the wrong field.
     */
    protected FeaturedListModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        lat = in.readString();
        lon = in.readString();
        image_path = in.readString();
        user_lat = in.readString();
        user_long = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getUser_lat() {
        return user_lat;
    }

    public void setUser_lat(String user_lat) {
        this.user_lat = user_lat;
    }

    public String getUser_long() {
        return user_long;
    }

    public void setUser_long(String user_long) {
        this.user_long = user_long;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(image_path);
        dest.writeString(user_lat);
        dest.writeString(user_long);
    }
}
