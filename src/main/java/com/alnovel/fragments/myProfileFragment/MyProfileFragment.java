/*
 * Shows the signed-in user's stored profile (name, phone, address, photo and a map pin) and lets
 * the user edit and save it. Values load from PrefData into locked views, and the pencil control
 * in the host activity unlocks the fields and reveals the Done button and the photo row. A new
 * photo goes from camera or gallery to a square crop, then to an EXIF-adjusted bitmap, then to a
 * multipart upload whose reply supplies imageName; isImageUpload blocks saving until that reply
 * arrives. Done posts the fields and imageName, and a Handler takes the reply, writes the new
 * values back to preferences and locks the fields again. Picking an address in the search screen
 * stores the new coordinates and redraws the map.
 */
package com.alnovel.fragments.myProfileFragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.R;
import com.alnovel.activities.home.customer.location.SearchLocationActivity;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.ExifUtil;
import com.alnovel.utils.PrefData;
import com.alnovel.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own map callback and as the one click listener for views in both its own layout and
 * the host activity's layout, with onClick choosing the action by view id.
 */
public class MyProfileFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {
    private CircleImageView mProfileImg;
    private ImageView mEditImg;
    private EditText mFullNameEditText, mPhoneEditText;
    private TextView mAddressEditText;
    private TextView mDoneButton;
    private SupportMapFragment mapFragment;
    private FrameLayout frameMapView;
    private GoogleMap mMap;
    private APIService mAPIService, mUploadImageApiService;
    private View mRootView;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Camera and both storage permissions are checked and requested together, and the photo
     * chooser opens only when all three are held.
     */
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code for that permission request; onRequestPermissionsResult compares against it.
     */
    private int PERMISSION_ALL = 1;
    private LinearLayout mEditImgLay;
    /**
     * Coordinates are kept as strings, and the empty string means no location is known yet;
     * onMapReady and getCurrentAddress both test for it before parsing.
     */
    private String latitude = "", longitude = "";
    /**
     * address holds the last picked or geocoded address; titleAddress holds the stored address and
     * is used only as the marker title when the map first loads.
     */
    private String address = "", titleAddress = "";
    /**
     * destinationRoot and file are shared by the camera and crop steps: openCamera points file at
     * the capture target, beginCrop repoints it at the crop output, and handleCrop reads and
     * deletes whatever file names at that point.
     */
    private File destinationRoot = null;
    private File file = null;
    /**
     * Image name sent with the profile save. It is parsed from the stored URL, replaced by a
     * timestamp name after a crop, and replaced again by the name the upload reply returns.
     */
    private String imageName = "";
    private ImageLoader imageLoader = null;
    private DisplayImageOptions imgDisplayOptions = null;
    /**
     * Both map setups in this class index this array with 1, which selects MAP_TYPE_NORMAL.
     */
    private final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NONE};
    private ProgressBar pb_load_more;
    /**
     * Set when an upload starts and cleared in its response or failure callback.
     */
    private boolean isImageUpload;
    /**
     * mBitmapImage holds the cropped, EXIF-adjusted photo that is shown and uploaded; bitMapPref
     * is given the same reference when the upload starts.
     */
    private Bitmap mBitmapImage,bitMapPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and wired only once and then kept, so services, the image
        // loader and the view bindings are set up a single time; later calls return the cached
        // view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
            // Any failure during setup is printed, and the partly set up view is still returned.
            try {
                if (getActivity() != null) {
                    mAPIService = ApiUtils.getAPIService();
                }
                mUploadImageApiService = ApiUtils.uploadImageAPIService();
                imageLoader = Utils.getImageLoader(getActivity());
                imgDisplayOptions = Utils.getDisplayImageOptions();
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return mRootView;
        }
        return mRootView;
    }

    /**
     * Binds views from this fragment's layout and two from the host activity's layout (the Done
     * button and the pencil icon), then fills the fields and starts loading the map.
     */
    private void initViews() throws Exception {
        frameMapView = mRootView.findViewById(R.id.frameMapView);
        mProfileImg = mRootView.findViewById(R.id.mProfileImg);
        mFullNameEditText = mRootView.findViewById(R.id.mFullNameEditText);
        mPhoneEditText = mRootView.findViewById(R.id.mPhoneEditText);
        mAddressEditText = mRootView.findViewById(R.id.mAddressEditText);
        mAddressEditText.setOnClickListener(this);
        mProfileImg = mRootView.findViewById(R.id.mProfileImg);
        pb_load_more = mRootView.findViewById(R.id.pb_load_more);
        if (getActivity() != null) {
            mDoneButton = (TextView) getActivity().findViewById(R.id.mDoneButton);
            mDoneButton.setOnClickListener(this);
            mEditImg = getActivity().findViewById(R.id.mEditImg);
            mEditImg.setOnClickListener(this);
        }
        mEditImgLay = mRootView.findViewById(R.id.mEditImgLay);
        mEditImgLay.setOnClickListener(this);
        // Filling the fields first means latitude, longitude and titleAddress are already set
        // whenever onMapReady reads them.
        setDataInViews();
        initializingMap();
    }

    /**
     * Starts in view mode with all three fields locked, then fills them from preferences, using
     * empty strings when a key is absent.
     */
    private void setDataInViews() throws Exception {
        mAddressEditText.setEnabled(false);
        Utils.disableEditText(mFullNameEditText);
        Utils.disableEditText(mPhoneEditText);
        if (getActivity() != null) {
            mFullNameEditText.setText(PrefData.getStringPrefs(getActivity(), "key_full_name", ""));
            mPhoneEditText.setText(PrefData.getStringPrefs(getActivity(), "key_ph", ""));
            mAddressEditText.setText(PrefData.getStringPrefs(getActivity(), "key_address", ""));
            latitude = PrefData.getStringPrefs(getActivity(), "key_current_latitude", "");
            longitude = PrefData.getStringPrefs(getActivity(), "key_current_longitude", "");
            titleAddress = PrefData.getStringPrefs(getActivity(), "key_address", "");
            // The stored photo value is a full URL; the same string is shown in the image view and
            // then split to recover imageName.
            String imgUrl = PrefData.getStringPrefs(getActivity(), "key_profile_image", "");
            getImgUrlInImageView(imgUrl);
            // imageName is the part of the stored image URL after the fixed profile-image prefix;
            // it is sent back unchanged on save unless a new upload replaces it. With no photo
            // yet (the bare prefix) or no prefix, the name is empty.
            String[] imgParts = imgUrl.split("http://media.example/goBikeProject/profileImages/");
            imageName = imgParts.length > 1 ? imgParts[1] : "";
        }
    }

    /**
     * Loads the photo asynchronously into the circular view, and any load failure shows the
     * default user drawable instead. The border width is set at once, whatever the load outcome.
     */
    private void getImgUrlInImageView(String imgUrl) throws Exception {
        imageLoader.displayImage(imgUrl, mProfileImg, imgDisplayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mProfileImg.setImageResource(R.drawable.user_default);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        mProfileImg.setBorderWidth(2);
    }

    /**
     * The map fragment is looked up in the child fragment manager under the frame's id. If none is
     * found the map never loads and mMap stays null.
     */
    private void initializingMap() throws Exception {
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frameMapView);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is kept so that a later location pick can redraw it directly.
        mMap = googleMap;
        // With no stored location yet (the empty default) there is no pin to draw.
        if (latitude.equals("") || longitude.equals("")) return;
        // Both stored strings must parse as doubles; for example "12.5" and "77.6" become
        // LatLng(12.5, 77.6).
        LatLng mGeoMapLocation = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        mMap.addMarker(new MarkerOptions().position(mGeoMapLocation).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_yellow_marker)).title(titleAddress));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(mGeoMapLocation));
        // Index 1 of MAP_TYPES selects the normal map type.
        int loadMapType = 1;
        mMap.setMapType(MAP_TYPES[loadMapType]);
        // Zoom in, animating the camera.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(9));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the address opens the location search from the host activity with request
            // code 1. Its reply is recognised in onActivityResult by result code 1.
            case R.id.mAddressEditText:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SearchLocationActivity.class);
                    getActivity().startActivityForResult(intent, 1);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
                break;
            case R.id.mDoneButton:
                // checkConnection refreshes the shared Utils.isConnected flag that the next line
                // reads.
                Utils.checkConnection();
                if (Utils.isConnected) {
                    try {
                         // Saving is blocked while an upload is pending, so the request carries
                         // the server-assigned image name. The upload's reply or failure clears
                         // this flag.
                         if (isImageUpload) {

                            Utils.showToast(getActivity(), "Please wait image is uploading");

                        } else {
                            // The handler hides this dialog once a 200 response arrives; a failed
                            // request hides it too.
                            Utils.showProgressDialog(getActivity());
                            editProfileCustomerApi();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.isConnected = false;
                    Utils.showInternetDialog(getActivity(), Utils.isConnected);
                }
                break;
            // Pencil tap switches to edit mode: it hides itself, shows Done and the photo row, and
            // unlocks the fields.
            case R.id.mEditImg:
                mEditImg.setVisibility(View.GONE);
                mDoneButton.setVisibility(View.VISIBLE);
                mEditImgLay.setVisibility(View.VISIBLE);

                // Unlocking is posted to each field's message queue. The name field also gets its
                // cursor placed after the existing text.
                mFullNameEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.enableEditText(mFullNameEditText);
                        Selection.setSelection(mFullNameEditText.getText(), mFullNameEditText.getText().length());
                    }
                });
                mPhoneEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.enableEditText(mPhoneEditText);
                    }
                });

                mAddressEditText.setEnabled(true);
                break;
            // The photo row asks for the missing permissions first; when all are already held it
            // opens the camera/gallery chooser directly.
            case R.id.mEditImgLay:
                if (!hasPermissions(getActivity(), PERMISSIONS)) {
                    if (getActivity() != null) {
                        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
                    }
                } else {
                    try {
                        bottomSheetDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The chooser opens only once all are granted.
        if (requestCode == PERMISSION_ALL) {
            try {
                if (hasPermissions(getActivity(), PERMISSIONS)) bottomSheetDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other request code leads to asking for the same permission set again under
            // PERMISSION_ALL.
            if (getActivity() != null) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
            }
        }
    }

    /**
     * Returns false at the first permission not granted. Below API 23, or with a null context or
     * list, nothing is checked and it returns true. Example: camera granted but write storage
     * denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reverse-geocodes the stored coordinates, asking for at most one match, and keeps that
     * match's first address line in address. With either coordinate empty it does nothing.
     */
    private void getCurrentAddress() throws Exception {

        String mLat = "", mLong = "";
        if (!latitude.equals("") && !longitude.equals("")) {
            mLat = latitude;
            mLong = longitude;

            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            try {
                List<Address> listAddresses = geocoder.getFromLocation(Double.parseDouble(mLat), Double.parseDouble(mLong), 1);
                String _Location = listAddresses.get(0).getAddressLine(0);
                String _City = listAddresses.get(0).getLocality();
                String _State = listAddresses.get(0).getAdminArea();
                String _Country = listAddresses.get(0).getCountryName();
                String _ZIPcode = listAddresses.get(0).getPostalCode();
                String _featureName = listAddresses.get(0).getFeatureName();
                address = _Location;
            } catch (IOException e) {
                e.printStackTrace();
                getCurrentAddress();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3 is the camera capture: the photo was written to file, and that file is sent to
        // the crop step.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            try {
                beginCrop(Uri.fromFile(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4) {
            if (data != null) {
                beginCrop(data.getData());
            } else {
                Toast.makeText(getActivity(), "No Profile Pic Selected", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            handleCrop(resultCode, data);
        }
        // Checked separately from the branches above: result code 1 with data is the location
        // search reply, matched on the result code alone, and it carries address, latitude and
        // longitude as string extras.
        if (resultCode == 1 && data != null) {
            address = data.getStringExtra("address");
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
            // The new coordinates are saved right away, but the address text reaches preferences
            // only after a successful profile save in the handler.
            if (getActivity() != null) {
                PrefData.setStringPrefs(getActivity(), "key_current_latitude", latitude);
            }
            if (getActivity() != null) {
                PrefData.setStringPrefs(getActivity(), "key_current_longitude", longitude);
            }
            mAddressEditText.setText(address);
            // With a map already loaded, the old marker is cleared and a new one is drawn at the
            // picked point. Otherwise the map load is started again, and onMapReady then draws
            // from the updated fields.
            if (mMap != null) {
                mMap.clear();
                int loadMapType = 1;
                mMap.setMapType(MAP_TYPES[loadMapType]);
                // The coordinates from the search reply must parse as doubles here.
                LatLng mGeoMapLocation = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                // Zoom in, animating the camera.
                mMap.animateCamera(CameraUpdateFactory.zoomTo(9));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(mGeoMapLocation));
                mMap.addMarker(new MarkerOptions().position(mGeoMapLocation).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_yellow_marker)).title(address));
            } else {
                try {
                    initializingMap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new chooser sheet each time, with camera, gallery and cancel rows. The sheet is
     * kept in mBottomSheetDialog so that handleCrop can dismiss it after a crop; rows missing from
     * the layout are left without a listener.
     */
    private void bottomSheetDialog() throws Exception {
        if (getActivity() != null) {
            mBottomSheetDialog = new BottomSheetDialog(getActivity());
            View view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_file_chooser, null);
            mBottomSheetDialog.setContentView(view);
            TextView mCancelClick = mBottomSheetDialog.findViewById(R.id.mCancelClick);
            LinearLayout mCameraLay = mBottomSheetDialog.findViewById(R.id.mCameraLay);
            LinearLayout mGalleryLay = mBottomSheetDialog.findViewById(R.id.mGalleryLay);

            if (mCameraLay != null) {
                mCameraLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            openCamera();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            if (mGalleryLay != null) {
                mGalleryLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            openGallery();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            if (mCancelClick != null) {
                mCancelClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialog.dismiss();
                    }
                });
            }
            mBottomSheetDialog.show();
        }
    }

    /**
     * Starts the system image picker from the host activity with request code 4, so the result is
     * delivered to the activity's onActivityResult.
     */
    private void openGallery() throws Exception {
        if (getActivity() != null) {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getActivity().startActivityForResult(pickPhoto, 4);
        }
    }

    /**
     * Points file at a new timestamped JPEG and asks a camera app to write there, with request
     * code 3. When no app can handle the capture intent, nothing happens.
     */
    private void openCamera() throws Exception {
        makeDirectory();
        if (getActivity() != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Above API 22 the target is shared as a content URI from the app's FileProvider,
                // whose authority is the package name plus ".provider". Older levels pass the
                // plain file URI.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Uri photoUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                getActivity().startActivityForResult(intent, 3);
            }
        }
    }

    /**
     * Both branches build the same path, the AmazingBike/user folder on external storage plus the
     * current milliseconds and ".jpg". The folder is created only when it is missing.
     */
    private void makeDirectory() {
        destinationRoot = new File(Environment.getExternalStorageDirectory() + "/AmazingBike/user");
        if (!destinationRoot.exists()) {
            destinationRoot.mkdirs();
            String imageName = String.valueOf(System.currentTimeMillis());
            file = new File(destinationRoot + "/" + imageName + ".jpg");
        } else {
            String imageName = String.valueOf(System.currentTimeMillis());
            file = new File(destinationRoot + "/" + imageName + ".jpg");
        }
    }

    /**
     * Gives the crop its own new timestamped output file and repoints file at it, so the capture
     * file is no longer referenced. The crop is started from the host activity and returns under
     * Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        destinationRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AmazingBike/user");
        if (!destinationRoot.exists()) {
            destinationRoot.mkdirs();
            String imageName = System.currentTimeMillis() + ".jpg";
            file = new File(destinationRoot + "/" + imageName);
        } else {
            String imageName = System.currentTimeMillis() + ".jpg";
            file = new File(destinationRoot + "/" + imageName);
        }
        Uri destination = Uri.fromFile(file);
        // asSquare fixes the crop to a 1:1 shape.
        Crop.of(source, destination).asSquare().start(getActivity());
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String successResponse = msg.getData().getString("success");
            if (msg.what == 1) {
                try {
                    // The save dialog is hidden before parsing, so it closes even when the body is
                    // not valid JSON.
                    Utils.hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(successResponse);
                    String success = jsonObject.getString("success");
                    // getString throws when a key is missing, so a reply without "success" or
                    // "message" ends in the catch, with nothing saved and no message shown.
                    jsonObject.getString("message");
                    if (success.equals("1")) {
                        if (getActivity() != null) {
                            // On success the sent values are copied into preferences from the
                            // still-filled fields, so the next load of this screen shows them.
                            PrefData.setStringPrefs(getActivity(), "key_full_name", mFullNameEditText.getText().toString());
                            PrefData.setStringPrefs(getActivity(), "key_address", mAddressEditText.getText().toString());
                            PrefData.setStringPrefs(getActivity(), "key_ph", mPhoneEditText.getText().toString());

                            // A null or missing profileImage leaves the stored photo URL
                            // unchanged. Otherwise the returned name is stored behind the same
                            // fixed prefix that setDataInViews strips off.
                            if (!jsonObject.isNull("profileImage")) {

                                PrefData.setStringPrefs(getActivity(), "key_profile_image", "http://media.example/goBikeProject/profileImages/" + jsonObject.getString("profileImage"));
                            }

                            // Returns to view mode, the reverse of the edit-mode switch in
                            // onClick.
                            mEditImg.setVisibility(View.VISIBLE);
                            mDoneButton.setVisibility(View.GONE);
                            mEditImgLay.setVisibility(View.GONE);

                            mFullNameEditText.post(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.disableEditText(mFullNameEditText);
                                    Selection.setSelection(mFullNameEditText.getText(), mFullNameEditText.getText().length());
                                }
                            });
                            mPhoneEditText.post(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.disableEditText(mPhoneEditText);
                                }
                            });

                            mAddressEditText.setEnabled(false);
                        }
                    } else {
                        Utils.showToast(getActivity(), "Sorry, Enable to update profile, Please try Again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sends the current field values, the stored user id, email and user type, and the current
     * imageName; the other positional arguments are fixed literals.
     */
    private void editProfileCustomerApi() throws Exception {
        if (getActivity() != null) {
            String full_name = mFullNameEditText.getText().toString();
            String address = mAddressEditText.getText().toString();
            String phone_number = mPhoneEditText.getText().toString();
            String userId = PrefData.getStringPrefs(getActivity(), "key_user_id", "");
            String email = PrefData.getStringPrefs(getActivity(), "key_email_id", "");
            String type = PrefData.getStringPrefs(getActivity(), "key_user_type", "");

            Call<ResponseBody> responseBodyCall = mAPIService.userProfileApi(userId, full_name, email, "", phone_number, type, address, "", "user", "",imageName);

            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                    if (response.code() == 200 && response.body() != null) {
                        try {
                            // The body is read once into a string and carried in the message
                            // bundle under "success", where handleMessage reads it back.
                            String s = response.body().string();
                            Bundle bundle = new Bundle();
                            Message message = new Message();
                            message.what = 1;
                            // The message goes through the handler's queue, so the UI update runs
                            // on a later pass of that looper.
                            message.setTarget(handler);
                            bundle.putString("success", s);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.hideProgressDialog();
                            if (getActivity() != null)
                                Utils.showAttentiionAlertDialog(getActivity(), getString(R.string.login_error_server));
                        }
                    } else {
                        // On a non-200 status or an empty body the request ends and the user is
                        // told.
                        Log.e("Err", response.message() + " : " + response.raw());
                        call.cancel();
                        Utils.hideProgressDialog();
                        if (getActivity() != null)
                            Utils.showAttentiionAlertDialog(getActivity(), getString(R.string.login_error_server));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // A transport failure ends the same way.
                    call.cancel();
                    Utils.hideProgressDialog();
                    if (getActivity() != null)
                        Utils.showAttentiionAlertDialog(getActivity(), getString(R.string.login_error_server));
                }
            });
        }
    }

    /**
     * Decodes the image at the given URI string through the content resolver, then passes it to
     * ExifUtil.rotateBitmap with the orientation ExifUtil reads. The result stays in mBitmapImage,
     * and a read failure leaves the previous bitmap in place.
     */
    public void CropImage(String picturePath) {
        try {
            if (getActivity() != null) {
                mBitmapImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(picturePath));
            }
            int orientation = ExifUtil.getExifOrientation(getActivity(), Uri.parse(picturePath));
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage, orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on RESULT_OK or Crop.RESULT_ERROR. Success needs mBottomSheetDialog to exist,
     * which holds once the chooser has been shown.
     */
    private void handleCrop(int resultCode, Intent result) {

        if (getActivity() != null) {
            if (resultCode == Activity.RESULT_OK) {
                mBottomSheetDialog.dismiss();
                // The cropped file is decoded into memory before it is deleted, so the upload
                // works from the bitmap alone.
                CropImage(String.valueOf(Uri.fromFile(file)));
                if (file.exists()) {
                    file.delete();
                }
                // Timestamp name used as the multipart file name; a successful upload reply
                // replaces it with the server's name.
                imageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                 mProfileImg.setImageBitmap(mBitmapImage);
             try {
                    // This flag stays true until the upload callback reports back, which blocks
                    // Done meanwhile.
                    isImageUpload = true;
                    pb_load_more.setVisibility(View.VISIBLE);
                    uploadImageApi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into memory and sends it as form part "img", with
     * imageName as the file name.
     */
    private void uploadImageApi() throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitMapPref =mBitmapImage ;
        mBitmapImage.compress(Bitmap.CompressFormat.JPEG,100,byteArrayOutputStream);
        byte[]  byteArray = byteArrayOutputStream.toByteArray();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), byteArray);
        MultipartBody.Part body = MultipartBody.Part.createFormData("img", imageName, requestFile);

        // Uses the separate upload service, not the one that saves the profile.
        Call<ResponseBody> responseBodyCall = mUploadImageApiService.uploadImage(body);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                isImageUpload = false;
                // The spinner is hidden before the reply is examined, whatever the outcome.
                pb_load_more.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {

                        String body = response.body().string();
                        JSONObject jsonObject = new JSONObject(body);
                        String success = jsonObject.getString("success");
                        // Only a success of "1" takes the server's name. After any other reply,
                        // imageName keeps the timestamp name set in handleCrop.
                        if (success.equals("1")) {
                            jsonObject.getString("msg");
                            try {

                                        imageName = jsonObject.getString("name");
                                 Log.e("","");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utils.hideProgressDialog();
                            Utils.showAttentiionAlertDialog(getActivity(), "Error in Uploading image.Please Check your Internet Connection.");
                        }
                        Log.e("responseBody", "responseBody" + response);
                    } catch (IOException e) {
                        Utils.hideProgressDialog();
                        Utils.showToast(getActivity(),e.getMessage());
                        e.printStackTrace();
                    } catch (JSONException e) {
                        Utils.hideProgressDialog();
                        Utils.showToast(getActivity(),e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // Any unsuccessful status shows the same alert, whatever the error body holds.
                    ResponseBody error = response.errorBody();
                    Gson gson = new Gson();
                    try {
                        Utils.hideProgressDialog();
                        Utils.showAttentiionAlertDialog(getActivity(), "Error in Uploading image.Please Check your Internet Connection.");
                    } catch (Exception e) {
                        Utils.hideProgressDialog();
                        Utils.showAttentiionAlertDialog(getActivity(), "Error in uploading image.Please Check you internet connection.");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                // A transport failure also hides the spinner, and imageName keeps the timestamp
                // name.
                isImageUpload = false;
                pb_load_more.setVisibility(View.GONE);
                Log.e("responseBody", "responseBody" + t.getLocalizedMessage());
                Utils.showServerErrorDialog(getActivity());
            }
        });
    }
}
