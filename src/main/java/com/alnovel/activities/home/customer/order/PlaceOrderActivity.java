/*
 * Shows an order summary for checkout and lets the customer add a tip before moving on to the
 * delivery address. onCreate reads a PlaceOrders object from the launching intent, then fills the
 * restaurant name, grand total and item list from it. Tapping either tip view opens a
 * CustomDialogTip, which reports back through getItemDialogTipListener to update the shown total
 * and the tip stored on the order. The order layout starts DeliveryAddressActivity with request
 * code 250, and both the back path and a data-less result from that screen close this one with
 * result code 250.
 */
package com.alnovel.activities.home.customer.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.alnovel.R;
import com.alnovel.adapters.OrdersAdapters.PlacedOrderAdapter;
import com.alnovel.dialog.CustomDialogTip;
import com.alnovel.interfaces.OnItemDialogTipListener;
import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;
import com.alnovel.model.customer.orders.PlaceOrders;
import com.alnovel.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class PlaceOrderActivity extends AppCompatActivity implements View.OnClickListener, OnItemDialogTipListener {

    private ImageView mBackButton;
    private MaterialRippleLayout mOrderLay;
    /**
     * Parcelled order from the intent; the views, the tip total and the delivery screen all read
     * it.
     */
    private PlaceOrders placeOrders;
    private RecyclerView mRecyclerView;
    private PlacedOrderAdapter mAdapter;
    /**
     * Items shown in the list; replaced by the order's own list when the intent has extras.
     */
    private ArrayList<SelectedQuantityFeaturedModel> mArraylist = new ArrayList<>();
    private TextView mRestaurantNameText, mRestaurantType, tip, grandTotal;
    private CustomDialogTip customDialogTip;
    private TextView selectTipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        try {
            // Must run before initViews, because setDataInViews and setAdapter read placeOrders
            // and mArraylist.
            getIntentData();
            initViews();
            customDialogTip = new CustomDialogTip(PlaceOrderActivity.this);
            customDialogTip.setOnItemDialogTipListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntentData() throws Exception {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            placeOrders = intent.getParcelableExtra("placeOrders");
            mArraylist = placeOrders.getArraylist();
        }
    }

    private void initViews() throws Exception {
        mOrderLay = findViewById(R.id.mOrderLay);
        mBackButton = findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);
        mRestaurantNameText = findViewById(R.id.mRestaurantNameText);
        mRestaurantType = findViewById(R.id.mRestaurantType);
        tip = findViewById(R.id.tip);
        tip.setOnClickListener(this);
        selectTipText = findViewById(R.id.selectTipText);
        selectTipText.setOnClickListener(this);
        grandTotal = findViewById(R.id.grandTotal);

        setDataInViews();

        mRecyclerView = findViewById(R.id.mRecyclerView);
        setAdapter();

        setClickListenerRippleEffect();
    }

    private void setClickListenerRippleEffect() throws Exception {
        mOrderLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlaceOrderActivity.this, DeliveryAddressActivity.class);
                // The order goes out under "placeOrder", which is not the same key as the incoming
                // "placeOrders".
                intent.putExtra("placeOrder", placeOrders);
                startActivityForResult(intent, 250);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setDataInViews() throws Exception {
        mRestaurantNameText.setText(placeOrders.getRestaurantname());
        grandTotal.setText("INR " + placeOrders.getGrandtotal());
    }

    private void setAdapter() throws Exception {
        mAdapter = new PlacedOrderAdapter(mArraylist, PlaceOrderActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(PlaceOrderActivity.this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("type", "back");
        // Result code 250 matches the request code the caller is expected to check, with "type"
        // set to "back".
        setResult(250, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackButton:
                onBackPressed();
                break;

            case R.id.selectTipText:
            case R.id.tip:
                customDialogTip.show();
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void getItemDialogTipListener(String selectedTip, String promoCode) {
        // Both strings must read as "INR " plus a number; otherwise parseDouble throws
        // NumberFormatException.
        double tipAmount = Double.parseDouble(selectedTip.replace("INR ", ""));
        double grandTotalPrice = Double.parseDouble(placeOrders.getGrandtotal().replace("INR ", ""));
        // The tip is added to the order's stored grand total, not to the text on screen, so a new
        // choice replaces the old tip. Example: grand total "INR 500" and tip "INR 20" show "INR
        // 520.0"; picking "INR 30" afterwards shows "INR 530.0".
        double finalTotal = tipAmount + grandTotalPrice;
        grandTotal.setText("INR " + finalTotal);
        tip.setText(selectedTip);
        // Stored without the prefix, e.g. "20", so it travels with the order to the delivery
        // screen.
        placeOrders.setTip(selectedTip.replace("INR ", ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A delivery screen that returns without a data intent closes this screen as well and
        // passes 250 up the chain. A return that carries data leaves this screen open.
        if (requestCode == 250 && data == null) {
            // The result must be set before finishing, otherwise it is not delivered
            setResult(250);
            finish();
        }
    }
}
