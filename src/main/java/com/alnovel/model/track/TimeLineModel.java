package com.alnovel.model.track;

import com.alnovel.model.orders.OrderStatus;

/**
 * One step of an order's timeline. mMessage is the step's name, mDate its detail line (hidden
 * when empty), message_type the small label. status "true" marks the current step; changeStatus
 * is the order status the runner's tap checks against.
 */
public class TimeLineModel {

    private String mMessage;
    private String mDate;
    private String message_type;
    private OrderStatus mStatus;
    private String status;
    private String changeStatus;

    public TimeLineModel(String mMessage, String mDate, String message_type, OrderStatus mStatus,
                         String status, String changeStatus) {
        this.mMessage = mMessage;
        this.mDate = mDate;
        this.message_type = message_type;
        this.mStatus = mStatus;
        this.status = status;
        this.changeStatus = changeStatus;
    }

    public String getmMessage() {
        return mMessage;
    }

    public String getmDate() {
        return mDate;
    }

    public String getMessage_type() {
        return message_type;
    }

    public OrderStatus getmStatus() {
        return mStatus;
    }

    public void setmStatus(OrderStatus mStatus) {
        this.mStatus = mStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(String changeStatus) {
        this.changeStatus = changeStatus;
    }
}
