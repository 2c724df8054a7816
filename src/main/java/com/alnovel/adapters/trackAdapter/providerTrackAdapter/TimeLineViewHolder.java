/*
 * Holds the four views of one timeline row, bound from the @BindView ids when the holder is
 * constructed, and sets up the marker's connecting lines from the view type the adapter computes.
 * Both track adapters create and fill it.
 */
package com.alnovel.adapters.trackAdapter.providerTrackAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnovel.R;
import com.github.vipulasri.timelineview.TimelineView;

public class TimeLineViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_service)
    public TextView  mservices;

    @BindView(R.id.tv_order)
    public TextView order;

    @BindView(R.id.tv_orderdetai)
    public TextView mMessagedetail;

    @BindView(R.id.time_marker)
    public TimelineView time_marker;


    public TimeLineViewHolder(View itemView, int viewType) {
        super(itemView);

        // Binding has to come before initLine, because time_marker stays null until bind assigns
        // it.
        ButterKnife.bind(this, itemView);

        time_marker.initLine(viewType);
    }

}
