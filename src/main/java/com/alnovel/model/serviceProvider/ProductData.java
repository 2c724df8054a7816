/*
 * Holds one ordered product line (unit price, name, product id, quantity and line total) as
 * strings set one by one, and carries it as a parcel. writeToParcel writes the five strings in
 * declaration order, and the Parcel constructor reads them back in that order through CREATOR on
 * the receiving side.
 */
package com.alnovel.model.serviceProvider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ordered product line of an order, as the server sends it under "productdata".
 */
public class ProductData implements Parcelable {

    public static final Creator<ProductData> CREATOR = new Creator<ProductData>() {
        @Override
        public ProductData createFromParcel(Parcel in) {
            return new ProductData(in);
        }

        @Override
        public ProductData[] newArray(int size) {
            return new ProductData[size];
        }
    };

    /**
     * All values stay text as received. Nothing here computes totalprice from price and quantity,
     * so the class does not keep the two consistent.
     */
    private String price = "";
    private String productname = "";
    private String productId = "";
    private String quantity = "";
    private String totalprice = "";

    public ProductData() {
    }

    /**
     * A mismatch with the write order would not throw; for instance, it could put quantity into
     * productId.
     */
    protected ProductData(Parcel in) {
        price = in.readString();
        productname = in.readString();
        productId = in.readString();
        quantity = in.readString();
        totalprice = in.readString();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(price);
        dest.writeString(productname);
        dest.writeString(productId);
        dest.writeString(quantity);
        dest.writeString(totalprice);
    }
}
