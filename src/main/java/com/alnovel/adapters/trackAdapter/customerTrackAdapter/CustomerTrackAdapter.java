/*
 * Renders an order timeline for the customer, one TimeLineViewHolder row per TimeLineModel. Each
 * row's marker drawable and tint come from its OrderStatus, its order-text color comes from a
 * separate string status, and its detail line shows the date only when one exists. getItemViewType
 * gives the timeline library each row's place in the list, and onCreateViewHolder passes that into
 * the holder so the connecting lines match. mContext is set in onCreateViewHolder and read in
 * onBindViewHolder, so binding relies on a holder having been created first. No click handling is
 * attached to the rows.
 */
package com.alnovel.adapters.trackAdapter.customerTrackAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnovel.R;
import com.alnovel.adapters.trackAdapter.providerTrackAdapter.TimeLineViewHolder;
import com.alnovel.model.orders.OrderStatus;
import com.alnovel.model.track.TimeLineModel;
import com.alnovel.vectorDrawable.VectorDrawableUtils;
import com.github.vipulasri.timelineview.TimelineView;

import java.util.List;

public class CustomerTrackAdapter  extends RecyclerView.Adapter<TimeLineViewHolder> {

    /**
     * The caller's list is kept by reference, so changes made to it appear once the adapter is
     * notified.
     */
    private List<TimeLineModel> mFeedList;
    private RecyclerView.Orientation mOrientation;
    private boolean mWithLinePadding;
    private LayoutInflater mLayoutInflater;
    private Context mContext;


    public CustomerTrackAdapter(List<TimeLineModel> feedList, RecyclerView.Orientation orientation,
                        boolean withLinePadding) {
        mFeedList = feedList;
        mOrientation = orientation;
        mWithLinePadding = withLinePadding;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is derived from the position and the total count, so the first and last rows
        // can draw their connecting lines differently from the middle rows.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    @NonNull
    public TimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The constructor takes no context, so it is captured from the parent here;
        // onBindViewHolder uses it to resolve drawables and colors.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        int layout;
        // withLinePadding chooses the padded layout. Both layouts must contain the four ids that
        // TimeLineViewHolder binds.
        if (mWithLinePadding) {
            layout = R.layout.item_timeline_horizontal_line_padding;
        } else {
            layout = R.layout.trackordertimelineview;
        }

        View view = mLayoutInflater.inflate(layout, parent, false);

        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineViewHolder holder, @SuppressLint("RecyclerView") int position) {

        TimeLineModel timeLineModel = mFeedList.get(position);

        // INACTIVE gets the plain marker tinted light grey, ACTIVE gets the separate active marker
        // tinted primary, and any other status, for example COMPLETED, gets the plain marker
        // tinted primary.
        if (timeLineModel.getmStatus() == OrderStatus.INACTIVE) {
            holder.time_marker.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker), ContextCompat.getColor(mContext, R.color.colorGrey_light));
        } else if (timeLineModel.getmStatus() == OrderStatus.ACTIVE) {
            holder.time_marker.setMarker(VectorDrawableUtils.getDrawable(mContext, R.drawable.ic_marker_active, R.color.colorPrimary));
        } else {
            holder.time_marker.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker), ContextCompat.getColor(mContext, R.color.colorPrimary));
        }


        // Only the exact text "false" picks the first color; anything else, including "true",
        // picks the second. getStatus must not return null.
        if (timeLineModel.getStatus().equals("false")) {

            holder.order.setTextColor(Color.parseColor("#bebebe"));
        } else {
            holder.order.setTextColor(Color.parseColor("#0f8f15"));
        }

        // GONE rather than INVISIBLE means an empty date takes no space in the row. getmDate must
        // not return null.
        if (!timeLineModel.getmDate().isEmpty()) {
            holder.mMessagedetail.setVisibility(View.VISIBLE);
            holder.mMessagedetail.setText(timeLineModel.getmDate());

        } else {
            holder.mMessagedetail.setVisibility(View.GONE);
        }
            // mMessagedetail carries the date, while order shows the message and mservices shows
            // the message type.
            holder.order.setText(timeLineModel.getmMessage());
        holder.mservices.setText(timeLineModel.getMessage_type());

    }


    @Override
    public int getItemCount() {
        return (mFeedList != null ? mFeedList.size() : 0);
    }
}
