/*
 * Runs a fixed chain from permission to list: onCreateView either asks for location permission or
 * builds the Play services client, onConnected checks the location settings, and a passing check
 * starts fused location updates. The first fix in onLocationChanged fills latitude and longitude,
 * stops the updates and loads the nearby list; a search sends the same coordinates along with the
 * query. Both Retrofit calls hand their raw reply to one Handler, which rebuilds the shared
 * mArraylist in place and refreshes the adapter that holds it. onDestroyView tears the client down
 * and nulls the adapter, which the handler checks before it touches any view.
 */
package com.alnovel.fragments.featuredFragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.adapters.FeaturedAdapters.FeaturedAdapter;
import com.alnovel.model.customer.featuredModel.FeaturedListModel;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiConstants;
import com.alnovel.retrofit.ApiParameters;
import com.alnovel.retrofit.ApiUtils;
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
 * HomeActivity's first tab: takes the device location, then lists the restaurants near it. The
 * permission (200) and location settings (100) results reach this fragment through HomeActivity,
 * so both are asked for on the activity.
 */
public class FeaturedFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Both location permissions are asked for together; hasPermissions needs every one of them
     * granted, while startLocationUpdates settles for either one.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private LinearLayout mSearchLay;
    private EditText mSearchEdit;
    private TextView mSearchButton, mTextNoData;
    private RecyclerView mRecyclerView;
    private ProgressBar pb_load_more;
    private APIService mAPIService;
    private FeaturedAdapter mAdapter;
    private ArrayList<FeaturedListModel> mArraylist = new ArrayList<>();
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Coordinates of the first fix; until onLocationChanged runs they keep their default 0.0, and
     * every list or search request sends them as strings.
     */
    private double latitude, longitude;
    /**
     * hasLocation gates the one automatic load and the reload when the search bar closes;
     * settingsAsked lets the settings dialog show at most once for this fragment instance.
     */
    private boolean hasLocation = false, settingsAsked = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured, container, false);
        // Any exception during setup is only logged, so the view is still returned and shown,
        // possibly without listeners or a location client.
        try {
            mAPIService = ApiUtils.getAPIService();
            initViews(view);
            // Without both permissions no client is built here; it is built when the 200 result
            // reaches onRequestPermissionsResult.
            if (!hasPermissions()) {
                ActivityCompat.requestPermissions(requireActivity(), PERMISSIONS, 200);
            } else {
                buildGoogleApiClient();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initViews(View view) throws Exception {
        mSearchLay = view.findViewById(R.id.mSearchLay);
        mSearchEdit = view.findViewById(R.id.mSearchEdit);
        mSearchButton = view.findViewById(R.id.mSearchButton);
        mSearchButton.setOnClickListener(this);
        mTextNoData = view.findViewById(R.id.mTextNoData);
        pb_load_more = view.findViewById(R.id.pb_load_more);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action lets the EditText handle it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        // The adapter keeps this list instance; the handler refills it in place.
        mAdapter = new FeaturedAdapter(mArraylist, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    }

    /**
     * Called from HomeActivity's search icon: shows the search bar, or hides it and brings back
     * the restaurants near the device.
     */
    public void handleSearchBarLayout() {
        // The activity may call this before onCreateView has found the views; in that case nothing
        // happens.
        if (mSearchLay == null) return;
        if (mSearchLay.getVisibility() == View.VISIBLE) {
            mSearchLay.setVisibility(View.GONE);
            mSearchEdit.setText("");
            // Closing the bar clears the query and, once a fix is known, swaps the search results
            // back for the nearby list; before the first fix the current list stays.
            if (hasLocation) {
                loadFeaturedList();
            }
        } else {
            mSearchLay.setVisibility(View.VISIBLE);
            mSearchEdit.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mSearchButton) {
            search();
        }
    }

    private void search() {
        String query = mSearchEdit.getText().toString().trim();
        // An empty or whitespace-only query shows an error on the field and sends nothing.
        if (query.isEmpty()) {
            mSearchEdit.setError(getString(R.string.ordering_empty_search));
            mSearchEdit.requestFocus();
            return;
        }
        // The request is sent only when Utils.isConnected is true after checkConnection; otherwise
        // the internet dialog appears and the progress bar stays hidden.
        Utils.checkConnection();
        if (Utils.isConnected) {
            pb_load_more.setVisibility(View.VISIBLE);
            getSearchApi(query);
        } else {
            Utils.showInternetDialog(getActivity(), Utils.isConnected);
        }
    }

    private void loadFeaturedList() {
        Utils.checkConnection();
        if (Utils.isConnected) {
            pb_load_more.setVisibility(View.VISIBLE);
            getFeaturedListApi();
        } else {
            Utils.showInternetDialog(getActivity(), Utils.isConnected);
        }
    }

    private void getFeaturedListApi() {
        // Message code 1 marks the nearby list; retry() sends the request again with whatever
        // coordinates are current at that moment.
        mAPIService.featuredListApi(String.valueOf(latitude), String.valueOf(longitude)).enqueue(new ReplyCallback(1) {
            @Override
            void retry() {
                getFeaturedListApi();
            }
        });
    }

    private void getSearchApi(final String query) {
        // Code 2 marks a search; the query is final so the retry override can send the same text
        // again.
        mAPIService.getSearchApi(query, String.valueOf(latitude), String.valueOf(longitude)).enqueue(new ReplyCallback(2) {
            @Override
            void retry() {
                getSearchApi(query);
            }
        });
    }

    /**
     * Hands a 200 reply's text to the handler under "success"; anything else resends the request,
     * as the app's other screens do, while the fragment is still shown.
     */
    private abstract class ReplyCallback implements Callback<ResponseBody> {
        /**
         * Copied into each Message; handleMessage parses codes 1 and 2 in the same way, so the
         * code only labels the reply.
         */
        private final int what;

        ReplyCallback(int what) {
            this.what = what;
        }

        abstract void retry();

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            // Only an HTTP 200 with a body is passed on; body().string() consumes the stream, so
            // the text is read once here and carried in the Bundle.
            if (response.code() == 200 && response.body() != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("success", response.body().string());
                    Message message = new Message();
                    message.what = what;
                    message.setTarget(handler);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("Err", response.message() + " : " + response.raw().toString());
                // A new request goes out only while the fragment is attached; once it is detached,
                // an error reply or failure is dropped.
                call.cancel();
                if (isAdded()) retry();
            }
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            call.cancel();
            if (isAdded()) retry();
        }
    }

    /**
     * Built without a Looper, the Handler is tied to the thread that creates the fragment, and
     * handleMessage runs there for both request kinds.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroyView the adapter is null, so a late reply is dropped instead of
            // touching released views.
            if (!isAdded() || mAdapter == null) return;
            pb_load_more.setVisibility(View.GONE);
            // The list is cleared before parsing, so a reply that fails to parse, or whose success
            // is not "1", leaves it empty and shows the no-data text.
            mArraylist.clear();
            try {
                JSONObject jsonObject = new JSONObject(msg.getData().getString("success"));
                // Rows are added only when success is the string "1" and data is present; a JSON
                // error partway through keeps the rows parsed before it.
                if (jsonObject.getString("success").equals("1") && !jsonObject.isNull("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mArraylist.add(parseRestaurant(jsonArray.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs on both the parsed and the failed path, so the adapter and the no-data text
            // always match the list's current size.
            mAdapter.notifyDataSetChanged();
            mTextNoData.setVisibility(mArraylist.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    private FeaturedListModel parseRestaurant(JSONObject object) throws JSONException {
        FeaturedListModel model = new FeaturedListModel();
        // Each field is set only when its key is present and not JSON null; otherwise the model
        // keeps its default, where getString would throw.
        if (!object.isNull(ApiParameters.RESTAURANT_ID)) {
            model.setId(object.getString(ApiParameters.RESTAURANT_ID));
        }
        if (!object.isNull(ApiParameters.RESTAURANT_NAME)) {
            model.setName(object.getString(ApiParameters.RESTAURANT_NAME));
        }
        if (!object.isNull(ApiParameters.RESTAURANT_LATITUDE)) {
            model.setLat(object.getString(ApiParameters.RESTAURANT_LATITUDE));
        }
        if (!object.isNull(ApiParameters.RESTAURANT_LONGITUDE)) {
            model.setLon(object.getString(ApiParameters.RESTAURANT_LONGITUDE));
        }
        if (!object.isNull(ApiParameters.IMAGE_PATH)) {
            // The server sends the image's file name only.
            model.setImage_path(ApiConstants.RESTAURANT_URL + object.getString(ApiParameters.IMAGE_PATH));
        }
        // The adapter measures each restaurant's distance from these.
        model.setUser_lat(String.valueOf(latitude));
        model.setUser_long(String.valueOf(longitude));
        return model;
    }

    /**
     * Returns false at the first permission not granted, so it is true only when both are held.
     */
    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request 200 is handled; when Play services are unavailable,
        // isGooglePlayServicesAvailable may show its error dialog, no client is built and no
        // location arrives.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200 && isGooglePlayServicesAvailable()) {
            // A denied permission is caught in startLocationUpdates.
            buildGoogleApiClient();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: check them again; they are not asked for twice.
        if (requestCode == 100) {
            displayLocationSettingsRequest();
        }
    }

    private synchronized void buildGoogleApiClient() {
        // A second call while a client exists does nothing, so repeated permission results cannot
        // create two clients; the field is cleared in onConnectionSuspended and onDestroyView.
        if (mGoogleApiClient != null || getActivity() == null) return;
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // The error dialog appears only for errors the user can resolve; any result other
                // than SUCCESS returns false, whether or not a dialog is shown.
                googleAPI.getErrorDialog(getActivity(), result, 2404).show();
            }
            return false;
        }
        return true;
    }

    private void displayLocationSettingsRequest() {
        // Settings are checked only with a client that is connecting or connected; otherwise, for
        // example when the 100 result arrives after the client was cleared, nothing happens.
        if (mGoogleApiClient == null || !(mGoogleApiClient.isConnecting() || mGoogleApiClient.isConnected())) {
            return;
        }
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 5 * 1000 = 5000 ms for both the normal and the fastest interval, though updates are
        // removed after the first fix.
        mLocationRequest.setInterval(5 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Starts the system dialog at most once; on a later check with settings
                        // still off, nothing is asked and no updates start.
                        if (!settingsAsked && getActivity() != null) {
                            settingsAsked = true;
                            try {
                                // 100 comes back through HomeActivity's onActivityResult.
                                status.startResolutionForResult(getActivity(), 100);
                            } catch (IntentSender.SendIntentException e) {
                                Log.e("featured", "PendingIntent unable to execute request.");
                            }
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("featured", "Location settings are inadequate, and cannot be fixed here.");
                        break;
                }
            }
        });
    }

    private void startLocationUpdates() {
        // Without fine or coarse permission no updates start, so the list never loads by itself.
        if (getActivity() == null || !hasAnyLocationPermission()) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    private boolean hasAnyLocationPermission() {
        return ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void stopLocationUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            displayLocationSettingsRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Dropping the reference lets buildGoogleApiClient make a new client later; until then
        // displayLocationSettingsRequest returns early.
        mGoogleApiClient = null;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location is not stored; it only triggers a new settings check.
        if (location == null) {
            displayLocationSettingsRequest();
            return;
        }
        // The first fix is kept and the list loaded for it once.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // Updates stop at the first non-null fix, so later moves do not refresh the list; isAdded
        // keeps a fix that arrives after detach from starting a request.
        stopLocationUpdates();
        if (!hasLocation && isAdded()) {
            hasLocation = true;
            loadFeaturedList();
        }
    }

    @Override
    public void onDestroyView() {
        // Updates are removed first, since stopLocationUpdates acts only on a connected client;
        // nulling the adapter then tells handleMessage that the views are gone.
        stopLocationUpdates();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
        mAdapter = null;
        super.onDestroyView();
    }
}
