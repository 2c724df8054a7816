/*
 * Sends the order held in the PlaceOrders extra once a delivery address with coordinates is known.
 * The address, latitude and longitude fields start from the saved profile. They can be replaced by
 * a search result in onActivityResult and are checked in onClick before buildOrderJson turns the
 * order into the request body. The reply is parsed on the UI thread by the handler, which finishes
 * only when success is "1"; error replies and network failures show a dialog and leave the screen
 * open. Success and back both end with result code 250, and callers tell them apart by whether an
 * intent is attached.
 */
package com.alnovel.activities.home.customer.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.home.customer.location.SearchLocationActivity;
import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;
import com.alnovel.model.customer.orders.PlaceOrders;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiParameters;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.PrefData;
import com.alnovel.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of an order: the delivery address (the profile's, or one picked with
 * SearchLocationActivity) and placeOrderApi. On success it finishes with result 250 and no data,
 * which PlaceOrderActivity and FeaturedDetailActivity pass up so Home opens My Orders.
 */
public class DeliveryAddressActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBackButton;
    private TextView mAddressText, mChangeAddressText, mGrandTotalText, mPlaceOrderButton;
    private APIService mAPIService;
    private PlaceOrders placeOrders;
    /**
     * Shared by onCreate, onActivityResult, the check in onClick and buildOrderJson, which all
     * read or replace the same three values.
     */
    private String address = "", latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);
        try {
            mAPIService = ApiUtils.getAPIService();
            // Null when the extra is missing; in that case no total is shown and the place order
            // button does nothing.
            placeOrders = getIntent().getParcelableExtra("placeOrder");
            // The profile's address is the default delivery address.
            address = PrefData.getStringPrefs(this, "key_address", "");
            latitude = PrefData.getStringPrefs(this, "key_current_latitude", "");
            longitude = PrefData.getStringPrefs(this, "key_current_longitude", "");
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initViews() throws Exception {
        mBackButton = findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);
        mAddressText = findViewById(R.id.mAddressText);
        mAddressText.setOnClickListener(this);
        mChangeAddressText = findViewById(R.id.mChangeAddressText);
        mChangeAddressText.setOnClickListener(this);
        mGrandTotalText = findViewById(R.id.mGrandTotalText);
        mPlaceOrderButton = findViewById(R.id.mPlaceOrderButton);
        mPlaceOrderButton.setOnClickListener(this);

        mAddressText.setText(address);
        if (placeOrders != null) {
            // For example, grand total "INR 200" and tip "20" show as "INR 220.0", because
            // getTotal prints a double.
            mGrandTotalText.setText(getString(R.string.ordering_grand_total) + ": INR " + getTotal());
        }
    }

    /** The items' total plus the tip; an empty or bad number counts as 0. */
    private String getTotal() {
        return String.valueOf(parse(placeOrders.getGrandtotal()) + parse(placeOrders.getTip()));
    }

    private static double parse(String value) {
        try {
            // Strips the "INR " prefix a stored amount may carry, so "INR 250.50 " gives 250.5; a
            // null value lands in the NullPointerException branch.
            return Double.parseDouble(value.replace("INR ", "").trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackButton:
                onBackPressed();
                break;
            // Tapping the address itself opens the search, the same as the change link.
            case R.id.mAddressText:
            case R.id.mChangeAddressText:
                // Request code 1; onActivityResult accepts only the search's result code 1 for it.
                startActivityForResult(new Intent(this, SearchLocationActivity.class), 1);
                break;
            case R.id.mPlaceOrderButton:
                if (placeOrders == null) {
                    return;
                }
                // The coordinates are checked as well, because a profile without saved
                // coordinates, or a search reply without them, leaves them empty.
                if (address.trim().isEmpty() || latitude.isEmpty() || longitude.isEmpty()) {
                    Utils.showDialog(this, getString(R.string.ordering_no_address));
                    return;
                }
                Utils.checkConnection();
                if (Utils.isConnected) {
                    Utils.showProgressDialog(this);
                    // The body is built only after the checks pass, so it carries the address
                    // shown on screen.
                    placeOrderApi(buildOrderJson());
                } else {
                    Utils.showInternetDialog(this, Utils.isConnected);
                }
                break;
        }
    }

    /** The order as placeOrderApi's JSON body, keyed as ApiParameters names the order's fields. */
    private JsonObject buildOrderJson() {
        // Keeps the PlaceOrders object's address in step with the one sent.
        placeOrders.setAddress(address);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ApiParameters.MY_ORDER_USER_ID, placeOrders.getUserId());
        jsonObject.addProperty(ApiParameters.MY_ORDER_RESTAURANT_ID, placeOrders.getResturantid());
        // As the server's orders hold them: amount the items' total, itemPrice with the tip.
        jsonObject.addProperty(ApiParameters.MY_ORDER_AMOUNT, placeOrders.getGrandtotal());
        jsonObject.addProperty(ApiParameters.MY_ORDER_TIP, placeOrders.getTip());
        jsonObject.addProperty(ApiParameters.MY_ORDER_ITEM_PRICE, getTotal());
        jsonObject.addProperty(ApiParameters.MY_ORDER_ADDRESS, address);
        jsonObject.addProperty(ApiParameters.MY_ORDER_LATITUDE, latitude);
        jsonObject.addProperty(ApiParameters.MY_ORDER_LONGITUDE, longitude);
        JsonArray products = new JsonArray();
        if (placeOrders.getArraylist() != null) {
            for (SelectedQuantityFeaturedModel item : placeOrders.getArraylist()) {
                JsonObject product = new JsonObject();
                product.addProperty(ApiParameters.TASK_PRODUCT_ID, item.getSubcategoryID());
                product.addProperty(ApiParameters.MY_ORDER_PRODUCT_DATA_NAME, item.getSubCategoryName());
                product.addProperty(ApiParameters.CATEGORY_ID, item.getCategoryId());
                product.addProperty(ApiParameters.MY_ORDER_PRODUCT_PRICE, item.getPrice());
                // Quantity and line total go out as strings; price "50" with quantity 3 gives
                // "150.0", and a price that cannot be parsed counts as 0.
                product.addProperty(ApiParameters.MY_ORDER_PRODUCT_QUANTITY, String.valueOf(item.getQuantity()));
                product.addProperty(ApiParameters.MY_ORDER_PRODUCT_TOTAL_PRICE, String.valueOf(parse(item.getPrice()) * item.getQuantity()));
                products.add(product);
            }
        }
        // An order without items still sends an empty products array.
        jsonObject.add(ApiParameters.MY_ORDER_PRODUCT_DATA, products);
        return jsonObject;
    }

    private void placeOrderApi(final JsonObject jsonObject) {
        mAPIService.placeOrderApi(jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A 200 reply goes to the handler, which decides success from the body's success
                // field; any other code ends here with the HTTP message in a dialog.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("success", response.body().string());
                        Message message = new Message();
                        message.what = 1;
                        message.setTarget(handler);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("Err", response.message() + " : " + response.raw().toString());
                    call.cancel();
                    Utils.hideProgressDialog();
                    Utils.showDialog(DeliveryAddressActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Not resent: placing the order twice would store it twice.
                call.cancel();
                Utils.hideProgressDialog();
                if (!isFinishing()) {
                    Utils.showInternetDialog(DeliveryAddressActivity.this, false);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Utils.hideProgressDialog();
            // The progress dialog is hidden first so it never outlives a closing screen, and a
            // closing screen then ignores the reply.
            if (isFinishing()) return;
            try {
                JSONObject jsonObject = new JSONObject(msg.getData().getString("success"));
                // success is compared as the string "1"; getString throws when the field is
                // missing, and the catch only prints that.
                if (jsonObject.getString("success").equals("1")) {
                    // No data: the screens before this one pass the result up to Home.
                    setResult(250);
                    finish();
                } else {
                    // optString gives "" when the server sends no message.
                    Utils.showDialog(DeliveryAddressActivity.this, jsonObject.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SearchLocationActivity answers with result code 1 and the address and its coordinates.
        if (requestCode == 1 && resultCode == 1 && data != null && data.getStringExtra("address") != null) {
            address = data.getStringExtra("address");
            // Missing coordinates become "", which the check in onClick then rejects, so a place
            // without them cannot be ordered to.
            latitude = data.getStringExtra("latitude") != null ? data.getStringExtra("latitude") : "";
            longitude = data.getStringExtra("longitude") != null ? data.getStringExtra("longitude") : "";
            mAddressText.setText(address);
        }
    }

    @Override
    public void onBackPressed() {
        // A result with data: the screens before this one stay open.
        Intent intent = new Intent();
        // Callers tell this apart from a placed order by the data, because the success path sets
        // 250 with no intent.
        intent.putExtra("type", "back");
        setResult(250, intent);
        finish();
    }
}
