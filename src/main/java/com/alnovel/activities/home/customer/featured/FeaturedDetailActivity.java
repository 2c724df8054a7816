/*
 * Shows one featured restaurant's menu, lets the user pick quantities, and passes the order on.
 * The restaurant arrives as a parcelable model extra, which fills the header and supplies the id
 * for the detail request. That request runs through Retrofit, and its callback hands the raw text
 * to handler. Handler turns the data array into category models with product lists, adding them to
 * the list the adapter already holds. Each time the adapter reports the selected entries, the
 * grand total is recomputed and the entries are kept for Done. Done packs them into a PlaceOrders
 * and opens the order screen for a result.
 */
package com.alnovel.activities.home.customer.featured;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.home.customer.order.PlaceOrderActivity;
import com.alnovel.adapters.FeaturedAdapters.FeaturedDetailAdapter;
import com.alnovel.interfaces.OnItemFeaturedDetailClick;
import com.alnovel.model.customer.featuredModel.FeaturedDetailModel;
import com.alnovel.model.customer.featuredModel.FeaturedListModel;
import com.alnovel.model.customer.featuredModel.FeaturedSubDetailModel;
import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;
import com.alnovel.model.customer.orders.PlaceOrders;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.PrefData;
import com.alnovel.utils.Utils;
import com.alnovel.utils.WrapContentLinearLayoutManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeaturedDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBackButton,mProductImage;
    private TextView mRestaurantText,mRestaurantType,grandTotal,mTextNoData;
    private APIService mAPIService;
    private LinearLayout mGrandTotalLay;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is given to the adapter in setAdapter and filled later by handler. It
     * must therefore be added to, not replaced.
     */
    private ArrayList<FeaturedDetailModel> mArraylist;
    private FeaturedDetailAdapter mAdapter;
    private FeaturedListModel model;
    private TextView mDoneButton;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions imgDisplayOptions = null;
    /**
     * Starts empty and is replaced by each list the adapter reports. Done reads it and will not
     * proceed while it is empty.
     */
    ArrayList<SelectedQuantityFeaturedModel> selectedQuantityArraylist = new ArrayList<>();
    private ProgressBar pb_load_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_deatil);
        try {
            mAPIService = ApiUtils.getAPIService();

            imageLoader = Utils.getImageLoader(this);
            imgDisplayOptions = Utils.getDisplayImageOptions();
            // Runs before initViews because setDataInViews and the later request both read model.
            // Without a model extra, model stays null and the header call throws; onCreate only
            // prints the exception, so the list and its request are never set up.
            getIntentData();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntentData() throws Exception {
        Intent intent = getIntent();
        if (intent.getExtras() != null){
            model = intent.getParcelableExtra("model");
        }
    }

    private void initViews() throws Exception {
        mBackButton = findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);

        mProductImage = findViewById(R.id.mProductImage);
        mGrandTotalLay = findViewById(R.id.mGrandTotalLay);
        mRestaurantText = findViewById(R.id.mRestaurantText);
        mRestaurantType = findViewById(R.id.mRestaurantType);
        mTextNoData = findViewById(R.id.mTextNoData);

        grandTotal = findViewById(R.id.grandTotal);
        mDoneButton = findViewById(R.id.mDoneButton);
        mDoneButton.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        pb_load_more = findViewById(R.id.pb_load_more);


        setDataInViews();
        setAdapter();

    }

    private void setDataInViews() throws Exception {

        mRestaurantText.setText(model.getName());
        getImgUrlInImageView(model.getImage_path());
    }

    private void getImgUrlInImageView(String imagePath) throws Exception {

        // Universal Image Loader fetches the image asynchronously and sets it on the view using
        // the shared display options.
        imageLoader.displayImage(imagePath, mProductImage, imgDisplayOptions);
    }

    /**
     * Builds the empty list and adapter first, registers the selection listener, then starts the
     * load, so results have somewhere to go when they arrive.
     */
    private void setAdapter() throws Exception {
        mArraylist = new ArrayList<>();
        mAdapter = new FeaturedDetailAdapter(this,mArraylist);
        mRecyclerView.setAdapter(mAdapter);
        // Vertical and not reversed, so categories appear in the order the server sends them.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter.setOnItemClickListeners(new OnItemFeaturedDetailClick() {
            @SuppressLint("SetTextI18n")
            @Override
            public void getItemFeaturedDetailClick(SelectedQuantityFeaturedModel model) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void getItemFeaturedDetailListener(ArrayList<SelectedQuantityFeaturedModel> arraylist){
                // Recomputes the total from scratch on each report as the sum of price times
                // quantity. Example: price "120" with quantity 2 marked plus, and price "50" with
                // quantity 4 unmarked, give 240 + 200 = 440. A price that is not a number throws
                // NumberFormatException, which is not caught here.
                mGrandTotalLay.setVisibility(View.VISIBLE);
                double grand_total_amt = 0;
                for (SelectedQuantityFeaturedModel mSelectedQuantityModel : arraylist){
                    // Entries marked plus are always added, even at quantity 0, where their
                    // product is 0 anyway.
                    if (mSelectedQuantityModel.getIsPriceStatus().equals("plus")) {

                        double rate = Double.parseDouble(mSelectedQuantityModel.getPrice());
                        // Quantity goes through its string form, so it parses whatever type the
                        // getter returns, as long as the text is a number.
                        double  qty = Double.parseDouble(String.valueOf(mSelectedQuantityModel.getQuantity()));
                        grand_total_amt += rate* qty;
                    }else {
                        double rate = Double.parseDouble(mSelectedQuantityModel.getPrice());
                        double  qty = Double.parseDouble(String.valueOf(mSelectedQuantityModel.getQuantity()));
                        // a non-"plus" entry with zero quantity adds nothing to the running total
                        if (qty == 0.0){
                            continue;
                        }
                        grand_total_amt += rate * qty;
                    }
                }
                // Minus signs are stripped, so -45.0 shows as "INR 45.0". The total is rounded to
                // two decimals with at least one, without exponent, e.g. "INR 440.0" or
                // "INR 10000000.25", and Done sends this text on as the grand total.
                grandTotal.setText("INR " + new DecimalFormat("0.0#", DecimalFormatSymbols.getInstance(Locale.US)).format(grand_total_amt).replace("-","" ));
                // The reference is kept, not copied, so Done sees the list as the adapter last
                // left it.
                selectedQuantityArraylist = arraylist;
            }
        });

        // The spinner is shown only when a request is sent. The callback and handler hide it again
        // on each outcome they handle.
        Utils.checkConnection();
        if (Utils.isConnected) {
            try {
                pb_load_more.setVisibility(View.VISIBLE);
                getDetailApi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            Utils.isConnected = false;
            Utils.showInternetDialog(FeaturedDetailActivity.this,Utils.isConnected);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mBackButton:
                onBackPressed();
                break;
            case R.id.mDoneButton:
                // Nothing has been reported before the first adapter callback, so until then Done
                // only shows a prompt.
                if (selectedQuantityArraylist.size() > 0) {
                    PlaceOrders placeOrders = new PlaceOrders();
                    // Strips the display prefix, so "INR 440.0" becomes "440.0".
                    String grand_total = grandTotal.getText().toString().replace("INR ", "");
                    placeOrders.setArraylist(selectedQuantityArraylist);
                    placeOrders.setGrandtotal(grand_total);
                    placeOrders.setRestaurantname(model.getName());
                    // The restaurant id and coordinates come from the model that opened this
                    // screen.
                    placeOrders.setResturantid(model.getId());
                    placeOrders.setLatitude(model.getLat());
                    placeOrders.setLongitude(model.getLon());
                    PrefData.getStringPrefs(this, "key_user_id", "");
                    placeOrders.setUserId(PrefData.getStringPrefs(this, "key_user_id", ""));

                    Intent intent = new Intent(this, PlaceOrderActivity.class);
                    intent.putExtra("placeOrders", placeOrders);
                    // Request code 250 is the value onActivityResult checks for.
                    startActivityForResult(intent, 250);
                }
                else{
                    Utils.showDialog(FeaturedDetailActivity.this,"Please Order First");
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns result code 250 rather than RESULT_OK, with featured set to back. The caller can
        // then tell this exit from the one after ordering, which sends onActivity.
        Intent intent = new Intent();
        intent.putExtra("featured","back");
        setResult(250,intent);
        finish();
    }

    private void getDetailApi() throws Exception {

        // The restaurant id from the opening model selects which menu the server returns.
        mAPIService.featuredDetailApi(model.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Only HTTP 200 with a body reaches handler. Other statuses, a failed body read
                // and network failures hide the spinner and show the attention alert.
                if(response.code() == 200 && response.body() != null) {
                    try {
                        String resp = response.body().string();
                        Bundle bundle = new Bundle();
                        // handleMessage acts only on what 1 and reads the whole body back from the
                        // success key.
                        Message message = new Message();
                        message.what = 1;
                        message.setTarget(handler);
                        bundle.putString("success", resp);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                        pb_load_more.setVisibility(View.GONE);
                        Utils.showAttentiionAlertDialog(FeaturedDetailActivity.this, getString(R.string.login_error_server));
                    }
                }else{
                    Log.e("Err", response.message() + " : " + response.raw().toString());
                    call.cancel();
                    pb_load_more.setVisibility(View.GONE);
                    Utils.showAttentiionAlertDialog(FeaturedDetailActivity.this, getString(R.string.login_error_server));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                call.cancel();
                pb_load_more.setVisibility(View.GONE);
                Utils.showAttentiionAlertDialog(FeaturedDetailActivity.this, getString(R.string.login_error_server));
            }
        });
    }

    /**
     * The handler is created without a Looper while the activity is constructed, so messages are
     * handled on the main thread and may update the list and views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            String aResponse = msg.getData().getString("success");

            if((msg.what == 1)) {
                try {
                    JSONObject jsonObject = new JSONObject(aResponse);
                    String mResponse = jsonObject.getString("success");

                    // The success flag is compared as the text "1". A missing key throws
                    // JSONException and ends in the alert below.
                    if (mResponse.equals("1")) {

                        pb_load_more.setVisibility(View.GONE);
                        // Each element becomes one category, appended to mArraylist, which the
                        // adapter already displays.
                        JSONArray jsonArray = (JSONArray) jsonObject.get("data");


                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            FeaturedDetailModel mFeaturedDetailModel = new FeaturedDetailModel();

                            // category_name is optional and may stay unset.
                            if (!object.isNull("category_name")){
                                mFeaturedDetailModel.setCategory_name(object.getString("category_name"));

                            }
                            // A category is kept only if it has both category_id and products. One
                            // missing either is dropped, even if it has a name.
                            if (!object.isNull("category_id")){

                                mFeaturedDetailModel.setCategory_id(object.getString("category_id"));
                                 if (!object.isNull("products")) {
                                     JSONArray productArray = object.getJSONArray("products");

                                     ArrayList<FeaturedSubDetailModel> mSubArraylist = new ArrayList<>();
                                     for (int j = 0; j < productArray.length(); j++) {

                                         JSONObject productObject = productArray.getJSONObject(j);
                                         FeaturedSubDetailModel mSubModel = new FeaturedSubDetailModel();

                                         // Each product field is copied only when present and
                                         // non-null, so absent fields keep the model's default. A
                                         // product is added even if every field is missing.
                                         if (!productObject.isNull("product_id")) {
                                             mSubModel.setProduct_id(productObject.getString("product_id"));
                                         }
                                         if (!productObject.isNull("prd_name")) {
                                             mSubModel.setPrd_name(productObject.getString("prd_name"));
                                         }
                                         if (!productObject.isNull("price")) {
                                             mSubModel.setPrice(productObject.getString("price"));
                                         }

                                         if (!productObject.isNull("prd_desc")) {
                                             mSubModel.setPrd_desc(productObject.getString("prd_desc"));
                                         }
                                         if (!productObject.isNull("imgpath")) {
                                             mSubModel.setImgpath(productObject.getString("imgpath"));
                                         }

                                         mSubArraylist.add(mSubModel);
                                     }
                                     mFeaturedDetailModel.setSubArraylist(mSubArraylist);
                                     // A category with an empty products array is still added,
                                     // with an empty sub list.
                                     mArraylist.add(mFeaturedDetailModel);

                                 }
                            }

                        }
                        // The adapter is refreshed only when at least one category was kept. If
                        // every category is dropped, the list stays empty, the spinner is hidden,
                        // and no message appears.
                        if (mArraylist.size() > 0) {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }else {
                        pb_load_more.setVisibility(View.GONE);
                        if (!jsonObject.isNull("data")) {
                            String dataMessage = jsonObject.getString("data");
                            // Matched as a substring of the server's "data" text. Any other
                            // message only hides the spinner.
                            if (dataMessage.contains("Data not found!")) {
                                mRecyclerView.setVisibility(View.GONE);
                                mTextNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }catch (JSONException e) {
                    // Bad JSON hides the spinner and shows the server error alert rather than
                    // leaving the screen loading.
                    e.printStackTrace();
                    pb_load_more.setVisibility(View.GONE);
                    Utils.showAttentiionAlertDialog(FeaturedDetailActivity.this, getString(R.string.login_error_server));
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the order screen without a result Intent is handled here; this screen
        // then closes with code 250 and featured set to onActivity. A return that carries data
        // leaves this screen open.
        if (requestCode == 250 && data == null){
            Intent intent = new Intent();
            intent.putExtra("featured","onActivity");
            setResult(250,intent);
            finish();
        }
    }
}
