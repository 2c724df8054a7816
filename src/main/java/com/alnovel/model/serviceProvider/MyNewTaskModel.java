/*
 * Groups two lists of orders, one of OrderToAcceptedModel and one of OrderAccepted, and passes
 * them between components through a Parcel. Both sides handle the two lists in the same order.
 */
package com.alnovel.model.serviceProvider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MyNewTaskModel implements Parcelable {

    /**
     * Neither list is initialised, so both are null until a setter runs or a Parcel read fills
     * them.
     */
    private ArrayList<OrderToAcceptedModel> mOrderToAcceptedArraylist;
    private ArrayList<OrderAccepted> mOrderAcceptedArraylist ;

    public MyNewTaskModel(){}

    public static final Creator<MyNewTaskModel> CREATOR = new Creator<MyNewTaskModel>() {
        @Override
        public MyNewTaskModel createFromParcel(Parcel in) {
            return new MyNewTaskModel(in);
        }

        @Override
        public MyNewTaskModel[] newArray(int size) {
            return new MyNewTaskModel[size];
        }
    };


    /**
     * The first typed list read belongs to mOrderToAcceptedArraylist because writeToParcel writes
     * that one first. A list written as null comes back as null.
     */
    protected MyNewTaskModel(Parcel in) {
        mOrderToAcceptedArraylist = in.createTypedArrayList(OrderToAcceptedModel.CREATOR);
        mOrderAcceptedArraylist = in.createTypedArrayList(OrderAccepted.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mOrderToAcceptedArraylist);
        dest.writeTypedList(mOrderAcceptedArraylist);
    }

    /**
     * Returns the stored reference, which may be null.
     */
    public ArrayList<OrderToAcceptedModel> getmOrderToAcceptedArraylist() {
        return mOrderToAcceptedArraylist;

    }

    public void setmOrderToAcceptedArraylist(ArrayList<OrderToAcceptedModel> mOrderToAcceptedArraylist) {
        this.mOrderToAcceptedArraylist = mOrderToAcceptedArraylist;
    }

    public ArrayList<OrderAccepted> getmOrderAcceptedArraylist() {
        return mOrderAcceptedArraylist;
    }

    public void setmOrderAcceptedArraylist(ArrayList<OrderAccepted> mOrderAcceptedArraylist) {
        this.mOrderAcceptedArraylist = mOrderAcceptedArraylist;
    }
}
