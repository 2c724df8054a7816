/*
 * Shows a service provider's list of tasks and keeps it loaded from the server. On create it asks
 * for location, camera and storage permissions and connects a Google API client for location. It
 * also starts two short countdown timers: one keeps asking for the runner id until one is stored,
 * and the other waits for a non-zero location fix before sending the first task request. Each
 * Retrofit call reads a successful body into a string and posts it to the single `handler` with a
 * `what` code from 1 to 4. The handler then parses the JSON and, depending on the code, refills
 * the shared `mArraylist` for the adapter, stores preferences, reloads, or goes to the login
 * screen. The location path runs onConnected → settings check → startLocationUpdates →
 * onLocationChanged, which keeps the first fix in `latitude`/`longitude` and stops updates.
 */
package com.alnovel.activities.home.providerActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.loginRegister.LoginActivity;
import com.alnovel.adapters.providerTaskAdapters.MyTaskAdapter;
import com.alnovel.animation.FilterAnimation;
import com.alnovel.customMap.CustomSupportFragment;
import com.alnovel.model.serviceProvider.CustomerDetailModel;
import com.alnovel.model.serviceProvider.ProductData;
import com.alnovel.model.serviceProvider.TaskModel;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.PrefData;
import com.alnovel.utils.Utils;
import com.alnovel.utils.WrapContentLinearLayoutManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the drawer items, its own Google API client callback
 * and its own fused `LocationListener`, so each of these callbacks arrives on the methods below.
 */
public class MyNewTaskActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private RelativeLayout drawer_slide_lay, headerLayout, menuLay;
    private LinearLayout logoutLay, mMyProfileClick, mMyTaskLay, mainViewLayout;
    private RecyclerView mRecyclerview;
    private TextView mTextNoData;
    /**
     * Drives the sliding drawer and header animations; the menu button and the drawer items call
     * toggleSliding on it to open or close the drawer.
     */
    private FilterAnimation filterAnimation;
    /**
     * The one list the adapter renders. It is created once in setRecyclerView and afterwards only
     * cleared and refilled in place, so the adapter always holds the same list object.
     */
    private ArrayList<TaskModel> mArraylist;
    private MyTaskAdapter myTaskAdapter;
    /**
     * Both Retrofit services are built in onCreate; every request in this activity goes through
     * `mAPIService`.
     */
    private APIService mAPIService, mMAPIService;
    private CustomSupportFragment mapFragment;
    private GoogleMap mMap;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions imgDisplayOptions = null;
    /**
     * Polls every 300 ms until a location fix exists, then sends the first task request.
     */
    private CountTimer countTimer;
    /**
     * Polls every 200 ms for a runner id while none is stored in the preferences.
     */
    private CountTimerRunnerId countTimerRunnerId;
    /**
     * All five permissions are requested together with request code 200, and hasPermissions
     * returns false if any single one is missing.
     */
    private String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private int PERMISSION_ALL = 1;
    private final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NONE};
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Both stay 0.0 until the first location fix arrives. CountTimer treats 0.0 in either one as
     * "no fix yet", and getTaskApi sends the current values as strings.
     */
    private double latitude, longitude;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before anything else because initViews looks up its views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        try {
            // If any permission is missing, the client is built later, in
            // onRequestPermissionsResult, after the system dialog returns with request code 200;
            // otherwise it is built right away.
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
            } else {
                buildGoogleApiClient();
            }

            imageLoader = Utils.getImageLoader(this);
            imgDisplayOptions = Utils.getDisplayImageOptions();

            // Created before initViews and initializeAnimations, because the click handlers and
            // the layout listeners both use it.
            filterAnimation = new FilterAnimation(this);

            // These login and screen flags are written on every create of this screen.
            PrefData.setBooleanPrefs(this, "is_login", true);
            PrefData.setBooleanPrefs(this, "is_user", false);
            PrefData.setBooleanPrefs(this, "tracking_order_Screen", false);

            mAPIService = ApiUtils.getAPIService();
            mMAPIService = ApiUtils.getMapService();

            // initViews must run first because initializeAnimations attaches listeners to
            // `drawer_slide_lay` and `headerLayout`, which initViews looks up.
            initViews();
            initializeAnimations();

            // Finishes after 200 ms; onTick is empty, so the 100 ms tick interval has no effect.
            // The first runner-id request therefore goes out before the first task poll at 300 ms.
            countTimerRunnerId = new CountTimerRunnerId(200, 100);
            countTimerRunnerId.start();

            // Started after the runner-id timer and set to a longer time, so the runner-id poll is
            // sent ahead of the first task poll. Only its onFinish does any work.
            countTimer = new CountTimer(300, 100);
            countTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() throws Exception {
        drawer_slide_lay = findViewById(R.id.drawer_slide_lay);
        headerLayout = findViewById(R.id.headerLayout);
        menuLay = findViewById(R.id.menuLay);
        // The menu button and the three drawer rows all route to onClick through this activity.
        menuLay.setOnClickListener(this);

        mTextNoData = findViewById(R.id.mTextNoData);
        mainViewLayout = findViewById(R.id.mainViewLayout);

        mMyProfileClick = findViewById(R.id.mMyProfileClick);
        mMyProfileClick.setOnClickListener(this);
        mMyTaskLay = findViewById(R.id.mMyTaskLay);
        mMyTaskLay.setOnClickListener(this);
        logoutLay = findViewById(R.id.logoutLay);
        logoutLay.setOnClickListener(this);

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mRecyclerview = findViewById(R.id.mRecyclerview);

        // Both helpers need `mSwipeRefreshLayout` and `mRecyclerview`, so they run only after
        // those lookups.
        setRefreshListener();
        setRecyclerView();
    }

    /**
     * Waits for the first layout pass so the views have real sizes before the drawer width is set
     * and the animations are prepared.
     */
    private void initializeAnimations() {
        drawer_slide_lay.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself at once, so this block runs only on the
                        // first layout and not on every later one.
                        drawer_slide_lay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The drawer takes 80% of the screen width. The multiply comes before the
                        // integer divide, so a 1080 px screen gives 1080 * 80 = 86400, then / 100
                        // = 864 px.
                        int width = getResources().getDisplayMetrics().widthPixels * 80 / 100;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                width, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // Replacing the layout params sets the new width and also gives the drawer
                        // full parent height.
                        drawer_slide_lay.setLayoutParams(params);
                        // The animation is set up only after the width is applied, so it works on
                        // the final 80% size.
                        filterAnimation.initializeFilterAnimations(drawer_slide_lay);
                    }
                });

        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The header animations are prepared on the header's own first layout,
                        // separately from the drawer.
                        filterAnimation.initializeOtherAnimations(headerLayout);
                    }
                });
    }

    /**
     * Sets up the task list with its adapter and layout manager
     */
    private void setRecyclerView() throws Exception {
        // The adapter gets this exact list instance, and later code changes it in place, which is
        // why notifyDataSetChanged alone is enough to refresh the rows.
        mArraylist = new ArrayList<>();
        myTaskAdapter = new MyTaskAdapter(mArraylist, this);
        mRecyclerview.setAdapter(myTaskAdapter);
        // A vertical, non-reversed list, so rows appear in the order they were added.
        WrapContentLinearLayoutManager wrapContentLayoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerview.setLayoutManager(wrapContentLayoutManager);
    }

    /**
     * Handles the click events of the menu and drawer items
     */
    @Override
    public void onClick(View v) {
        // Each case is keyed by view id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.menuLay:
                // Opens or closes the drawer from the header menu button.
                filterAnimation.toggleSliding();
                break;
            case R.id.logoutLay:
                try {
                    logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mMyProfileClick:
                try {
                    // Closes the drawer before opening the profile screen, so the drawer is shut
                    // when the user comes back.
                    filterAnimation.toggleSliding();
                    mMyProfileClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mMyTaskLay:
                // This screen already is the task list, so the task row only closes the drawer.
                filterAnimation.toggleSliding();
                break;
        }
    }

    /**
     * implement the pull down to refresh and its listener
     */
    private void setRefreshListener() throws Exception {
        // A pull-down gesture refreshes the tasks using the fix already stored in
        // `latitude`/`longitude`; it does not ask for a new location.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner stays on until handler case 1 or a failed request turns it
                        // off.
                        mSwipeRefreshLayout.setRefreshing(true);
                        // checkConnection updates the static `Utils.isConnected`, which the next
                        // line reads.
                        Utils.checkConnection();
                        if (Utils.isConnected) {
                            // Old rows are removed before the request so that stale tasks do not
                            // stay on screen while the reload is running.
                            if (mArraylist.size() > 0) {
                                mArraylist.clear();
                                myTaskAdapter.notifyDataSetChanged();
                            }
                            try {
                                getTaskApi();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utils.isConnected = false;
                            // Without a connection no request is sent, so the spinner is stopped
                            // here and the internet dialog is shown.
                            mSwipeRefreshLayout.setRefreshing(false);
                            Utils.showInternetDialog(MyNewTaskActivity.this, Utils.isConnected);
                        }
                    }
                });
    }

    private void mMyProfileClick() throws Exception {
        // Starts the profile screen on top of this one, which stays on the back stack.
        Intent profile = new Intent(this, ServiceProviderProfileActivity.class);
        startActivity(profile);
    }

    private void logout() throws Exception {
        // The drawer is closed and the confirmation shown only when a connection is available;
        // otherwise only the internet dialog is shown.
        Utils.checkConnection();
        if (Utils.isConnected) {
            try {
                // Closes the drawer first so the confirmation dialog appears over the task list.
                filterAnimation.toggleSliding();
                // The logout call is sent only once the user confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder(MyNewTaskActivity.this);
                builder.setTitle("Logout");
                builder.setMessage("Do you really want to logout?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getLogoutApi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Choosing No only closes the dialog; no call is made.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //do nothing
                    }
                });
                // The dialog is only shown here; getLogoutApi runs later, from the Yes button.
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The flag passed to the internet dialog is set to false before the call.
            Utils.isConnected = false;
            Utils.showInternetDialog(this, Utils.isConnected);
        }
    }

    /**
     * Fetches the tasks for the current runner and location, telling the user on failure
     */
    private void getTaskApi() throws Exception {
        // Reads the stored runner id, or an empty string if none has been stored yet.
        // CountTimerRunnerId keeps trying to fill this key.
        String my_runner_id = PrefData.getStringPrefs(this, "key_runner_id", "");
        // The location is sent as decimal strings; a fix of 12.5, 77.25 goes out as "12.5" and
        // "77.25". The call is asynchronous, and Retrofit on Android delivers the callbacks on the
        // main thread.
        mAPIService.getTaskApi(my_runner_id, String.valueOf(latitude), String.valueOf(longitude)).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // Only a 200 status with a body counts as success; every other status
                        // falls through to the error branch.
                        if (response.code() == 200 && response.body() != null) {
                            try {
                                // string() reads the whole body at once and may throw IOException,
                                // which the catch below handles by stopping the spinner.
                                String resp = response.body().string();
                                // The raw body is passed to the handler under the key "success"
                                // with `what` = 1; all JSON parsing is done in the handler, not in
                                // this callback.
                                Bundle b = new Bundle();
                                Message m = new Message();
                                m.what = 1;
                                m.setTarget(handler);
                                b.putString("success", resp);
                                m.setData(b);
                                handler.sendMessage(m);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The spinner is stopped on every failure path, because handler
                                // case 1, which would normally stop it, is never reached.
                                mSwipeRefreshLayout.setRefreshing(false);
                                Utils.showServerErrorDialog(MyNewTaskActivity.this);
                            }
                        } else {
                            // Any non-200 status or empty body ends the request and tells the user.
                            Log.e("Err", response.message() + " : " + response.raw().toString());
                            call.cancel();
                            mSwipeRefreshLayout.setRefreshing(false);
                            Utils.showServerErrorDialog(MyNewTaskActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                        // A network failure also ends the request and tells the user.
                        call.cancel();
                        mSwipeRefreshLayout.setRefreshing(false);
                        Utils.showServerErrorDialog(MyNewTaskActivity.this);
                    }
                });
    }

    /**
     * getAcceptReject api could be called from here
     */
    public void getAcceptRejectApi(final String status, final String orderID) throws Exception {
        // Uses the same stored runner id as getTaskApi, so an empty string is sent if none is
        // stored.
        String my_runner_id = PrefData.getStringPrefs(this, "key_runner_id", "");
        // Sends the tapped row's order (its sr_no) with the given status.
        mAPIService.getAcceptRejectApi(my_runner_id, status, orderID).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.code() == 200 && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                Bundle b = new Bundle();
                                Message m = new Message();
                                // Code 2 sends the body to the branch that hides the progress
                                // dialog and may reload the tasks.
                                m.what = 2;
                                m.setTarget(handler);
                                b.putString("success", resp);
                                m.setData(b);
                                handler.sendMessage(m);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // This call has no refresh spinner to stop, so failures only show
                                // the server error dialog.
                                Utils.showServerErrorDialog(MyNewTaskActivity.this);
                            }
                        } else {
                            Log.e("Err", response.message() + " : " + response.raw().toString());
                            call.cancel();
                            Utils.showServerErrorDialog(MyNewTaskActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                        call.cancel();
                        Utils.showServerErrorDialog(MyNewTaskActivity.this);
                    }
                });
    }

    /**
     * getRunnerIdApi
     */
    private void getRunnerIdApi() throws Exception {
        String my_user_id = PrefData.getStringPrefs(this, "key_user_id", "");
        mAPIService.getRunnerIdApi(my_user_id).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.code() == 200 && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                Bundle b = new Bundle();
                                Message m = new Message();
                                // Code 3 sends the body to the branch that stores the runner id in
                                // the preferences.
                                m.what = 3;
                                m.setTarget(handler);
                                b.putString("success", resp);
                                m.setData(b);
                                handler.sendMessage(m);
                            } catch (IOException e) {
                                // A read error is only printed; because the key stays empty,
                                // CountTimerRunnerId sends another request on its next 200 ms
                                // round.
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("Err", response.message() + " : " + response.raw().toString());
                            call.cancel();
                            try {
                                // A non-200 status or an empty body starts a new request right
                                // away, with no delay, so this retries until a 200 reply with a
                                // body arrives.
                                getRunnerIdApi();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                        call.cancel();
                        try {
                            // Network failures also retry at once. This runs alongside the
                            // CountTimerRunnerId polling, so several runner-id requests can be
                            // open at the same time.
                            getRunnerIdApi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Logout from app
     */
    private void getLogoutApi() throws Exception {
        // Logs out by the stored user id, not the runner id.
        String my_user_id = PrefData.getStringPrefs(this, "key_user_id", "");
        mAPIService.getLogoutApi(my_user_id).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.code() == 200 && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                Bundle b = new Bundle();
                                Message m = new Message();
                                // Code 4 sends the body to the branch that clears the preferences
                                // and opens the login screen.
                                m.what = 4;
                                m.setTarget(handler);
                                b.putString("success", resp);
                                m.setData(b);
                                handler.sendMessage(m);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // On a read or server error the user stays logged in on this
                                // screen and sees the server error dialog.
                                Utils.showServerErrorDialog(MyNewTaskActivity.this);
                            }
                        } else {
                            Log.e("Err", response.message() + " : " + response.raw().toString());
                            call.cancel();
                            Utils.showServerErrorDialog(MyNewTaskActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                        call.cancel();
                        Utils.showServerErrorDialog(MyNewTaskActivity.this);
                    }
                });
    }

    /**
     * The lint suppression covers a Handler built as an inner class of the activity. The
     * no-argument Handler binds to the Looper of the thread that creates the activity, so every
     * case runs on that thread and can touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Every sender puts the raw response body under "success", so this one lookup works
            // for all four codes.
            String resp = message.getData().getString("success");
            switch (message.what) {
                case 1: // getTaskApi
                    try {
                        // getString throws JSONException when "success" or "message" is missing,
                        // and the catch at the end of this case prints it.
                        JSONObject jsonObject = new JSONObject(resp);
                        String success = jsonObject.getString("success");
                        String message_ = jsonObject.getString("message");
                        // Success is the string "1", not a number; any other value goes to the
                        // message checks below.
                        if (success.equals("1")) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            // Each reply replaces the list, so overlapping loads do not add twice.
                            mArraylist.clear();
                            // The list is shown again after a success, which undoes an earlier "no
                            // task" or "no runner id" state.
                            mainViewLayout.setVisibility(View.VISIBLE);
                            mTextNoData.setVisibility(View.GONE);
                            // The cast expects "data" to be a JSON object; anything else throws
                            // and is caught at the end of this case.
                            JSONObject jsonObjectData = (JSONObject) jsonObject.get("data");
                            // Orders still to be accepted are parsed first and accepted orders
                            // second, so the pending rows always come before the accepted ones in
                            // the list.
                            if (!jsonObjectData.isNull("orderToaccepted")) {
                                JSONArray jsonArray = jsonObjectData.getJSONArray("orderToaccepted");
                                // Each array element becomes one TaskModel. A key that is absent
                                // or JSON null is skipped, so its field keeps whatever value
                                // TaskModel gives it by default.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject0 = jsonArray.getJSONObject(i);
                                    TaskModel taskModel = new TaskModel();
                                    if (!jsonObject0.isNull("address")) {
                                        taskModel.setAddress(jsonObject0.getString("address"));
                                    }
                                    if (!jsonObject0.isNull("amount")) {
                                        taskModel.setAmount(jsonObject0.getString("amount"));
                                    }
                                    if (!jsonObject0.isNull("bus_contact")) {
                                        taskModel.setBus_contact(jsonObject0.getString("bus_contact"));
                                    }
                                    if (!jsonObject0.isNull("bus_hours")) {
                                        taskModel.setBus_hours(jsonObject0.getString("bus_hours"));
                                    }
                                    if (!jsonObject0.isNull("bus_lat")) {
                                        taskModel.setBus_lat(jsonObject0.getString("bus_lat"));
                                    }
                                    if (!jsonObject0.isNull("bus_lon")) {
                                        taskModel.setBus_lon(jsonObject0.getString("bus_lon"));
                                    }
                                    if (!jsonObject0.isNull("bus_name")) {
                                        taskModel.setBus_name(jsonObject0.getString("bus_name"));
                                    }
                                    // The customer details are a nested object and are read into
                                    // their own model with the same null-skipping rule before
                                    // being attached to the task.
                                    if (!jsonObject0.isNull("customerDetails")) {
                                        JSONObject jsonObjectCustomDetails = jsonObject0.getJSONObject("customerDetails");
                                        CustomerDetailModel customerDetailModel = new CustomerDetailModel();
                                        if (!jsonObjectCustomDetails.isNull("address")) {
                                            customerDetailModel.setAddress(jsonObjectCustomDetails.getString("address"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("chat_id")) {
                                            customerDetailModel.setChat_id(jsonObjectCustomDetails.getString("chat_id"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("current_latitude")) {
                                            customerDetailModel.setCurrent_latitude(jsonObjectCustomDetails.getString("current_latitude"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("current_longitude")) {
                                            customerDetailModel.setCurrent_longitude(jsonObjectCustomDetails.getString("current_longitude"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("device_token")) {
                                            customerDetailModel.setDevice_token(jsonObjectCustomDetails.getString("device_token"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("email")) {
                                            customerDetailModel.setEmail(jsonObjectCustomDetails.getString("email"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("fullname")) {
                                            customerDetailModel.setFullname(jsonObjectCustomDetails.getString("fullname"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("id")) {
                                            customerDetailModel.setId(jsonObjectCustomDetails.getString("id"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("imgpath")) {
                                            customerDetailModel.setImgpath(jsonObjectCustomDetails.getString("imgpath"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("loginstatus")) {
                                            customerDetailModel.setLoginstatus(jsonObjectCustomDetails.getString("loginstatus"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("phoneno")) {
                                            customerDetailModel.setPhoneno(jsonObjectCustomDetails.getString("phoneno"));
                                        }
                                        taskModel.setCustomerDetailModel(customerDetailModel);
                                    }
                                    if (!jsonObject0.isNull("deliveryfees")) {
                                        taskModel.setDeliveryfees(jsonObject0.getString("deliveryfees"));
                                    }
                                    if (!jsonObject0.isNull("distance")) {
                                        taskModel.setDistance(jsonObject0.getString("distance"));
                                    }
                                    if (!jsonObject0.isNull("itemPrice")) {
                                        taskModel.setItemPrice(jsonObject0.getString("itemPrice"));
                                    }
                                    if (!jsonObject0.isNull("lat")) {
                                        taskModel.setLat(jsonObject0.getString("lat"));
                                    }
                                    if (!jsonObject0.isNull("lon")) {
                                        taskModel.setLon(jsonObject0.getString("lon"));
                                    }
                                    if (!jsonObject0.isNull("order_date_time")) {
                                        taskModel.setOrder_date_time(jsonObject0.getString("order_date_time"));
                                    }
                                    if (!jsonObject0.isNull("order_place_time")) {
                                        taskModel.setOrder_place_time(jsonObject0.getString("order_place_time"));
                                    }
                                    // Every entry in "productdata" becomes one ProductData, and
                                    // the list keeps the server's order. An empty array gives an
                                    // empty list, while a null or missing key leaves the task's
                                    // list unset.
                                    if (!jsonObject0.isNull("productdata")) {
                                        JSONArray jsonArrayProductData = jsonObject0.getJSONArray("productdata");
                                        ArrayList<ProductData> productDataArraylist = new ArrayList<>();
                                        for (int j = 0; j < jsonArrayProductData.length(); j++) {
                                            JSONObject jsonObjectProductData = jsonArrayProductData.getJSONObject(j);
                                            ProductData productData = new ProductData();
                                            if (!jsonObjectProductData.isNull("productname")) {
                                                productData.setProductname(jsonObjectProductData.getString("productname"));
                                            }
                                            if (!jsonObjectProductData.isNull("totalprice")) {
                                                productData.setTotalprice(jsonObjectProductData.getString("totalprice"));
                                            }
                                            if (!jsonObjectProductData.isNull("quantity")) {
                                                productData.setQuantity(jsonObjectProductData.getString("quantity"));
                                            }
                                            if (!jsonObjectProductData.isNull("price")) {
                                                productData.setPrice(jsonObjectProductData.getString("price"));
                                            }
                                            productDataArraylist.add(productData);
                                        }
                                        taskModel.setProductDataArraylist(productDataArraylist);
                                    }
                                    if (!jsonObject0.isNull("product_address")) {
                                        taskModel.setProduct_address(jsonObject0.getString("product_address"));
                                    }
                                    if (!jsonObject0.isNull("product_desc")) {
                                        taskModel.setProduct_desc(jsonObject0.getString("product_desc"));
                                    }
                                    // The runner id and the runner position are copied from each
                                    // order as the server sends them.
                                    if (!jsonObject0.isNull("runnerId")) {
                                        taskModel.setRunnerId(jsonObject0.getString("runnerId"));
                                    }
                                    if (!jsonObject0.isNull("runner_lat")) {
                                        taskModel.setRunner_lat(jsonObject0.getString("runner_lat"));
                                    }
                                    if (!jsonObject0.isNull("runner_long")) {
                                        taskModel.setRunner_long(jsonObject0.getString("runner_long"));
                                    }
                                    // `sr_no` is the order number that getAcceptRejectApi sends
                                    // back for a tapped row.
                                    if (!jsonObject0.isNull("sr_no")) {
                                        taskModel.setSr_no(jsonObject0.getString("sr_no"));
                                    }
                                    if (!jsonObject0.isNull("status")) {
                                        taskModel.setStatus(jsonObject0.getString("status"));
                                    }
                                    if (!jsonObject0.isNull("tip")) {
                                        taskModel.setTip(jsonObject0.getString("tip"));
                                    }
                                    if (!jsonObject0.isNull("user_id")) {
                                        taskModel.setUser_id(jsonObject0.getString("user_id"));
                                    }
                                    // Each task is appended after the rows already parsed from
                                    // this same reply.
                                    mArraylist.add(taskModel);
                                }
                            }

                            // Accepted orders go through the same key-by-key copy as the pending
                            // ones and are appended after them.
                            if (!jsonObjectData.isNull("acceptedOrder")) {
                                JSONArray jsonArray = jsonObjectData.getJSONArray("acceptedOrder");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject0 = jsonArray.getJSONObject(i);

                                    TaskModel taskModel = new TaskModel();
                                    if (!jsonObject0.isNull("address")) {
                                        taskModel.setAddress(jsonObject0.getString("address"));
                                    }
                                    if (!jsonObject0.isNull("amount")) {
                                        taskModel.setAmount(jsonObject0.getString("amount"));
                                    }
                                    if (!jsonObject0.isNull("bus_contact")) {
                                        taskModel.setBus_contact(jsonObject0.getString("bus_contact"));
                                    }
                                    if (!jsonObject0.isNull("bus_hours")) {
                                        taskModel.setBus_hours(jsonObject0.getString("bus_hours"));
                                    }
                                    if (!jsonObject0.isNull("bus_lat")) {
                                        taskModel.setBus_lat(jsonObject0.getString("bus_lat"));
                                    }
                                    if (!jsonObject0.isNull("bus_lon")) {
                                        taskModel.setBus_lon(jsonObject0.getString("bus_lon"));
                                    }
                                    if (!jsonObject0.isNull("bus_name")) {
                                        taskModel.setBus_name(jsonObject0.getString("bus_name"));
                                    }
                                    if (!jsonObject0.isNull("customerDetails")) {
                                        JSONObject jsonObjectCustomDetails = jsonObject0.getJSONObject("customerDetails");
                                        CustomerDetailModel customerDetailModel = new CustomerDetailModel();
                                        if (!jsonObjectCustomDetails.isNull("address")) {
                                            customerDetailModel.setAddress(jsonObjectCustomDetails.getString("address"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("chat_id")) {
                                            customerDetailModel.setChat_id(jsonObjectCustomDetails.getString("chat_id"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("current_latitude")) {
                                            customerDetailModel.setCurrent_latitude(jsonObjectCustomDetails.getString("current_latitude"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("current_longitude")) {
                                            customerDetailModel.setCurrent_longitude(jsonObjectCustomDetails.getString("current_longitude"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("device_token")) {
                                            customerDetailModel.setDevice_token(jsonObjectCustomDetails.getString("device_token"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("email")) {
                                            customerDetailModel.setEmail(jsonObjectCustomDetails.getString("email"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("fullname")) {
                                            customerDetailModel.setFullname(jsonObjectCustomDetails.getString("fullname"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("id")) {
                                            customerDetailModel.setId(jsonObjectCustomDetails.getString("id"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("imgpath")) {
                                            customerDetailModel.setImgpath(jsonObjectCustomDetails.getString("imgpath"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("loginstatus")) {
                                            customerDetailModel.setLoginstatus(jsonObjectCustomDetails.getString("loginstatus"));
                                        }
                                        if (!jsonObjectCustomDetails.isNull("phoneno")) {
                                            customerDetailModel.setPhoneno(jsonObjectCustomDetails.getString("phoneno"));
                                        }
                                        taskModel.setCustomerDetailModel(customerDetailModel);
                                    }
                                    if (!jsonObject0.isNull("deliveryfees")) {
                                        taskModel.setDeliveryfees(jsonObject0.getString("deliveryfees"));
                                    }
                                    if (!jsonObject0.isNull("distance")) {
                                        taskModel.setDistance(jsonObject0.getString("distance"));
                                    }
                                    if (!jsonObject0.isNull("itemPrice")) {
                                        taskModel.setItemPrice(jsonObject0.getString("itemPrice"));
                                    }
                                    if (!jsonObject0.isNull("lat")) {
                                        taskModel.setLat(jsonObject0.getString("lat"));
                                    }
                                    if (!jsonObject0.isNull("lon")) {
                                        taskModel.setLon(jsonObject0.getString("lon"));
                                    }
                                    if (!jsonObject0.isNull("order_date_time")) {
                                        taskModel.setOrder_date_time(jsonObject0.getString("order_date_time"));
                                    }
                                    if (!jsonObject0.isNull("order_place_time")) {
                                        taskModel.setOrder_place_time(jsonObject0.getString("order_place_time"));
                                    }
                                    if (!jsonObject0.isNull("productdata")) {
                                        JSONArray jsonArrayProductData = jsonObject0.getJSONArray("productdata");
                                        ArrayList<ProductData> productDataArraylist = new ArrayList<>();
                                        for (int j = 0; j < jsonArrayProductData.length(); j++) {
                                            JSONObject jsonObjectProductData = jsonArrayProductData.getJSONObject(j);
                                            ProductData productData = new ProductData();
                                            if (!jsonObjectProductData.isNull("productname")) {
                                                productData.setProductname(jsonObjectProductData.getString("productname"));
                                            }
                                            if (!jsonObjectProductData.isNull("totalprice")) {
                                                productData.setTotalprice(jsonObjectProductData.getString("totalprice"));
                                            }
                                            if (!jsonObjectProductData.isNull("quantity")) {
                                                productData.setQuantity(jsonObjectProductData.getString("quantity"));
                                            }
                                            if (!jsonObjectProductData.isNull("price")) {
                                                productData.setPrice(jsonObjectProductData.getString("price"));
                                            }
                                            productDataArraylist.add(productData);
                                        }
                                        taskModel.setProductDataArraylist(productDataArraylist);
                                    }
                                    if (!jsonObject0.isNull("product_address")) {
                                        taskModel.setProduct_address(jsonObject0.getString("product_address"));
                                    }
                                    if (!jsonObject0.isNull("product_desc")) {
                                        taskModel.setProduct_desc(jsonObject0.getString("product_desc"));
                                    }
                                    if (!jsonObject0.isNull("runnerId")) {
                                        taskModel.setRunnerId(jsonObject0.getString("runnerId"));
                                    }
                                    if (!jsonObject0.isNull("runner_lat")) {
                                        taskModel.setRunner_lat(jsonObject0.getString("runner_lat"));
                                    }
                                    if (!jsonObject0.isNull("runner_long")) {
                                        taskModel.setRunner_long(jsonObject0.getString("runner_long"));
                                    }
                                    if (!jsonObject0.isNull("sr_no")) {
                                        taskModel.setSr_no(jsonObject0.getString("sr_no"));
                                    }
                                    if (!jsonObject0.isNull("status")) {
                                        taskModel.setStatus(jsonObject0.getString("status"));
                                    }
                                    if (!jsonObject0.isNull("tip")) {
                                        taskModel.setTip(jsonObject0.getString("tip"));
                                    }
                                    if (!jsonObject0.isNull("user_id")) {
                                        taskModel.setUser_id(jsonObject0.getString("user_id"));
                                    }
                                    // Appended after every pending order, so accepted orders come
                                    // last.
                                    mArraylist.add(taskModel);
                                }
                            }
                            // One notify after both arrays are parsed redraws all rows at once.
                            if (myTaskAdapter != null && mArraylist != null) {
                                myTaskAdapter.notifyDataSetChanged();
                            }
                        } else if (message_.equalsIgnoreCase("Please assign the Runner id.")) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            // Hides the list and shows the text view in its place, until a load
                            // returns tasks.
                            mainViewLayout.setVisibility(View.GONE);
                            mTextNoData.setVisibility(View.VISIBLE);
                            mTextNoData.setText("Please ask admin to allocate you runner id");
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mainViewLayout.setVisibility(View.GONE);
                            mTextNoData.setVisibility(View.VISIBLE);
                            mTextNoData.setText("No Task found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2: // getAcceptRejectApi
                    // The progress dialog is hidden for every accept/reject reply, whether the
                    // server reports success or not.
                    Utils.hideProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        // Only a success of "1" reloads the list; any other reply leaves the rows
                        // as they were.
                        if (jsonObject.getString("success").equals("1")) {
                            reloadTasks();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3: // getRunnerIdApi
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        String success = jsonObject.getString("success");
                        String msg = jsonObject.getString("message");
                        if (success.equals("1")) {
                            // A stored non-empty id makes CountTimerRunnerId stop restarting and
                            // gives getTaskApi an id to send.
                            if (!jsonObject.isNull("runnerid")) {
                                String runner_id = jsonObject.getString("runnerid");
                                PrefData.setStringPrefs(MyNewTaskActivity.this, "key_runner_id", runner_id);
                            }
                        } else if (msg.contains("Runner id not assigned")) {
                            PrefData.setStringPrefs(MyNewTaskActivity.this, "key_runner_id", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4: // getLogoutApi
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        String success = jsonObject.getString("success");
                        // The user has confirmed before the call was sent; a failed reply shows
                        // nothing.
                        if (success.equals("1")) {
                            // The navigation runs 300 ms later through a new Handler on this
                            // thread's Looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Every stored preference is cleared, including the login
                                    // flags, user id and runner id.
                                    PrefData.clearWholePreference(MyNewTaskActivity.this);
                                    //navigate to login screen
                                    Intent righttoleft = new Intent(MyNewTaskActivity.this, LoginActivity.class);
                                    // CLEAR_TASK with NEW_TASK empties the back stack, so pressing
                                    // Back on the login screen cannot come back here.
                                    righttoleft.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(righttoleft);
                                    // Finishing also triggers onDestroy, which cancels both timers
                                    // and stops location updates.
                                    finish();
                                }
                            }, 300);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Empties the list and asks the server for the tasks again.
     */
    private void reloadTasks() throws Exception {
        // Turns the spinner on; the handler's task branch or a failed request turns it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        // Clearing and notifying before the request removes the old rows right away, while the
        // request is still running.
        mArraylist.clear();
        myTaskAdapter.notifyDataSetChanged();
        // Uses the stored location and runner id as they are; no new location fix is requested.
        getTaskApi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ServiceTrackOrderActivity returns "track" = "complete" once the order is delivered, or
        // "back" after any status it changed on the way; both reload the tasks.
        if (requestCode == 400 && data != null && data.getStringExtra("track") != null) {
            try {
                reloadTasks();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false as soon as one permission is not granted; for example, with only CAMERA
     * denied, the loop stops at that entry. Below Android M, or when the context or array is null,
     * it returns true without checking anything.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read here. The client is built whenever Play Services is available,
        // and startLocationUpdates checks the location permission again before asking for updates.
        if (requestCode == 200) {
            if (isGooglePlayServicesAvailable()) {
                try {
                    buildGoogleApiClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * connect() is asynchronous; onConnected or onConnectionFailed is called once the attempt
     * finishes.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Returns true only when Play Services reports SUCCESS.
     */
    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // For errors the user can resolve, a dialog is shown with request code 2404. The
                // method still returns false, so the client is not built on this call.
                googleAPI.getErrorDialog(this, result, 2404).show();
            }
            return false;
        }
        return true;
    }

    private void displayLocationSettingsRequest() {
        // Runs only while the client is connecting or connected; after onConnectionSuspended sets
        // it to null, this method does nothing.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnecting() || mGoogleApiClient.isConnected())) {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Asks for high-accuracy fixes every 5 s, and no faster than every 5 s.
            mLocationRequest.setInterval(5 * 1000);
            mLocationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            // setAlwaysShow asks the settings dialog to show without a "never" option.
            builder.setAlwaysShow(true);
            // The settings check is asynchronous, and its result comes to the callback below.
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult result) {
                    Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        // Updates start only when the device's location settings already meet the
                        // request.
                        case LocationSettingsStatusCodes.SUCCESS:
                            startLocationUpdates();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Asks the user to turn on location, using request code 100.
                                status.startResolutionForResult(MyNewTaskActivity.this, 100);
                            } catch (IntentSender.SendIntentException e) {
                                Log.e("home activity", "PendingIntent unable to execute request.");
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Log.i("home activity", "Location settings are inadequate, and cannot be " +
                                    "fixed here. Dialog not created.");
                            break;
                    }
                }
            });
        }
    }

    // update the location
    protected void startLocationUpdates() {
        // Returns without asking for updates when neither fine nor coarse location has been
        // granted; in that case latitude and longitude stay 0.0.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates arrive at onLocationChanged on this activity.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    protected void stopLocationUpdates() {
        // Updates are removed only while the client is connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            // A connected client starts the settings check, which leads to startLocationUpdates.
            displayLocationSettingsRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Nulling the client makes the location methods that check for null skip their work from
        // then on.
        mGoogleApiClient = null;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first non-null fix is kept and updates stop, so the shown tasks are always based on
        // that single fix.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            try {
                stopLocationUpdates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null location starts the settings check again, which can request updates once
            // more.
            displayLocationSettingsRequest();
        }
    }

    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null) {
            // Disconnects the client when the screen is destroyed.
            mGoogleApiClient.disconnect();
        }
        try {
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The polling timers re-arm themselves, so they end with the screen.
        if (countTimer != null) {
            countTimer.cancel();
        }
        if (countTimerRunnerId != null) {
            countTimerRunnerId.cancel();
        }
        // Marks the app as not open in the preferences before the superclass teardown.
        PrefData.setBooleanPrefs(this, "key_is_app_open", false);
        super.onDestroy();
    }

    // Restarts itself until a location is known, then loads the tasks
    private class CountTimer extends CountDownTimer {
        /**
         * The time passed in onCreate is 300 ms; onTick does nothing, so only the finish matters.
         */
        CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                // Both coordinates must be non-zero; a value of exactly 0.0 in either one is read
                // as "no fix yet".
                if (latitude != 0.0 && longitude != 0.0) {
                    Utils.checkConnection();
                    if (Utils.isConnected) {
                        try {
                            // Shows the refresh spinner for the first load. The handler's task
                            // branch, or a failed request, turns it off.
                            mSwipeRefreshLayout.setRefreshing(true);
                            // After a fix this timer is not restarted, so it loads the tasks only
                            // once; later loads come from pull-to-refresh, reloadTasks and
                            // onActivityResult.
                            getTaskApi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a connection the internet dialog is shown and the timer is not
                        // restarted, so no automatic retry follows.
                        Utils.isConnected = false;
                        Utils.showInternetDialog(MyNewTaskActivity.this, Utils.isConnected);
                    }
                } else {
                    // The same timer instance is restarted, so the location is checked again every
                    // 300 ms until a fix arrives.
                    countTimer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    // Keeps requesting the runner id until one is stored
    private class CountTimerRunnerId extends CountDownTimer {
        /**
         * The time passed in onCreate is 200 ms, and only onFinish does any work.
         */
        CountTimerRunnerId(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                // Reads the key that handler case 3 fills, with an empty string when nothing is
                // stored.
                String my_runner_id = PrefData.getStringPrefs(MyNewTaskActivity.this, "key_runner_id", "");
                if (my_runner_id.equals("")) {
                    // Each 200 ms round sends a new request, and the request starts its own
                    // immediate retries on failure.
                    getRunnerIdApi();
                    // Restarted only while the id is empty; once an id is stored, this timer stops
                    // for good.
                    countTimerRunnerId.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
