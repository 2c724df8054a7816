/*
 * Renders the provider's order timeline with the same row binding as the customer adapter, and
 * also lets the provider move the order forward. Tapping the order text on row 1, 2 or 3 asks the
 * hosting ServiceTrackOrderActivity to set the next status, but only when that row's changeStatus
 * equals the row's own number. updateArraylist then marks the chosen row ACTIVE, turns other
 * ACTIVE or COMPLETED rows into COMPLETED, stamps every INACTIVE row with the new changeStatus,
 * and redraws all rows. The RecyclerView must sit inside a ServiceTrackOrderActivity, because the
 * click handler casts the captured context to it.
 */
package com.alnovel.adapters.trackAdapter.providerTrackAdapter;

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
import com.alnovel.activities.home.providerActivity.ServiceTrackOrderActivity;
import com.alnovel.model.orders.OrderStatus;
import com.alnovel.model.track.TimeLineModel;
import com.alnovel.vectorDrawable.VectorDrawableUtils;
import com.github.vipulasri.timelineview.TimelineView;

import java.util.List;

public class TrackOrdertimeline_Adapter extends RecyclerView.Adapter<TimeLineViewHolder> {

    private List<TimeLineModel> mFeedList;
    private RecyclerView.Orientation mOrientation;
    private boolean mWithLinePadding;
    private LayoutInflater mLayoutInflater;
    private Context mContext;


    public TrackOrdertimeline_Adapter(List<TimeLineModel> feedList, RecyclerView.Orientation orientation,
                        boolean withLinePadding) {
        mFeedList = feedList;
        mOrientation = orientation;
        mWithLinePadding = withLinePadding;
    }

    @Override
    public int getItemViewType(int position) {
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    @NonNull
    public TimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // This context serves both the resource lookups and the cast to the activity in the click
        // handler.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        int layout;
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

        // The marker choice is the same three-way mapping as in the customer timeline, so a row
        // changed by updateArraylist shows its new state once it is rebound.
        if (timeLineModel.getmStatus() == OrderStatus.INACTIVE) {
            holder.time_marker.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker), ContextCompat.getColor(mContext, R.color.colorGrey_light));
        } else if (timeLineModel.getmStatus() == OrderStatus.ACTIVE) {
            holder.time_marker.setMarker(VectorDrawableUtils.getDrawable(mContext, R.drawable.ic_marker_active, R.color.colorPrimary));
        } else {
            holder.time_marker.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker), ContextCompat.getColor(mContext, R.color.colorPrimary));
        }


        // Only the exact text "false" gives the first color, and updateArraylist sets "true" only
        // on the selected row.
        if (timeLineModel.getStatus().equals("false")) {

            holder.order.setTextColor(Color.parseColor("#bebebe"));
        } else {
            holder.order.setTextColor(Color.parseColor("#0f8f15"));
        }

        // An empty date removes the detail line from the layout; a null date would throw.
        if (!timeLineModel.getmDate().isEmpty()) {
            holder.mMessagedetail.setVisibility(View.VISIBLE);
            holder.mMessagedetail.setText(timeLineModel.getmDate());

        } else {
            holder.mMessagedetail.setVisibility(View.GONE);
        }
            holder.order.setText(timeLineModel.getmMessage());
        holder.mservices.setText(timeLineModel.getMessage_type());

        // Advances the order to the next status when the matching step is tapped
        holder.order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 has no branch, so tapping it never changes the status. E.g. changeStatus
                // "2" on row 2 sends "3" with position 2, while the same row holding "1" does
                // nothing.
                if (position == 1) {
                    if (timeLineModel.getChangeStatus().equals("1")) {
                        ((ServiceTrackOrderActivity) mContext).changeStatusApi("2", position);
                    }
                } else if (position == 2) {
                    if (timeLineModel.getChangeStatus().equals("2")) {
                        ((ServiceTrackOrderActivity) mContext).changeStatusApi("3", position);
                    }
                } else if (position == 3) {
                    if (timeLineModel.getChangeStatus().equals("3")) {
                        ((ServiceTrackOrderActivity) mContext).changeStatusApi("4", position);
                    }
                }
            }
        });

    }

    public void updateArraylist(int selectedPosition, String changeStatus) {

        // Every row is handled in one pass: the selected row is forced ACTIVE with the string
        // status "true", and each other row's result depends on its old status.
        for (int i = 0; i < mFeedList.size(); i++) {
            if (i == selectedPosition) {
                TimeLineModel timeLineModel = mFeedList.get(i);
                timeLineModel.setmStatus(OrderStatus.ACTIVE);
                timeLineModel.setStatus("true");

                mFeedList.set(i, timeLineModel);

            } else {

                TimeLineModel timeLineModel = mFeedList.get(i);
                OrderStatus oldstatus = timeLineModel.getmStatus();
                // Only INACTIVE rows receive the new changeStatus, and that value decides which
                // row's next tap passes the check; e.g. with "3", only row 3 reacts, sending "4".
                if (oldstatus.equals(OrderStatus.INACTIVE)) {
                    timeLineModel.setStatus("false");
                    timeLineModel.setmStatus(OrderStatus.INACTIVE);
                    timeLineModel.setChangeStatus(changeStatus);

                    mFeedList.set(i, timeLineModel);

                } else if (oldstatus.equals(OrderStatus.ACTIVE) || oldstatus.equals(OrderStatus.COMPLETED)) {

                    timeLineModel.setStatus("false");
                    timeLineModel.setmStatus(OrderStatus.COMPLETED);
                    mFeedList.set(i, timeLineModel);
                }

            }


        }


        // A full refresh rebinds every row, so the markers, colors and click conditions all
        // reflect the new states.
        notifyDataSetChanged();


    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (mFeedList != null ? mFeedList.size() : 0);
    }
}
