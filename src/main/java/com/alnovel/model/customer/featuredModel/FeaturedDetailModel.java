/*
 * Holds one category, made of an id and a name, together with its list of FeaturedSubDetailModel
 * entries, and makes it Parcelable so it can be written to and rebuilt from a Parcel. A Parcel
 * stores no field names, so the Parcel constructor must read the fields in the same order
 * writeToParcel writes them. CREATOR builds each instance through that constructor.
 */
package com.alnovel.model.customer.featuredModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeaturedDetailModel implements Parcelable {

    public static final Creator<FeaturedDetailModel> CREATOR = new Creator<FeaturedDetailModel>() {
        @Override
        public FeaturedDetailModel createFromParcel(Parcel in) {
            return new FeaturedDetailModel(in);
        }

        @Override
        public FeaturedDetailModel[] newArray(int size) {
            return new FeaturedDetailModel[size];
        }
    };
    private String category_id = "";
    private String category_name = "";
    /**
     * Starts empty, so a default-built object never returns null from getSubArraylist, though the
     * setter can still store null.
     */
    private ArrayList<FeaturedSubDetailModel> subArraylist = new ArrayList<>();

    public FeaturedDetailModel() {
    }

    protected FeaturedDetailModel(Parcel in) {
        category_id = in.readString();
        category_name = in.readString();
        // Depends on FeaturedSubDetailModel.CREATOR reading back exactly what writeTypedList wrote
        // for each item; a list written as null comes back as null.
        subArraylist = in.createTypedArrayList(FeaturedSubDetailModel.CREATOR);
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public ArrayList<FeaturedSubDetailModel> getSubArraylist() {
        return subArraylist;
    }

    public void setSubArraylist(ArrayList<FeaturedSubDetailModel> subArraylist) {
        this.subArraylist = subArraylist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category_id);
        dest.writeString(category_name);
        dest.writeTypedList(subArraylist);
    }
}
