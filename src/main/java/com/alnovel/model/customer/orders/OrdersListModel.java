/*
 * Groups one CurrentOrdersModel, a list of PastOrdersModel entries and an order status string into
 * a single Parcelable, so the nested order objects are flattened and rebuilt in one pass. The
 * constructor must read currentOrder, the past list and orderStatus in the same order
 * writeToParcel writes them.
 */
package com.alnovel.model.customer.orders;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrdersListModel implements Parcelable {

    public static final Creator<OrdersListModel> CREATOR = new Creator<OrdersListModel>() {
        @Override
        public OrdersListModel createFromParcel(Parcel in) {
            return new OrdersListModel(in);
        }

        @Override
        public OrdersListModel[] newArray(int size) {
            return new OrdersListModel[size];
        }
    };
    /**
     * Has no initializer, so it stays null until set; writeParcelable records null and
     * readParcelable returns it as null.
     */
    private CurrentOrdersModel currentOrder;
    private ArrayList<PastOrdersModel> pastOrderArraylist = new ArrayList<>();

    private String orderStatus = "";

    public OrdersListModel() {
    }

    protected OrdersListModel(Parcel in) {
        // Uses CurrentOrdersModel's class loader so the nested order's class can be loaded during
        // reading.
        currentOrder = in.readParcelable(CurrentOrdersModel.class.getClassLoader());
        // Each past order is rebuilt by PastOrdersModel.CREATOR, which must read back what that
        // class's writeToParcel wrote.
        pastOrderArraylist = in.createTypedArrayList(PastOrdersModel.CREATOR);
        orderStatus = in.readString();
    }

    public CurrentOrdersModel getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(CurrentOrdersModel currentOrder) {
        this.currentOrder = currentOrder;
    }

    public ArrayList<PastOrdersModel> getPastOrderArraylist() {
        return pastOrderArraylist;
    }

    public void setPastOrderArraylist(ArrayList<PastOrdersModel> pastOrderArraylist) {
        this.pastOrderArraylist = pastOrderArraylist;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(currentOrder, flags);
        dest.writeTypedList(pastOrderArraylist);
        dest.writeString(orderStatus);
    }
}
