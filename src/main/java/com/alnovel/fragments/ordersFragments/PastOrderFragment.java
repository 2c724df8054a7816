/*
 * Shows past orders in a vertical RecyclerView, or a no-data text when there is nothing to show.
 * The view is inflated and wired once, and the data arrives later through setDataInViews.
 */
package com.alnovel.fragments.ordersFragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.adapters.OrdersAdapters.PastOrderAdapter;
import com.alnovel.model.customer.orders.PastOrdersModel;
import com.alnovel.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class PastOrderFragment extends Fragment {

    private View mRootView;
    private RecyclerView mRecyclerView;
    private TextView mTextNoData;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PastOrderAdapter pastOrderAdapter;
    /**
     * The list given to the adapter at setup. setDataInViews hands the adapter its own parameter
     * list and leaves this one unchanged.
     */
    private ArrayList<PastOrdersModel> mArraylist;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_past_orders, container, false);

            try {
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mRootView;
        } else {
            return mRootView;
        }
    }

    private void initViews() throws Exception {

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.mRecyclerView);
        mTextNoData = (TextView) mRootView.findViewById(R.id.mTextNoData);

        setAdapter();
    }

    private void setAdapter() throws Exception {
        // The adapter starts on an empty list, so nothing is shown until setDataInViews supplies
        // orders.
        mArraylist = new ArrayList<>();
        pastOrderAdapter = new PastOrderAdapter(mArraylist, getActivity());
        mRecyclerView.setAdapter(pastOrderAdapter);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Must run after onCreateView, since it touches the views. A null status, or a null list when
     * the status is not "false", throws NullPointerException. The status is compared ignoring
     * case, so "FALSE" also shows the no-data text. Any other status decides by list size: "true"
     * with 3 orders updates the adapter, while "true" with 0 orders shows the no-data text.
     */
    public void setDataInViews(ArrayList<PastOrdersModel> mArraylist, String orderStatus) {

        if (orderStatus.equalsIgnoreCase("false")) {
            mRecyclerView.setVisibility(View.GONE);
            mTextNoData.setVisibility(View.VISIBLE);
        } else {
            if (mArraylist.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mTextNoData.setVisibility(View.GONE);
                pastOrderAdapter.updateArraylist(mArraylist);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mTextNoData.setVisibility(View.VISIBLE);
            }
        }
    }
}
