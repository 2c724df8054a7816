/*
 * Lets a RecyclerView's linear layout survive an IndexOutOfBoundsException thrown during a layout
 * pass by logging it, so that pass is dropped instead of crashing the app.
 */
package com.alnovel.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/** LinearLayoutManager that survives the RecyclerView's "inconsistency detected" crash when lists change under it. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught, so any other exception from the base
            // layout still propagates.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLayout", "layout after a data change", e);
        }
    }
}
