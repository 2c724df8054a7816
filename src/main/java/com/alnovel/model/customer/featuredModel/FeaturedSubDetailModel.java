/*
 * Holds one product's id, name, price, description and image path as strings, and flattens them to
 * a parcel so the enclosing model can carry its product list. The five strings go out in
 * writeToParcel and come back in the Parcel constructor in the same order: product_id, prd_name,
 * price, prd_desc, imgpath.
 */
package com.alnovel.model.customer.featuredModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product of a menu category. Parcelable because FeaturedDetailModel writes it into its parcel.
 */
public class FeaturedSubDetailModel implements Parcelable {

    public static final Creator<FeaturedSubDetailModel> CREATOR = new Creator<FeaturedSubDetailModel>() {
        @Override
        public FeaturedSubDetailModel createFromParcel(Parcel in) {
            return new FeaturedSubDetailModel(in);
        }

        @Override
        public FeaturedSubDetailModel[] newArray(int size) {
            return new FeaturedSubDetailModel[size];
        }
    };
    /**
     * price stays text as received. Nothing here parses it, so any number formatting is left to
     * the caller.
     */
    private String product_id = "", prd_name = "", price = "", prd_desc = "", imgpath = "";

    public FeaturedSubDetailModel() {
    }

    /**
     * The read order must match writeToParcel field for field. A mismatch does not throw but
     * shifts values into the wrong fields; for example, the price would land in prd_name.
     */
    protected FeaturedSubDetailModel(Parcel in) {
        product_id = in.readString();
        prd_name = in.readString();
        price = in.readString();
        prd_desc = in.readString();
        imgpath = in.readString();
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPrd_name() {
        return prd_name;
    }

    public void setPrd_name(String prd_name) {
        this.prd_name = prd_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrd_desc(String prd_desc) {
        this.prd_desc = prd_desc;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_id);
        dest.writeString(prd_name);
        dest.writeString(price);
        dest.writeString(prd_desc);
        dest.writeString(imgpath);
    }
}
