/*
 * Shows one service task to its provider: customer name, business name and address, a four-step
 * status timeline, and a map with pins and a connecting line. onCreate reads the TaskModel
 * parcelable from the intent, binds and fills the views, builds the timeline rows from the task's
 * status, then loads the map asynchronously. Buttons open the dialer, the messaging app, or a
 * dialog of ordered products. changeStatusApi sends a status change, and its response is handed
 * through handler, which either advances a timeline row or shows a completion dialog. Both exits
 * finish with result code 400 and a "track" extra of "back" or "complete".
 */
package com.alnovel.activities.home.providerActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.adapters.trackAdapter.providerTrackAdapter.TrackOrdertimeline_Adapter;
import com.alnovel.customMap.CustomSupportFragment;
import com.alnovel.dialog.CustomOrderedDialog;
import com.alnovel.model.orders.OrderStatus;
import com.alnovel.model.serviceProvider.ProductData;
import com.alnovel.model.serviceProvider.TaskModel;
import com.alnovel.model.track.TimeLineModel;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceTrackOrderActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBackButton;
    private RecyclerView rv_trackorder;
    private TextView tv_orderdetai, customerName, mAddress;
    /**
     * Timeline rows shared with mTimeLineAdapter; filled once by setDataListItems and left empty
     * when the task status is not "1", "2" or "3".
     */
    private List<TimeLineModel> mDataList = new ArrayList<>();
    private TrackOrdertimeline_Adapter mTimeLineAdapter;
    /**
     * Stays null when the intent carries no extras; every later step reads it, so setup then stops
     * inside onCreate's try.
     */
    private TaskModel taskModel = null;
    private RecyclerView.Orientation mOrientation;
    private boolean mWithLinePadding;
    /**
     * Only index 1, MAP_TYPE_NORMAL, is read, in onMapReady.
     */
    private final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_NORMAL,
            GoogleMap.MAP_TYPE_HYBRID,
            GoogleMap.MAP_TYPE_TERRAIN,
            GoogleMap.MAP_TYPE_NONE};
    private CustomSupportFragment mapFragment;
    private GoogleMap mMap;
    private APIService mAPIService;
    private TextView mCallClick, mMessageClick,viewOrderItems;
    /**
     * Replaced by the task's own product list in getIntentData and passed as-is to
     * CustomOrderedDialog.
     */
    private ArrayList<ProductData>productOrderList=new ArrayList<>();
    /**
     * status and position keep the arguments of the latest changeStatusApi call so handler, which
     * runs after the response arrives, updates the matching timeline row; a second call before the
     * first reply overwrites both.
     */
    private String status ="";
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_track_order);
        // Any exception from setup is only printed, so the activity stays open with whatever views
        // were already filled.
        try {
            mAPIService = ApiUtils.getAPIService();
            // The order matters: setDataInViews inside init reads taskModel, and initView needs
            // rv_trackorder found by init.
            getIntentData();
            init();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            taskModel = getIntent().getParcelableExtra("model");
            productOrderList=taskModel.getProductDataArraylist();
        }
    }

    private LinearLayoutManager getLinearLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Builds the timeline list before creating the adapter, so the adapter starts with all rows,
     * then starts the asynchronous map load.
     */
    private void initView() throws Exception {
        setDataListItems();
        mTimeLineAdapter = new TrackOrdertimeline_Adapter(mDataList, mOrientation, mWithLinePadding);
        rv_trackorder.setAdapter(mTimeLineAdapter);
        rv_trackorder.setLayoutManager(getLinearLayoutManager());
        rv_trackorder.setHasFixedSize(true);
        /*********************map work***********************/
        initialisedMap();
    }

    public void init() throws Exception {
        mBackButton = findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);
        rv_trackorder = findViewById(R.id.rv_trackorder);
        tv_orderdetai = findViewById(R.id.tv_orderdetai);
        customerName = findViewById(R.id.customerName);
        mAddress = findViewById(R.id.mAddress);
        mCallClick = findViewById(R.id.mCallClick);
        mCallClick.setOnClickListener(this);
        mMessageClick = findViewById(R.id.mMessageClick);
        mMessageClick.setOnClickListener(this);
        viewOrderItems=findViewById(R.id.viewOrderItems);
        viewOrderItems.setOnClickListener(this);
        /*********************set data in views*******************/
        setDataInViews();

    }

    private void setDataInViews() throws Exception{
        customerName.setText(taskModel.getCustomerDetailModel().getFullname());
        tv_orderdetai.setText(taskModel.getBus_name());
        mAddress.setText(taskModel.getCustomerDetailModel().getAddress());
    }


    /**
     * Always adds four rows when the status matches; status "N" marks the first N rows COMPLETED
     * and gives the "true" flag only to row N, and the last argument repeats the status. For
     * example, "2" gives Ordered and In Route completed, In Route flagged "true", At Door and In
     * Finished inactive.
     */
    private void setDataListItems() {
        if (taskModel.getStatus().equals("1")) {
            mDataList.add(new TimeLineModel("Ordered", "The Oliver", "Services:", OrderStatus.COMPLETED,"true","1"));
            mDataList.add(new TimeLineModel("In Route", "Courier is on the way our order", "", OrderStatus.INACTIVE,"false","1"));
            mDataList.add(new TimeLineModel("At Door","Sam Walker", "Service Provider", OrderStatus.INACTIVE,"false","1"));
            mDataList.add(new TimeLineModel("In Finished", "Item has been given to the courier", "", OrderStatus.INACTIVE,"false","1"));
        }
        else if (taskModel.getStatus().equals("2")){
            mDataList.add(new TimeLineModel("Ordered", "The Oliver", "Services:", OrderStatus.COMPLETED,"false","2"));
            mDataList.add(new TimeLineModel("In Route", "Courier is on the way our order", "", OrderStatus.COMPLETED,"true","2"));
            mDataList.add(new TimeLineModel("At Door","Sam Walker", "Service Provider", OrderStatus.INACTIVE,"false","2"));
            mDataList.add(new TimeLineModel("In Finished", "Item has been given to the courier", "", OrderStatus.INACTIVE,"false","2"));
        }
        else if (taskModel.getStatus().equals("3")){
            mDataList.add(new TimeLineModel("Ordered", "The Oliver", "Services:", OrderStatus.COMPLETED,"false","3"));
            mDataList.add(new TimeLineModel("In Route", "Courier is on the way our order", "", OrderStatus.COMPLETED,"false","3"));
            mDataList.add(new TimeLineModel("At Door","Sam Walker", "Service Provider", OrderStatus.COMPLETED,"true","3"));
            mDataList.add(new TimeLineModel("In Finished", "Item has been given to the courier", "", OrderStatus.INACTIVE,"false","3"));
        }

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBackButton:
                onBackPressed();
                break;
            case R.id.mCallClick:
                // ACTION_DIAL opens the dialer with the customer's number filled in; no call is
                // placed until the user confirms.
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + taskModel.getCustomerDetailModel().getPhoneno())));
                break;
            case R.id.mMessageClick:
                // Each branch opens an sms: URI for the customer's phone number with ACTION_VIEW,
                // leaving the choice of messaging app to the system.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("sms:" + taskModel.getCustomerDetailModel().getPhoneno())));
                } else {//API < 23
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("sms:" + taskModel.getCustomerDetailModel().getPhoneno())));
                }
                break;
            case R.id.viewOrderItems:
                    CustomOrderedDialog customOrderedDialog = new CustomOrderedDialog(this);
                    try {
                        // Shows the products read from the intent together with the task's item
                        // price; a failure here is printed and no dialog appears.
                        customOrderedDialog.getCustomerOrderDialog(productOrderList,taskModel.getItemPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so the caller always gets result code 400, with
        // "back" telling this exit apart from the "complete" one set in getCompleteDialog.
        Intent intent = new Intent();
        intent.putExtra("track", "back");
        setResult(400, intent);
        finish();
    }

    //****************load map**********************//
    private void initialisedMap() throws Exception {
        // When the layout has no map fragment, no map work is done and the rest of the screen
        // still works.
        mapFragment = (CustomSupportFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    double lat, lon;
                    List<LatLng> latLngList = new ArrayList<>();
                    if (latLngList.size() > 0)
                        latLngList.clear();
                    LatLng latlng = null;
                    // The customer pin is added only when both coordinate strings are non-null and
                    // non-empty; the point is also collected for the polyline.
                    if (taskModel.getLat() != null && !taskModel.getLat().isEmpty() && taskModel.getLon() != null && !taskModel.getLon().isEmpty()) {
                        lat = Double.parseDouble(taskModel.getLat());
                        lon = Double.parseDouble(taskModel.getLon());
                        latlng = new LatLng(lat, lon);
                        latLngList.add(latlng);
                        googleMap.addMarker(new MarkerOptions().position(latlng).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_delivery_pin)));
                    }
                    // The camera centres on the customer point only; when it is missing the camera
                    // keeps its default position.
                    if (latlng != null) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
                    }
                    googleMap.setMapType(MAP_TYPES[1]);
                    // Runs after moveCamera, so the zoom to level 10 animates around the customer
                    // point when there is one.
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));
                    LatLng latlng1 = null;

                    // The business location is the second point, so the line runs from customer to
                    // business.
                    if (taskModel.getBus_lat() != null && !taskModel.getBus_lat().isEmpty() && taskModel.getBus_lon() != null && !taskModel.getBus_lon().isEmpty()) {
                        lat = Double.parseDouble(taskModel.getBus_lat());
                        lon = Double.parseDouble(taskModel.getBus_lon());
                        latlng1 = new LatLng(lat, lon);
                        latLngList.add(latlng1);
                        googleMap.addMarker(new MarkerOptions().position(latlng1).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_delivery_pin)));
                    }
                    // The geodesic line passes through the collected points in order; with fewer
                    // than two points there is no segment to draw.
                    googleMap.addPolyline(new PolylineOptions().addAll(latLngList).width(5).color(getResources().getColor(R.color.colorPrimary)).geodesic(true));
                }
            });
        }
    }

    //***************change customer order status api********************//
    public void changeStatusApi(final String status, final int position) {
        // The progress dialog is hidden by the handler after an HTTP 200 response with a body, or
        // when the request fails.
        Utils.showProgressDialog(this);
        // Stored before the request so handler reads this call's values when the reply comes.
        this.status = status;
        this.position = position;
        // Sends the task's sr_no, the new status and the fixed role string "runner".
        mAPIService.getChangeStatusApi(
                taskModel.getSr_no(), status,"runner")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // Only a 200 code with a body counts as success; the body then still
                        // decides, in handler, whether the change was accepted.
                        if (response.code() == 200 && response.body() != null) {//success
                            try {
                                // The body can be read only once. If it throws IOException, the
                                // request ends and the user is told.
                                String s = response.body().string();
                                // The body string travels in a Bundle under the key "success",
                                // which handler reads back.
                                Bundle bundle = new Bundle();
                                Message msg = new Message();
                                // what = 1 is the only code handler acts on; any other message is
                                // ignored.
                                msg.what = 1;   //success
                                msg.setTarget(handler);
                                bundle.putString("success", s);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Utils.showServerErrorDialog(ServiceTrackOrderActivity.this);
                            }
                        } else {//failed
                            // Logs the status message and the raw response for debugging.
                            Log.e("Err", response.message() + " : " + response.raw().toString());
                            // On any non-200 response or network failure, the request ends and
                            // the user is told; the step can be tapped again.
                            call.cancel();
                            Utils.showServerErrorDialog(ServiceTrackOrderActivity.this);
                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // Covers network errors and conversion failures, which never reach
                        // onResponse.
                        call.cancel();
                        Utils.showServerErrorDialog(ServiceTrackOrderActivity.this);
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s = msg.getData().getString("success");
            if (msg.what == 1) {//success
                try {
                    // Hidden first so the progress dialog closes even when the JSON lacks a key
                    // and getString throws.
                    Utils.hideProgressDialog();
                    JSONObject object = new JSONObject(s);
                    String success = object.getString("success");
                    String message = object.getString("message");
                    if (success.equals("1")) {
                        // Uses contains, so any message that includes the phrase counts as
                        // completion.
                        if(message.contains("Order completed.")){
                            getCompleteDialog();
                        }else {
                            // position and status come from the fields set by the latest
                            // changeStatusApi call.
                            mTimeLineAdapter.updateArraylist(position,status);
                        }
                    }
                    else {//failed
                        Utils.showAttentiionAlertDialog(ServiceTrackOrderActivity.this,
                                "Try Again,Order cannot be completed");
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (Exception mE) {
                    mE.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows a full-screen, title-less dialog whose OK button dismisses it, returns result code 400
     * with track "complete" and finishes the activity.
     */
    public void getCompleteDialog() throws Exception{
        final Dialog mDialog = new Dialog(ServiceTrackOrderActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_order_complete);
        // getWindow can return null, so the background and size are set only when a window exists.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // The layout must contain mOkClick; without it the listener call throws and the dialog is
        // never shown.
        Button mOkClick = mDialog.findViewById(R.id.mOkClick);
        mOkClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("track", "complete");
                setResult(400, intent);
                finish();
            }
        });
        mDialog.show();
    }

}
