/*
 * Loads the orders of the user whose id is stored in preferences and hands them to a tabbed pager
 * whose adapter is built with a count of 2 and with this fragment. onCreateView builds everything
 * once. It wires the pager, tabs and pull-to-refresh, starts the first load, and registers the
 * fragment with HomeActivity so that the activity can start a reload through
 * getItemNotificationListener. Each load enqueues a Retrofit call and passes the response body as
 * a string to a Handler. The Handler parses the JSON into an OrdersListModel of current and past
 * orders, with product lines and runner details, which getOrderDetailModel exposes. The swipe
 * spinner is shared state: every load path starts it, and the response callbacks or the Handler
 * stop it.
 */
package com.alnovel.fragments.ordersFragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.alnovel.adapters.ViewPagerAdapters.ViewPagerTabAdapter;
import com.alnovel.interfaces.OnItemNotificationListener;
import com.alnovel.model.customer.orders.CurrentOrdersModel;
import com.alnovel.model.customer.orders.OrdersListModel;
import com.alnovel.model.customer.orders.PastOrdersModel;
import com.alnovel.model.customer.orders.RunnerDetailModel;
import com.alnovel.model.serviceProvider.ProductData;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.PrefData;
import com.alnovel.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnItemNotificationListener so it can pass itself to HomeActivity in onCreateView;
 * getItemNotificationListener below is the reload it then offers.
 */
public class MyOrderFragment extends Fragment implements OnItemNotificationListener {

    /**
     * Cached root view. Only the first onCreateView call inflates and wires it, and later calls
     * return the same view, so the pager, listeners, registration and first request happen once
     * per fragment instance.
     */
    private View mRootView;
    /**
     * Created in setupViewPager only when an activity is present; onPageSelected and handleMessage
     * both call it and assume it exists.
     */
    private ViewPagerTabAdapter mAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TextView mTextNoData;
    /**
     * Shared spinner: each load path turns it on, and the Retrofit callbacks or the Handler turn
     * it off once a request ends.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Fetched once in onCreateView before initViews, which may already call getOrdersApi, so it
     * must be set first.
     */
    private APIService mAPIService;
    /**
     * Latest parsed orders. A "success" of "1" replaces it with a new instance before parsing,
     * while any other value only marks the existing instance "false", so lists from an earlier
     * load stay on it.
     */
    private OrdersListModel ordersListModel = new OrdersListModel();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my_orders, container, false);

            // Setup errors are printed and swallowed, and the root view is still returned. This
            // includes a ClassCastException if the host is not a HomeActivity.
            try {
                mAPIService = ApiUtils.getAPIService();
                initViews();
                // Registration comes after initViews, so mSwipeRefreshLayout is already set by the
                // time the activity can call back.
                if (getActivity() != null)
                    ((HomeActivity) getActivity()).getItemNotificationListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mRootView;
        } else {
            return mRootView;
        }
    }

    /**
     * Wires the pager, tabs and refresh layout, then sends the first request if the connectivity
     * check passes.
     */
    private void initViews() throws Exception {

        mViewPager = (ViewPager) mRootView.findViewById(R.id.mViewPager);
        setupViewPager(mViewPager);
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.mTabLayout);
        // setupWithViewPager comes after setupViewPager has attached the adapter, because
        // TabLayout builds its tabs from the pager's adapter. With no activity, the pager has no
        // adapter and no tabs appear.
        mTabLayout.setupWithViewPager(mViewPager);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.mSwipeRefreshLayout);

        // The spinner is switched off once a body has parsed and has a "success" field, or when
        // the request fails, the body can't be read or it holds a JSON error.
        mSwipeRefreshLayout.setRefreshing(true);
        // Utils.isConnected, read right after checkConnection, decides whether the request is
        // sent.
        Utils.checkConnection();

        if (Utils.isConnected) {
            try {
                getOrdersApi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline: no request is sent and the internet dialog is shown; nothing on this path
            // turns off the spinner started above.
            Utils.isConnected = false;
            Utils.showInternetDialog(getActivity(), Utils.isConnected);
        }

        // The listener is attached on both branches, so a user who started offline can retry by
        // pulling.
        setRefreshListener();

    }

    /**
     * A pull repeats the same connectivity check and load as the first call, so the spinner ends
     * under the same rules.
     */
    private void setRefreshListener() throws Exception {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                Utils.checkConnection();
                if (Utils.isConnected) {
                    try {
                        getOrdersApi();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.isConnected = false;
                    Utils.showInternetDialog(getActivity(), Utils.isConnected);
                }
            }
        });
    }

    /**
     * Builds the tab adapter around this fragment and keeps pull-to-refresh in step with paging;
     * does nothing while the fragment has no activity.
     */
    private void setupViewPager(final ViewPager viewPager) {

        if (getActivity() != null) {
            // Passes the activity's support FragmentManager, the count 2 and this fragment, whose
            // getOrderDetailModel exposes the parsed orders.
            mAdapter = new ViewPagerTabAdapter(getActivity().getSupportFragmentManager(), 2, MyOrderFragment.this);
            viewPager.setAdapter(mAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    viewPager.setCurrentItem(position);
                    mAdapter.getFragment(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Pull-to-refresh only while the pager is idle
                    toggleRefreshing(state == ViewPager.SCROLL_STATE_IDLE);
                }
            });
        }
    }

    /**
     * Enables or disables the swipe gesture, not the spinner: true lets a pull start a refresh,
     * false blocks it. It is a no-op until initViews has set the layout.
     */
    public void toggleRefreshing(boolean isRefreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isRefreshing);
        }
    }

    /**
     * Skipped entirely once the fragment is detached.
     */
    private void getOrdersApi() throws Exception {
        if (getActivity() != null) {
            // An empty user id is sent if nothing is stored under "key_user_id".
            String userID = PrefData.getStringPrefs(getActivity(), "key_user_id", "");

            // The call is asynchronous; on Android, Retrofit delivers both callbacks on the main
            // thread, where the views below are touched.
            mAPIService.getOrderApis(userID).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                    // Only HTTP 200 with a body is parsed. Any other code, including other 2xx
                    // codes, ends the request and tells the user.
                    if (response.code() == 200 && response.body() != null) {

                        String success = null;
                        try {
                            // string() reads the whole body into memory; the text is passed on as
                            // is, and the JSON is parsed in handleMessage.
                            success = response.body().string();
                            Bundle bundle = new Bundle();
                            // The body travels to handler as a message with what = 1 under the key
                            // "success", the same key handleMessage reads back.
                            Message message = new Message();
                            message.what = 1;
                            message.setTarget(handler);
                            bundle.putString("success", success);
                            message.setData(bundle);
                            handler.sendMessage(message);

                        } catch (IOException e) {
                            e.printStackTrace();
                            // If the body can't be read, the spinner stops and the server error
                            // alert is shown.
                            mSwipeRefreshLayout.setRefreshing(false);
                            // The response can arrive after the fragment is detached. getActivity
                            // is checked first because the dialog needs an activity and getString
                            // needs an attached fragment.
                            if (getActivity() != null)
                                Utils.showAttentiionAlertDialog(getActivity(), getString(R.string.login_error_server));
                        }

                    } else {
                        // For example, a 404 or a 204 logs its status message and raw response
                        // here, then stops the spinner and alerts the user.
                        Log.e("Err", response.message() + " : " + response.raw().toString());
                        call.cancel();
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (getActivity() != null)
                            Utils.showAttentiionAlertDialog(getActivity(), getString(R.string.login_error_server));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // A transport failure ends the same way as a non-200 response.
                    call.cancel();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (getActivity() != null)
                        Utils.showAttentiionAlertDialog(getActivity(), getString(R.string.login_error_server));
                }
            });
        }

    }

    /**
     * Parses the body that getOrdersApi's onResponse posts. The no-argument Handler binds to the
     * Looper of the thread that constructs the fragment, and that is where handleMessage runs.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The data is read before the what check; a message with any other what value is
            // ignored.
            String jsonResponse = msg.getData().getString("success");

            if (msg.what == 1) {

                try {

                    // A body that is not a JSON object throws JSONException and goes to the catch
                    // below.
                    JSONObject jsonObject = new JSONObject(jsonResponse);

                    // getString throws if "success" is missing, which also goes to the catch. Any
                    // value other than "1" takes the else branch; for example, {"success":"0"}
                    // marks the existing model "false" without parsing anything.
                    if (jsonObject.getString("success").equals("1")) {


                        // The spinner stops before parsing starts, so a later parse error only
                        // adds the alert.
                        mSwipeRefreshLayout.setRefreshing(false);

                        // The model is replaced before parsing. A JSONException part-way through
                        // leaves getOrderDetailModel returning this partly filled model with no
                        // status set here, and the adapter calls at the end are skipped.
                        ordersListModel = new OrdersListModel();


                        // isNull is true both for a missing key and for JSON null, so an absent
                        // field or list leaves the model's default untouched.
                        if (!jsonObject.isNull("data")) {
                            // A "data" value that is not an array throws JSONException.
                            JSONArray jsonDataArray = jsonObject.getJSONArray("data");
                            // Each element becomes one CurrentOrdersModel. A field is copied as a
                            // string only when it is present and non-null.
                            for (int i = 0; i < jsonDataArray.length(); i++) {
                                JSONObject jsonObject1 = jsonDataArray.getJSONObject(i);
                                CurrentOrdersModel currentOrdersModel = new CurrentOrdersModel();

                                if (!jsonObject1.isNull("resturantid")) {
                                    currentOrdersModel.setRestaurantId(jsonObject1.getString("resturantid"));
                                }
                                if (!jsonObject1.isNull("address")) {
                                    currentOrdersModel.setAddress(jsonObject1.getString("address"));
                                }
                                if (!jsonObject1.isNull("amount")) {
                                    currentOrdersModel.setAmount(jsonObject1.getString("amount"));
                                }
                                if (!jsonObject1.isNull("bus_contact")) {
                                    currentOrdersModel.setBus_contact(jsonObject1.getString("bus_contact"));
                                }
                                if (!jsonObject1.isNull("bus_hours")) {
                                    currentOrdersModel.setBus_hours(jsonObject1.getString("bus_hours"));
                                }
                                if (!jsonObject1.isNull("bus_lat")) {
                                    currentOrdersModel.setBus_lat(jsonObject1.getString("bus_lat"));
                                }
                                if (!jsonObject1.isNull("bus_lon")) {
                                    currentOrdersModel.setBus_lon(jsonObject1.getString("bus_lon"));
                                }
                                if (!jsonObject1.isNull("bus_name")) {
                                    currentOrdersModel.setBus_name(jsonObject1.getString("bus_name"));
                                }
                                if (!jsonObject1.isNull("deliveryfees")) {
                                    currentOrdersModel.setDeliveryfees(jsonObject1.getString("deliveryfees"));
                                }
                                if (!jsonObject1.isNull("fromTime")) {
                                    currentOrdersModel.setFromTime(jsonObject1.getString("fromTime"));
                                }
                                if (!jsonObject1.isNull("itemPrice")) {
                                    currentOrdersModel.setItemPrice(jsonObject1.getString("itemPrice"));
                                }
                                if (!jsonObject1.isNull("image_path")) {
                                    currentOrdersModel.setImage_path(jsonObject1.getString("image_path"));
                                }
                                if (!jsonObject1.isNull("lat")) {
                                    currentOrdersModel.setLat(jsonObject1.getString("lat"));
                                }
                                if (!jsonObject1.isNull("lon")) {
                                    currentOrdersModel.setLon(jsonObject1.getString("lon"));
                                }
                                if (!jsonObject1.isNull("order_date_time")) {
                                    currentOrdersModel.setOrder_date_time(jsonObject1.getString("order_date_time"));
                                }
                                if (!jsonObject1.isNull("order_place_time")) {
                                    currentOrdersModel.setOrder_place_time(jsonObject1.getString("order_place_time"));
                                }
                                if (!jsonObject1.isNull("sr_no")) {
                                    currentOrdersModel.setSr_no(jsonObject1.getString("sr_no"));
                                }
                                if (!jsonObject1.isNull("status")) {
                                    currentOrdersModel.setStatus(jsonObject1.getString("status"));
                                }
                                if (!jsonObject1.isNull("tip")) {
                                    currentOrdersModel.setTip(jsonObject1.getString("tip"));
                                }
                                if (!jsonObject1.isNull("toTime")) {
                                    currentOrdersModel.setToTime(jsonObject1.getString("toTime"));
                                }
                                if (!jsonObject1.isNull("transactionId")) {
                                    currentOrdersModel.setTransactionId(jsonObject1.getString("transactionId"));
                                }
                                if (!jsonObject1.isNull("user_id")) {
                                    currentOrdersModel.setUser_id(jsonObject1.getString("user_id"));
                                }
                                if (!jsonObject1.isNull("vendorStatus")) {
                                    currentOrdersModel.setVendorStatus(jsonObject1.getString("vendorStatus"));
                                }
                                if (!jsonObject1.isNull("product_address")) {
                                    currentOrdersModel.setProduct_address(jsonObject1.getString("product_address"));
                                }
                                if (!jsonObject1.isNull("product_desc")) {
                                    currentOrdersModel.setProduct_desc(jsonObject1.getString("product_desc"));
                                }
                                if (!jsonObject1.isNull("product_image")) {
                                    currentOrdersModel.setProduct_image(jsonObject1.getString("product_image"));
                                }
                                // Product lines go into a fresh list per order, in array order,
                                // with one ProductData per element. The list is set only when
                                // "productdata" is present.
                                if (!jsonObject1.isNull("productdata")) {
                                    JSONArray productDataJsonArray = jsonObject1.getJSONArray("productdata");
                                    ArrayList<ProductData> mArrayList = new ArrayList<>();
                                    for (int k = 0; k < productDataJsonArray.length(); k++) {
                                        JSONObject productDataJsonObject = productDataJsonArray.getJSONObject(k);
                                        ProductData productData = new ProductData();
                                        if (!productDataJsonObject.isNull("productname")) {
                                            productData.setProductname(productDataJsonObject.getString("productname"));
                                        }
                                        if (!productDataJsonObject.isNull("totalprice")) {
                                            productData.setTotalprice(productDataJsonObject.getString("totalprice"));
                                        }
                                        if (!productDataJsonObject.isNull("quantity")) {
                                            productData.setQuantity(productDataJsonObject.getString("quantity"));
                                        }
                                        if (!productDataJsonObject.isNull("price")) {
                                            productData.setPrice(productDataJsonObject.getString("price"));
                                        }
                                        if (!productDataJsonObject.isNull("productid")) {
                                            productData.setProductId(productDataJsonObject.getString("productid"));
                                        }
                                        mArrayList.add(productData);
                                    }
                                    currentOrdersModel.setmProductArraylist(mArrayList);
                                }
                                if (!jsonObject1.isNull("runnerDetails")) {
                                    currentOrdersModel.setRunnerDetails(parseRunnerDetails(jsonObject1.getJSONObject("runnerDetails")));
                                }

                                // setCurrentOrder is called once per element of "data", in array
                                // order.
                                ordersListModel.setCurrentOrder(currentOrdersModel);
                            }
                        }

                        // Past orders are collected into one list and set once, after the loop. If
                        // "past_order" is absent or null, no past list is set on the new model.
                        if (!jsonObject.isNull("past_order")) {
                            ArrayList<PastOrdersModel> mPastOrderArraylist = new ArrayList<>();
                            JSONArray pastOrdersArray = jsonObject.getJSONArray("past_order");
                            // Each element maps onto a PastOrdersModel with the same fields as a
                            // current order; runnerDetails is read before productdata.
                            for (int i = 0; i < pastOrdersArray.length(); i++) {
                                JSONObject jsonObject1 = pastOrdersArray.getJSONObject(i);

                                PastOrdersModel pastOrdersModel = new PastOrdersModel();

                                if (!jsonObject1.isNull("address")) {
                                    pastOrdersModel.setAddress(jsonObject1.getString("address"));
                                }
                                if (!jsonObject1.isNull("amount")) {
                                    pastOrdersModel.setAmount(jsonObject1.getString("amount"));
                                }
                                if (!jsonObject1.isNull("bus_contact")) {
                                    pastOrdersModel.setBus_contact(jsonObject1.getString("bus_contact"));
                                }
                                if (!jsonObject1.isNull("bus_hours")) {
                                    pastOrdersModel.setBus_hours(jsonObject1.getString("bus_hours"));
                                }
                                if (!jsonObject1.isNull("bus_lat")) {
                                    pastOrdersModel.setBus_lat(jsonObject1.getString("bus_lat"));
                                }
                                if (!jsonObject1.isNull("bus_lon")) {
                                    pastOrdersModel.setBus_lon(jsonObject1.getString("bus_lon"));
                                }
                                if (!jsonObject1.isNull("resturantid")) {
                                    pastOrdersModel.setRestaurantId(jsonObject1.getString("resturantid"));
                                }
                                if (!jsonObject1.isNull("bus_name")) {
                                    pastOrdersModel.setBus_name(jsonObject1.getString("bus_name"));
                                }
                                if (!jsonObject1.isNull("deliveryfees")) {
                                    pastOrdersModel.setDeliveryfees(jsonObject1.getString("deliveryfees"));
                                }
                                if (!jsonObject1.isNull("fromTime")) {
                                    pastOrdersModel.setFromTime(jsonObject1.getString("fromTime"));
                                }
                                if (!jsonObject1.isNull("itemPrice")) {
                                    pastOrdersModel.setItemPrice(jsonObject1.getString("itemPrice"));
                                }
                                if (!jsonObject1.isNull("image_path")) {
                                    pastOrdersModel.setImage_path(jsonObject1.getString("image_path"));
                                }
                                if (!jsonObject1.isNull("lat")) {
                                    pastOrdersModel.setLat(jsonObject1.getString("lat"));
                                }
                                if (!jsonObject1.isNull("lon")) {
                                    pastOrdersModel.setLon(jsonObject1.getString("lon"));
                                }
                                if (!jsonObject1.isNull("order_date_time")) {
                                    pastOrdersModel.setOrder_date_time(jsonObject1.getString("order_date_time"));
                                }
                                if (!jsonObject1.isNull("order_place_time")) {
                                    pastOrdersModel.setOrder_place_time(jsonObject1.getString("order_place_time"));
                                }
                                if (!jsonObject1.isNull("sr_no")) {
                                    pastOrdersModel.setSr_no(jsonObject1.getString("sr_no"));
                                }
                                if (!jsonObject1.isNull("status")) {
                                    pastOrdersModel.setStatus(jsonObject1.getString("status"));
                                }
                                if (!jsonObject1.isNull("tip")) {
                                    pastOrdersModel.setTip(jsonObject1.getString("tip"));
                                }
                                if (!jsonObject1.isNull("toTime")) {
                                    pastOrdersModel.setToTime(jsonObject1.getString("toTime"));
                                }
                                if (!jsonObject1.isNull("transactionId")) {
                                    pastOrdersModel.setTransactionId(jsonObject1.getString("transactionId"));
                                }
                                if (!jsonObject1.isNull("user_id")) {
                                    pastOrdersModel.setUser_id(jsonObject1.getString("user_id"));
                                }
                                if (!jsonObject1.isNull("vendorStatus")) {
                                    pastOrdersModel.setVendorStatus(jsonObject1.getString("vendorStatus"));
                                }
                                if (!jsonObject1.isNull("product_address")) {
                                    pastOrdersModel.setProduct_address(jsonObject1.getString("product_address"));
                                }
                                if (!jsonObject1.isNull("product_desc")) {
                                    pastOrdersModel.setProduct_desc(jsonObject1.getString("product_desc"));
                                }
                                if (!jsonObject1.isNull("product_image")) {
                                    pastOrdersModel.setProduct_image(jsonObject1.getString("product_image"));
                                }
                                if (!jsonObject1.isNull("runnerDetails")) {
                                    pastOrdersModel.setRunnerDetails(parseRunnerDetails(jsonObject1.getJSONObject("runnerDetails")));
                                }
                                if (!jsonObject1.isNull("productdata")) {
                                    JSONArray productDataJsonArray = jsonObject1.getJSONArray("productdata");
                                    ArrayList<ProductData> mArrayList = new ArrayList<>();

                                    if (mArrayList.size() > 0)
                                        mArrayList.clear();

                                    for (int j = 0; j < productDataJsonArray.length(); j++) {
                                        JSONObject productDataJsonObject = productDataJsonArray.getJSONObject(j);
                                        ProductData productData = new ProductData();

                                        if (!productDataJsonObject.isNull("productname")) {
                                            productData.setProductname(productDataJsonObject.getString("productname"));
                                        }
                                        if (!productDataJsonObject.isNull("totalprice")) {
                                            productData.setTotalprice(productDataJsonObject.getString("totalprice"));
                                        }
                                        if (!productDataJsonObject.isNull("quantity")) {
                                            productData.setQuantity(productDataJsonObject.getString("quantity"));
                                        }
                                        if (!productDataJsonObject.isNull("price")) {
                                            productData.setPrice(productDataJsonObject.getString("price"));
                                        }
                                        if (!productDataJsonObject.isNull("productid")) {
                                            productData.setProductId(productDataJsonObject.getString("productid"));
                                        }
                                        mArrayList.add(productData);
                                    }
                                    pastOrdersModel.setmProductArraylist(mArrayList);
                                }

                                mPastOrderArraylist.add(pastOrdersModel);
                            }

                            ordersListModel.setPastOrderArraylist(mPastOrderArraylist);
                        }
                        // Status "true" is reached only after both sections have parsed without a
                        // JSONException.
                        ordersListModel.setOrderStatus("true");
                        // Both page positions, 0 and 1, are passed to the adapter only after the
                        // status is set, on both the "1" path and the other-value path.
                        mAdapter.getFragment(0);
                        mAdapter.getFragment(1);

                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The old model is kept and only its status changes, so lists from an
                        // earlier successful load remain on it.
                        ordersListModel.setOrderStatus("false");
                        mAdapter.getFragment(0);
                        mAdapter.getFragment(1);

                    }
                } catch (JSONException e) {
                    // A malformed body stops the spinner and shows the same server error alert as
                    // a failed request; the getActivity check guards against a detached fragment.
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (getActivity() != null)
                        Utils.showAttentiionAlertDialog(getActivity(), getString(R.string.login_error_server));
                }

            }

        }
    };

    /**
     * Reads an order's "runnerDetails" object, the same for current and past orders.
     */
    private RunnerDetailModel parseRunnerDetails(JSONObject runnerJsonObject) throws JSONException {
        // Each runner field is copied as a string only when present and non-null. Since every read
        // is guarded by isNull, missing keys throw nothing and leave the model's defaults.
        RunnerDetailModel runnerDetailModel = new RunnerDetailModel();
        if (!runnerJsonObject.isNull("runnerid")) {
            runnerDetailModel.setRunnerid(runnerJsonObject.getString("runnerid"));
        }
        if (!runnerJsonObject.isNull("id")) {
            runnerDetailModel.setId(runnerJsonObject.getString("id"));
        }
        if (!runnerJsonObject.isNull("current_latitude")) {
            runnerDetailModel.setCurrent_latitude(runnerJsonObject.getString("current_latitude"));
        }
        if (!runnerJsonObject.isNull("current_longitude")) {
            runnerDetailModel.setCurrent_longitude(runnerJsonObject.getString("current_longitude"));
        }
        if (!runnerJsonObject.isNull("device_token")) {
            runnerDetailModel.setDevice_token(runnerJsonObject.getString("device_token"));
        }
        if (!runnerJsonObject.isNull("email")) {
            runnerDetailModel.setEmail(runnerJsonObject.getString("email"));
        }
        if (!runnerJsonObject.isNull("fullname")) {
            runnerDetailModel.setFullname(runnerJsonObject.getString("fullname"));
        }
        if (!runnerJsonObject.isNull("imgpath")) {
            runnerDetailModel.setImgpath(runnerJsonObject.getString("imgpath"));
        }
        if (!runnerJsonObject.isNull("loginstatus")) {
            runnerDetailModel.setLoginstatus(runnerJsonObject.getString("loginstatus"));
        }
        if (!runnerJsonObject.isNull("phoneno")) {
            runnerDetailModel.setPhoneno(runnerJsonObject.getString("phoneno"));
        }
        if (!runnerJsonObject.isNull("type")) {
            runnerDetailModel.setType(runnerJsonObject.getString("type"));
        }
        if (!runnerJsonObject.isNull("address")) {
            runnerDetailModel.setAddress(runnerJsonObject.getString("address"));
        }
        return runnerDetailModel;
    }

    /**
     * Returns whichever model handleMessage last assigned, or the initial empty one before any "1"
     * response. A later load may replace the instance, so callers holding the old reference won't
     * see it.
     */
    public OrdersListModel getOrderDetailModel() {

        return ordersListModel;
    }

    /**
     * Reload entry point, registered with HomeActivity in onCreateView. Here the spinner is turned
     * on only when connected, unlike the first load and the pull path.
     */
    @Override
    public void getItemNotificationListener() {

        Utils.checkConnection();
        if (Utils.isConnected) {
            try {
                mSwipeRefreshLayout.setRefreshing(true);
                getOrdersApi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utils.isConnected = false;
            Utils.showInternetDialog(getActivity(), Utils.isConnected);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("", "");
    }
}
