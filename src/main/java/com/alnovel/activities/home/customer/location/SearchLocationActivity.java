/*
 * Lets the user pick a place from typed-text suggestions and hands it back to the screen that
 * started it. The adapter reports a pick through getAutoSearchItemClick, which remembers the
 * suggestion text and starts a place-details request for its place id. The request callback
 * forwards the reply body as message 1 to the handler, sending "{}" when there is no usable body.
 * The handler reads the coordinates from result.geometry.location, sets them as the result and
 * finishes, or shows a toast and stays open for another pick.
 */
package com.alnovel.activities.home.customer.location;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.alnovel.R;
import com.alnovel.adapters.autoCompleteSearchAdapter.AutoCompleteSearchAdapter;
import com.alnovel.interfaces.OnItemAutoSearchListener;
import com.alnovel.model.autoCompleteModel.AutoCompleteModel;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Place search: suggestions for the typed text; a picked one is looked up for its coordinates and
 * returned with result code 1 and the extras address, latitude and longitude.
 */
public class SearchLocationActivity extends AppCompatActivity implements View.OnClickListener, OnItemAutoSearchListener {
    private ImageView mBackButton;
    private AutoCompleteTextView mSearchEditText;
    private APIService mMapAPIService;
    /**
     * Text of the last picked suggestion; the handler puts it in the result next to whichever
     * coordinates reply arrives.
     */
    private String selectedAddress = "";

    /**
     * Each request outcome ends here as message 1, on the thread that built this Handler, so the
     * result and the toasts are set from the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Utils.hideProgressDialog();
                try {
                    // A failed call arrives as "{}", which has no status field, so getString
                    // throws and the catch shows the same toast as a non-OK status.
                    JSONObject jsonObject = new JSONObject(msg.getData().getString("success"));
                    if (jsonObject.getString("status").equals("OK")) {
                        JSONObject location = jsonObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                        Intent intent = new Intent();
                        intent.putExtra("address", selectedAddress);
                        // Coordinates go back as strings, for example lat 12.97 becomes "12.97";
                        // the screens that start this one keep them as text.
                        intent.putExtra("latitude", String.valueOf(location.getDouble("lat")));
                        intent.putExtra("longitude", String.valueOf(location.getDouble("lng")));
                        setResult(1, intent);
                        finish();
                    } else {
                        Utils.showToast(SearchLocationActivity.this, "Sorry, location not found, Please try Again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showToast(SearchLocationActivity.this, "Sorry, location not found, Please try Again.");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        mMapAPIService = ApiUtils.getMapService();
        mBackButton = findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);
        mSearchEditText = findViewById(R.id.mSearchEditText);
        AutoCompleteSearchAdapter adapter = new AutoCompleteSearchAdapter(this, R.layout.list_item_auto_search);
        // Makes this activity the adapter's pick listener, so picks reach getAutoSearchItemClick
        // through the adapter rather than through the text view.
        adapter.getAutoSearchItemClick(this);
        mSearchEditText.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mBackButton) {
            onBackPressed();
        }
    }

    @Override
    public void getAutoSearchItemClick(String address, int position, View view, ArrayList<AutoCompleteModel> searchAddressArraylist) {
        selectedAddress = address;
        mSearchEditText.dismissDropDown();
        Utils.checkConnection();
        if (Utils.isConnected) {
            Utils.showProgressDialog(this);
            // The position indexes the list passed in with the click, and that list holds the
            // place id the details lookup needs.
            getPlaceDetailsApi(searchAddressArraylist.get(position).getPlaceId());
        } else {
            Utils.showInternetDialog(this, Utils.isConnected);
        }
    }

    private void getPlaceDetailsApi(String placeId) {
        mMapAPIService.getPlaceDetailsApi(placeId, getString(R.string.place_api_key)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Default for a non-200 code, an empty body or an unreadable one; the handler
                // turns it into the not-found toast.
                String body = "{}";
                if (response.code() == 200 && response.body() != null) {
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("Err", response.message() + " : " + response.raw());
                }
                sendToHandler(body);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("Err", "place details: " + t.getLocalizedMessage());
                // A network failure takes the same path as a bad reply: the dialog is hidden, a
                // toast is shown and the screen stays open.
                sendToHandler("{}");
            }
        });
    }

    private void sendToHandler(String body) {
        Bundle bundle = new Bundle();
        bundle.putString("success", body);
        Message message = new Message();
        message.what = 1;
        message.setData(bundle);
        message.setTarget(handler);
        handler.sendMessage(message);
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller gets RESULT_CANCELED and no data, which
        // callers checking for code 1 skip.
        finish();
    }
}
