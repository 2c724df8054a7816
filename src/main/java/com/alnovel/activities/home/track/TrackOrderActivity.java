/*
 * Shows a customer the progress of one order. The order is read as a parcelable from the launching
 * intent and fills the provider and business text views. A four-step timeline in a RecyclerView is
 * built from the order's status string, and a map draws a line and markers between the customer
 * and shop coordinates. While the screen is resumed, a local "track" broadcast replaces the order
 * and rebuilds the timeline and map; if the new title contains "Completed", a dialog is shown.
 * Leaving through Back or through that dialog's OK button finishes with result code 500.
 */
package com.alnovel.activities.home.track;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.adapters.trackAdapter.customerTrackAdapter.CustomerTrackAdapter;
import com.alnovel.customMap.CustomSupportFragment;
import com.alnovel.dialog.CustomOrderedDialog;
import com.alnovel.model.customer.orders.CurrentOrdersModel;
import com.alnovel.model.orders.OrderStatus;
import com.alnovel.model.serviceProvider.ProductData;
import com.alnovel.model.track.TimeLineModel;
import com.alnovel.utils.PrefData;
import com.alnovel.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles all four tappable views (back, call, message, order items) by switching on
 * the view id.
 */
public class TrackOrderActivity extends AppCompatActivity implements View.OnClickListener{

    private RecyclerView rv_trackorder;
    private TextView tv_orderdetai;
    private TextView providerName;
    private TextView mAddress;
    private CustomerTrackAdapter mTimeLineAdapter;
    /**
     * This one list object is given to the adapter; setDataListItems clears and refills it in
     * place rather than replacing it.
     */
    private List<TimeLineModel> mDataList;
    private ImageView mBackButton;
    private boolean mWithLinePadding;
    private RecyclerView.Orientation mOrientation;
    private TextView mCallClick;
    private TextView mMessageClick;
    private GoogleMap mMap;
    private CustomSupportFragment mapFragment;
    private TextView viewOrderItems;
    /**
     * Starts empty, so the items button shows a toast instead of a dialog when the intent carried
     * no order.
     */
    private ArrayList<ProductData> productOrderList = new ArrayList<>();
    private CurrentOrdersModel currentOrdersModel;
    /**
     * Indexed by position: index 1 is MAP_TYPE_NORMAL, which onMapReady applies.
     */
    private final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_NORMAL,
            GoogleMap.MAP_TYPE_HYBRID,
            GoogleMap.MAP_TYPE_TERRAIN,
            GoogleMap.MAP_TYPE_NONE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        mDataList = new ArrayList<>();

        // Order matters: the order must be read before init fills the text views from it, and init
        // must find rv_trackorder before initView sets its adapter. An exception in any step skips
        // the later ones and is only printed, leaving the screen partly filled.
        try {
            getIntentData();
            init();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntentData() throws Exception {
        // Without extras currentOrdersModel stays null, so the first getter call in setDataInViews
        // throws and onCreate's catch stops setup there.
        if (getIntent().getExtras() != null) {
            currentOrdersModel = getIntent().getParcelableExtra("model");
            productOrderList = currentOrdersModel.getmProductArraylist();
        }
    }

    private LinearLayoutManager getLinearLayoutManager() {
        // Vertical and not reversed, so timeline steps appear top to bottom in the order they were
        // added.
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    public void init() throws Exception {
        mBackButton = findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);
        rv_trackorder = findViewById(R.id.rv_trackorder);
        tv_orderdetai = findViewById(R.id.tv_orderdetai);
        providerName = findViewById(R.id.providerName);
        mAddress = findViewById(R.id.mAddress);
        mCallClick = findViewById(R.id.mCallClick);
        mCallClick.setOnClickListener(this);

        viewOrderItems = findViewById(R.id.viewOrderItems);
        viewOrderItems.setOnClickListener(this);

        mMessageClick = findViewById(R.id.mMessageClick);
        mMessageClick.setOnClickListener(this);
        // Runs last in init because it needs providerName, tv_orderdetai and mAddress already
        // bound.
        setDataInViews();
    }

    private void setDataInViews() throws Exception {
        // Name and address come from the runner details, while the business name goes to
        // tv_orderdetai.
        providerName.setText(currentOrdersModel.getRunnerDetails().getFullname());
        tv_orderdetai.setText(currentOrdersModel.getBus_name());
        mAddress.setText(currentOrdersModel.getRunnerDetails().getAddress());
    }

    private void initView() throws Exception {
       // The list is filled before the adapter is created, so the adapter's first layout already
       // shows all steps; each call also creates a new adapter and requests the map again.
       setDataListItems();

        mTimeLineAdapter = new CustomerTrackAdapter(mDataList, mOrientation, mWithLinePadding);
        rv_trackorder.setAdapter(mTimeLineAdapter);
        rv_trackorder.setLayoutManager(getLinearLayoutManager());
        rv_trackorder.setHasFixedSize(true);
        initialisedMap();

    }

    // Builds the timeline steps according to the current order status
    private void setDataListItems() throws Exception {


        // Clearing instead of reallocating keeps the list the existing adapter holds.
        if (mDataList.size() > 0) {
            mDataList.clear();
        }

        // Statuses "1" to "4" each give the same four steps: every step up to the status's
        // position is COMPLETED, later ones INACTIVE, only the step at that position gets the
        // "true" flag, and the last argument repeats the status. For "3", Ordered, In Route and At
        // Door are COMPLETED, At Door is flagged "true", and In Finished is INACTIVE. Any other
        // status leaves the list empty.
        if (currentOrdersModel.getStatus().equals("1")) {
            mDataList.add(new TimeLineModel("Ordered", "The Oliver", "Services:", OrderStatus.COMPLETED, "true", "1"));
            mDataList.add(new TimeLineModel("In Route", "Courier is on the way our order", "", OrderStatus.INACTIVE, "false", "1"));
            mDataList.add(new TimeLineModel("At Door", "Sam Rivera", "Service Provider", OrderStatus.INACTIVE, "false", "1"));
            mDataList.add(new TimeLineModel("In Finished", "Item has been given to the courier", "", OrderStatus.INACTIVE, "false", "1"));
        } else if (currentOrdersModel.getStatus().equals("2")) {
            mDataList.add(new TimeLineModel("Ordered", "The Oliver", "Services:", OrderStatus.COMPLETED, "false", "2"));
            mDataList.add(new TimeLineModel("In Route", "Courier is on the way our order", "", OrderStatus.COMPLETED, "true", "2"));
            mDataList.add(new TimeLineModel("At Door", "Sam Rivera", "Service Provider", OrderStatus.INACTIVE, "false", "2"));
            mDataList.add(new TimeLineModel("In Finished", "Item has been given to the courier", "", OrderStatus.INACTIVE, "false", "2"));
        } else if (currentOrdersModel.getStatus().equals("3")) {
            mDataList.add(new TimeLineModel("Ordered", "The Oliver", "Services:", OrderStatus.COMPLETED, "false", "3"));
            mDataList.add(new TimeLineModel("In Route", "Courier is on the way our order", "", OrderStatus.COMPLETED, "false", "3"));
            mDataList.add(new TimeLineModel("At Door", "Sam Rivera", "Service Provider", OrderStatus.COMPLETED, "true", "3"));
            mDataList.add(new TimeLineModel("In Finished", "Item has been given to the courier", "", OrderStatus.INACTIVE, "false", "3"));
        } else if(currentOrdersModel.getStatus().equals("4")) {
            mDataList.add(new TimeLineModel("Ordered", "The Oliver", "Services:", OrderStatus.COMPLETED, "false", "4"));
            mDataList.add(new TimeLineModel("In Route", "Courier is on the way our order", "", OrderStatus.COMPLETED, "false", "4"));
            mDataList.add(new TimeLineModel("At Door", "Sam Rivera", "Service Provider", OrderStatus.COMPLETED, "false", "4"));
            mDataList.add(new TimeLineModel("In Finished", "Item has been given to the courier", "", OrderStatus.COMPLETED, "true", "4"));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackButton:
                onBackPressed();

                break;
            case R.id.mCallClick:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + currentOrdersModel.getRunnerDetails().getPhoneno())));
                break;
            case R.id.mMessageClick:
                // Both branches open the same sms: URI in the default messaging app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + currentOrdersModel.getRunnerDetails().getPhoneno())));
                }else{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + currentOrdersModel.getRunnerDetails().getPhoneno())));
                }
                break;

            case R.id.viewOrderItems:

                // The dialog also receives the order's item price along with the product list.
                if(productOrderList.size() > 0){
                    CustomOrderedDialog customOrderedDialog = new CustomOrderedDialog(this);
                    try {
                        customOrderedDialog.getCustomerOrderDialog(productOrderList,currentOrdersModel.getItemPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Utils.showToast(this,"There is no items");
                }
                break;
        }

    }




    private void initialisedMap() throws Exception {
            // The map fragment comes from the layout's R.id.map; if it is absent, no map work is
            // done.
            mapFragment = (CustomSupportFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            if (mapFragment != null){
                // The callback runs later, after initialisedMap has returned, so exceptions thrown
                // inside it are not caught by the try blocks in onCreate or the receiver.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;

                        List<LatLng> latLngs= new ArrayList<>();
                        // Coordinates arrive as strings; a null or non-numeric value makes
                        // parseDouble throw before anything is drawn.
                        double userLat = Double.parseDouble(currentOrdersModel.getLat());
                        double userlon = Double.parseDouble(currentOrdersModel.getLon());

                        double shopLat = Double.parseDouble(currentOrdersModel.getBus_lat());
                        double shopLon = Double.parseDouble(currentOrdersModel.getBus_lon());

                        final LatLng userLatLng = new LatLng(userLat,userlon);
                        final LatLng shopLatLng = new LatLng(shopLat,shopLon);

                        latLngs.add(userLatLng);
                        latLngs.add(shopLatLng);

                        // A single two-point geodesic polyline follows the great-circle path from
                        // customer to shop, 5 pixels wide, in the app's primary color.
                        googleMap.addPolyline(new PolylineOptions()
                                .addAll(latLngs)
                                .width(5f)
                                .color(getResources().getColor(R.color.colorPrimary))
                                .geodesic(true));

                        // Centres on the customer first, then animates only the zoom to level 10,
                        // so the customer stays in the middle.
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(userLatLng));

                        mMap.setMapType(MAP_TYPES[1]);
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(10.0f));

                        // Customer and shop markers use the same icon and cannot be dragged.
                        mMap.addMarker(new MarkerOptions().position(userLatLng)
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_delivery_pin)));

                        mMap.addMarker(new MarkerOptions().position(shopLatLng)
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_delivery_pin)));
                    }
                });
            }
    }

    @Override
    public void onBackPressed() {
        // Result code 500 is set without a data intent, so the caller gets no "type" extra, unlike
        // the OK button in getCompleteDialog.
        setResult(500);
        finish();
        finish();
    }

    // Refreshes the order tracking when an update is broadcast
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored and leave the current order shown.
            if (intent.getExtras() != null){
                currentOrdersModel = intent.getParcelableExtra("model");
                productOrderList = currentOrdersModel.getmProductArraylist();
                try {
                    // initView refills the timeline, installs a new adapter and requests the map
                    // again for the new order.
                    initView();
                    setDataListItems();
                    // The check is case-sensitive and matches "Completed" anywhere in the title.
                    if(currentOrdersModel.getTitle().contains("Completed")){
                        try {
                            getCompleteDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // "key_is_app_open" is set true in onStart and onResume and false in onPause. Not in
        // onDestroy, which runs after the screen below has resumed and set it true.
        PrefData.setBooleanPrefs(this, "key_is_app_open", true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        PrefData.setBooleanPrefs(this, "key_is_app_open", false);
        // Removing the receiver here pairs with registering it in onResume, so order updates reach
        // this screen only while it is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sets tracking_order_Screen to true on every resume; the activity never resets it.
        PrefData.setBooleanPrefs(this, "tracking_order_Screen", true);
        PrefData.setBooleanPrefs(this, "key_is_app_open", true);
        // Only local broadcasts from this app with action "track" reach the receiver, which
        // onPause removes again.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("track"));

    }

    /**
     * Builds a full-screen dialog from dialog_order_completed_sucessfully. OK ends the activity
     * with a completion result; the close icon only dismisses it and keeps the tracking screen
     * open.
     */
    public void getCompleteDialog() throws Exception {
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_order_completed_sucessfully);
        if (mDialog.getWindow() != null) {
            // A transparent window background lets the layout's own background show, and
            // MATCH_PARENT makes the dialog fill the screen.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        final Button ok = mDialog.findViewById(R.id.mOkClick);
        final ImageView close = mDialog.findViewById(R.id.close);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish closes the dialog window ahead of the activity that
                // owns it.
                mDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("type","completed");
                // Result 500 with type=completed lets the caller tell a completed order apart from
                // a plain back press, which sends 500 with no data.
                setResult(500, intent);
                finish();

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });

        mDialog.show();

    }}
