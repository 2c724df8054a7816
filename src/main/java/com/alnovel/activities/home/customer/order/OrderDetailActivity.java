/*
 * Fills three text views and an item list once in onCreate from a parcelled order and never
 * changes them afterwards. getIntentData must run before initViews, because setDataInViews and
 * setAdapter read the order and the list it loads.
 */
package com.alnovel.activities.home.customer.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.adapters.OrdersAdapters.PlacedOrderAdapter;
import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;
import com.alnovel.model.customer.orders.PlaceOrders;
import com.alnovel.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;

/**
 * Read-only details of an order no runner has accepted yet: restaurant, items, total and the
 * delivery address, from the PlaceOrders passed under "placeOrders".
 */
public class OrderDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBackButton;
    private TextView mRestaurantNameText, grandTotal, mAddressText;
    private RecyclerView mRecyclerView;
    private PlaceOrders placeOrders;
    private ArrayList<SelectedQuantityFeaturedModel> mArraylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Any setup failure is only printed, so the screen can stay partly filled.
        try {
            getIntentData();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntentData() throws Exception {
        Intent intent = getIntent();
        // Without extras placeOrders stays null, so setDataInViews throws and the catch in
        // onCreate leaves the views empty.
        if (intent.getExtras() != null) {
            placeOrders = intent.getParcelableExtra("placeOrders");
            // Replaces the empty default list with the order's own items for the adapter.
            mArraylist = placeOrders.getArraylist();
        }
    }

    private void initViews() throws Exception {
        mBackButton = findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);
        mRestaurantNameText = findViewById(R.id.mRestaurantNameText);
        grandTotal = findViewById(R.id.grandTotal);
        mAddressText = findViewById(R.id.mAddressText);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        setDataInViews();
        setAdapter();
    }

    @SuppressLint("SetTextI18n")
    private void setDataInViews() throws Exception {
        mRestaurantNameText.setText(placeOrders.getRestaurantname());
        // The total gets the "INR " prefix here, so "350" shows as "INR 350".
        grandTotal.setText("INR " + placeOrders.getGrandtotal());
        mAddressText.setText(placeOrders.getAddress());
    }

    private void setAdapter() throws Exception {
        PlacedOrderAdapter mAdapter = new PlacedOrderAdapter(mArraylist, OrderDetailActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(OrderDetailActivity.this, RecyclerView.VERTICAL, false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackButton:
                // The default back handling finishes this screen without returning a result.
                onBackPressed();
                break;
        }
    }
}
