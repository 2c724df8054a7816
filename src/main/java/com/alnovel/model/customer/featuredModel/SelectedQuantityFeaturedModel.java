/*
 * Records one chosen subcategory entry and carries it through a Parcel: its indexes in the
 * category list and sub list, names and ids, a quantity, price strings and two status values. No
 * arithmetic is done here, and every price is kept as text without parsing. The Parcel constructor
 * and writeToParcel share one fixed field sequence, so a field added to one must be added at the
 * same place in the other.
 */
package com.alnovel.model.customer.featuredModel;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class SelectedQuantityFeaturedModel implements Parcelable {

    public static final Creator<SelectedQuantityFeaturedModel> CREATOR = new Creator<SelectedQuantityFeaturedModel>() {
        @Override
        public SelectedQuantityFeaturedModel createFromParcel(Parcel in) {
            return new SelectedQuantityFeaturedModel(in);
        }

        @Override
        public SelectedQuantityFeaturedModel[] newArray(int size) {
            return new SelectedQuantityFeaturedModel[size];
        }
    };
    /**
     * Both indexes default to 0, which is also a valid first position, so 0 cannot be used to tell
     * an unset position from the first entry.
     */
    int subPosition = 0, categoryPosition = 0;
    /**
     * Stored as text under the capitalised name Price; it defaults to an empty string rather than
     * null.
     */
    String Price = "";
    int quantity = 0;
    String subcategoryID = "", subCategoryName = "", categoryName = "", categoryId = "", plusPrice = "", minusPrice = "";
    /**
     * Defaults to false on the no-argument constructor, while isPriceStatus, which has no
     * initializer, starts as null.
     */
    boolean isQuantityStatus;
    String isPriceStatus;

    public SelectedQuantityFeaturedModel() {
    }

    /**
     * Reads ints, then strings, then the boolean as a byte, then isPriceStatus last, mirroring
     * writeToParcel; one read out of place shifts every later field into the wrong slot.
     */
    protected SelectedQuantityFeaturedModel(Parcel in) {
        subPosition = in.readInt();
        categoryPosition = in.readInt();
        Price = in.readString();
        quantity = in.readInt();
        subcategoryID = in.readString();
        subCategoryName = in.readString();
        categoryName = in.readString();
        categoryId = in.readString();
        plusPrice = in.readString();
        minusPrice = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        isQuantityStatus = in.readByte() != 0;
        isPriceStatus = in.readString();
    }

    public int getSubPosition() {
        return subPosition;
    }

    public void setSubPosition(int subPosition) {
        this.subPosition = subPosition;
    }

    public int getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSubcategoryID() {
        return subcategoryID;
    }

    public void setSubcategoryID(String subcategoryID) {
        this.subcategoryID = subcategoryID;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getPlusPrice() {
        return plusPrice;
    }

    public void setPlusPrice(String plusPrice) {
        this.plusPrice = plusPrice;
    }

    public String getMinusPrice() {
        return minusPrice;
    }

    public void setMinusPrice(String minusPrice) {
        this.minusPrice = minusPrice;
    }

    public boolean isQuantityStatus() {
        return isQuantityStatus;
    }

    public void setQuantityStatus(boolean quantityStatus) {
        isQuantityStatus = quantityStatus;
    }

    /**
     * Returns a String, separate from the boolean isQuantityStatus despite the similar name, and
     * may be null if never set.
     */
    public String getIsPriceStatus() {
        return isPriceStatus;
    }

    public void setIsPriceStatus(String priceStatus) {
        isPriceStatus = priceStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subPosition);
        dest.writeInt(categoryPosition);
        dest.writeString(Price);
        dest.writeInt(quantity);
        dest.writeString(subcategoryID);
        dest.writeString(subCategoryName);
        dest.writeString(categoryName);
        dest.writeString(categoryId);
        dest.writeString(plusPrice);
        dest.writeString(minusPrice);
        // Writes 1 for true and 0 for false, the form the constructor decodes.
        dest.writeByte((byte) (isQuantityStatus ? 1 : 0));
        // When the field was never set this writes null, and readString restores null on the other
        // side.
        dest.writeString(isPriceStatus);
    }
}
