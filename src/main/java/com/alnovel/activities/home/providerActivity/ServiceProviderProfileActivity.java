/*
 * Lets a service provider view and edit their profile: name, phone, address, a map marker at the
 * saved location, and a profile photo. Stored preferences fill the fields, which stay read-only
 * until the edit icon is tapped. A new photo goes through the camera or gallery, then a square
 * crop, and is uploaded at once. The server's file name for it is kept in imageName for the next
 * profile save. Tapping Done sends the profile; the reply goes through a Handler that writes the
 * new values back to preferences and returns the screen to view mode.
 */
package com.alnovel.activities.home.providerActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.R;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.ExifUtil;
import com.alnovel.utils.PrefData;
import com.alnovel.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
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
import retrofit2.Response;

public class ServiceProviderProfileActivity extends AppCompatActivity implements
        View.OnClickListener, OnMapReadyCallback{
    /**
     * Every runtime permission the photo flow checks and requests together: camera plus external
     * storage read and write, because camera output and crop output are written as files under
     * external storage.
     */
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code shared by the permission request and its result callback;
     * onRequestPermissionsResult tells its own request apart from others by this value.
     */
    private int PERMISSION_ALL = 1;
    private ImageView mBackButton,mEditImg;
    private GoogleMap mMap;
    private EditText mFullNameEditText, mAddressEditText, mPhoneEditText;
    private SupportMapFragment mapFragment;
    private APIService mAPIService;
    private APIService mUploadImageApiService;
    private ImageLoader imageLoader;
    private DisplayImageOptions imgDisplayOptions;
    /**
     * Coordinates are kept as strings as read from preferences; an empty string means no saved
     * location, and onMapReady then skips the marker.
     */
    private String latitude = "";
    private String longitude = "";
    private String address = "";
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private ImageView mEditProfileLay;
    private CircleImageView mProfileImg;
    private BottomSheetDialog mBottomSheetDialog;
    private TextView mDoneButton;
    private LinearLayout mEditImgLay;
    /**
     * The current image file: first the camera's output target, then replaced by the crop
     * destination in beginCrop. Its path is saved in onSaveInstanceState so it survives recreation
     * while another screen is open.
     */
    private File destinationRoot = null;
    private File file = null;
    private Bitmap bitMapPref, mBitmapImage;
    /**
     * Starts as a local timestamp name when a crop finishes and is replaced by the server-assigned
     * name after a successful upload. editProfileCustomerApi sends whatever value it holds, and an
     * empty string if no photo was chosen.
     */
    private String imageName = "";
    private ProgressBar pb_load_more;
    /**
     * True from the end of a crop until the upload reply reports success. While it is set, Done
     * shows a wait toast instead of saving, so the profile is never saved without the uploaded
     * image name.
     */
    private boolean isImageUpload;
    private boolean isSave;
    /**
     * Indexed by the GoogleMap type constants. MAP_TYPE_NORMAL has the value 1, and index 1 holds
     * MAP_TYPE_NORMAL, so MAP_TYPES[GoogleMap.MAP_TYPE_NORMAL] gives the normal map type.
     */
    private final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_NORMAL,
            GoogleMap.MAP_TYPE_HYBRID,
            GoogleMap.MAP_TYPE_TERRAIN,
            GoogleMap.MAP_TYPE_NONE};
    private String titleAddress = "";
    /**
     * Created on the main thread, so handleMessage runs on the main thread and may touch views.
     * editProfileCustomerApi posts the raw response body under the key "success" with what set to
     * 1.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // The "success" key names the bundle entry that holds the whole JSON body, and the
            // JSON has its own "success" field parsed below.
            String messageText = bundle.getString("success");
            if (msg.what == 1) {
                try{
                    Utils.hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(messageText);
                    // getString throws JSONException if "success" or "message" is missing; that is
                    // caught below, after the progress dialog has already been hidden.
                    String success = jsonObject.getString("success");
                    String message = jsonObject.getString("message");
                    if(success.equals("1")){

                        // The values are taken from the fields as they are now, not from the
                        // reply. These keys are the same ones setDataInViews reads, so the next
                        // launch shows the saved values.
                        PrefData.setStringPrefs(ServiceProviderProfileActivity.this,"key_full_name",mFullNameEditText.getText().toString());
                        PrefData.setStringPrefs(ServiceProviderProfileActivity.this,"key_address",mAddressEditText.getText().toString());
                        PrefData.setStringPrefs(ServiceProviderProfileActivity.this,"key_ph",mPhoneEditText.getText().toString());

                        // Returns the screen to view mode, reversing the toggle done by the
                        // mEditProfileLay click.
                        mDoneButton.setVisibility(View.GONE);
                        mEditProfileLay.setVisibility(View.VISIBLE);
                        mEditImgLay.setVisibility(View.GONE);

                        // The stored image URL changes only when the reply has a non-null
                        // profileImage. It is built by appending that name to a fixed base URL,
                        // and setDataInViews loads it next time.
                        if(!jsonObject.isNull("profileImage")){
                            PrefData.setStringPrefs(ServiceProviderProfileActivity.this,"key_profile_image","http://images.example/goBikeProject/profileImages/"+jsonObject.getString("profileImage"));
                        }

                    }else {
                        Utils.showToast(ServiceProviderProfileActivity.this,"Sorry, Enable to update profile, Please try Again.");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provider_profile);
        try{
            mAPIService = ApiUtils.getAPIService();
            mUploadImageApiService = ApiUtils.uploadImageAPIService();
            imageLoader = Utils.getImageLoader(this);
            imgDisplayOptions = Utils.getDisplayImageOptions();
            // A screen recreated while the camera or crop screen was open gets back its target file.
            if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
                file = new File(savedInstanceState.getString("file"));
            }
            initViews();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Order matters: setDataInViews fills latitude and longitude before initializingMap asks for
     * the map. The asynchronous onMapReady therefore always finds the coordinates in place.
     */
    private void initViews() throws Exception {
        mBackButton =  findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);

        mFullNameEditText = findViewById(R.id.mFullNameEditText);
        mAddressEditText = findViewById(R.id.mAddressEditText);
        mPhoneEditText = findViewById(R.id.mPhoneEditText);
        mProfileImg = findViewById(R.id.mProfileImg);
        mDoneButton = findViewById(R.id.mDoneButton);
        mDoneButton.setOnClickListener(this);

        mEditImgLay = findViewById(R.id.mEditImgLay);
        mEditImgLay.setOnClickListener(this);
        mEditProfileLay = findViewById(R.id.mEditProfileLay);
        mEditProfileLay.setOnClickListener(this);

        pb_load_more = findViewById(R.id.pb_load_more);

        setDataInViews();
        initializingMap();
    }

    private void setDataInViews() {
        // Fields start disabled (view mode); the mEditProfileLay click enables them.
        Utils.disableEditText(mFullNameEditText);
        Utils.disableEditText(mPhoneEditText);
        Utils.disableEditText(mAddressEditText);

        mFullNameEditText.setText(PrefData.getStringPrefs(this,"key_full_name",""));
        mPhoneEditText.setText(PrefData.getStringPrefs(this,"key_ph",""));
        mAddressEditText.setText(PrefData.getStringPrefs(this,"key_address",""));

        // An empty URL or a failed load falls back to the default user drawable in the listener's
        // onLoadingFailed.
        getImgUrlInImageView(PrefData.getStringPrefs(this,"key_profile_image",""));

        latitude = PrefData.getStringPrefs(this,"key_current_latitude","");
        longitude = PrefData.getStringPrefs(this,"key_current_longitude","");

        // The marker title uses the stored address, not the field, so edits made on this screen do
        // not change it until the next launch.
        titleAddress = PrefData.getStringPrefs(this,"key_address","");
    }

    private void getImgUrlInImageView(String profileImage) {
        imageLoader.displayImage(profileImage, mProfileImg, imgDisplayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mProfileImg.setImageResource(R.drawable.user_default);
            }
            @Override public void onLoadingCancelled(String imageUri, View view) {}
            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
            @Override public void onLoadingStarted(String imageUri, View view) {}
        });
        mProfileImg.setBorderWidth(2);
    }

    private void initializingMap() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.frameMapView);
        // If the layout has no fragment with this id, no map callback is registered and onMapReady
        // never runs.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Both strings must be non-empty to place a marker. Double.parseDouble throws
        // NumberFormatException on a non-numeric value such as "abc", and nothing here catches it.
        if(latitude != null && !latitude.isEmpty() &&
                longitude != null && !longitude.isEmpty() ) {
            LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor("#e47030"), hsv);
            float hue = hsv[0];
            mMap.addMarker(new MarkerOptions().position(latLng)
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_yellow_marker))
                    .title(titleAddress));
            // The camera is centred first and then animated to zoom level 9, so the zoom happens
            // around the marker.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.setMapType(MAP_TYPES[GoogleMap.MAP_TYPE_NORMAL]);
            mMap.animateCamera(CameraUpdateFactory.zoomTo(9));
        } else {
            mMap.setMapType(MAP_TYPES[GoogleMap.MAP_TYPE_NORMAL]);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mBackButton:
                onBackPressed();
                break;
            case R.id.mDoneButton:
                // checkConnection refreshes the shared static flag Utils.isConnected, which the
                // next line reads.
                Utils.checkConnection();
                if (Utils.isConnected){
                    try {
                        // While a photo upload is pending the save is refused, so the request
                        // never carries the temporary local imageName.
                        if(isImageUpload){
                            Utils.showToast(this,"Please wait image is uploading");
                        }else {
                            // The progress dialog opened here is closed by the Handler on a 200
                            // reply. The other paths shown in editProfileCustomerApi show a server
                            // error dialog instead.
                            Utils.showProgressDialog(this);
                            editProfileCustomerApi();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Utils.isConnected = false;
                    Utils.showInternetDialog(this,Utils.isConnected);
                }
                break;
            case R.id.mEditImgLay:
                // Missing any one of the three permissions triggers a request for all of them. The
                // chooser then opens from onRequestPermissionsResult instead of here.
                if (!hasPermissions(this, PERMISSIONS)){
                    ActivityCompat.requestPermissions( this, PERMISSIONS,PERMISSION_ALL);
                }else {
                    try {
                        bottomSheetDialog();
                    }catch (Exception e){e.printStackTrace();}
                }
                break;
            case R.id.mEditProfileLay:

                // Enters edit mode: Done and the photo-edit control appear and the edit icon
                // hides. The Handler reverses all three after a successful save.
                mDoneButton.setVisibility(View.VISIBLE);
                mEditProfileLay.setVisibility(View.GONE);
                mEditImgLay.setVisibility(View.VISIBLE);

                // Enabling is posted to each field's message queue, so it runs after this click
                // has been handled. The cursor is then placed at the end of the name text, for
                // example at position 5 for "Alice".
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
                mAddressEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.enableEditText(mAddressEditText);
                    }
                });
                break;
        }
    }
    private void uploadImageApi() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // bitMapPref keeps a reference to the same bitmap that is sent.
        bitMapPref = mBitmapImage;
        // JPEG at quality 100 into memory; the whole encoded image is held as one byte array and
        // sent as the multipart part "img" named with the current imageName.
        mBitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byte_arr = stream.toByteArray();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), byte_arr);
        MultipartBody.Part body = MultipartBody.Part.createFormData("img", imageName, requestFile);
        mUploadImageApiService.uploadImage(body).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try{
                        String responseBody = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String success = jsonObject.getString("success");
                        // A success reply carries a "name" field. Only this branch clears
                        // isImageUpload and hides the spinner, so after any failure Done keeps
                        // showing the wait message.
                        if(success.equals("1")){
                            String msg = jsonObject.getString("msg");
                            try{
                                imageName = jsonObject.getString("name");
                                Log.e("","");
                                isImageUpload = false;
                                pb_load_more.setVisibility(View.GONE);
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            Utils.hideProgressDialog();
                            Utils.showAttentiionAlertDialog(ServiceProviderProfileActivity.this,"Error in Uploading image.Please Check your Internet Connection.");
                        }
                        Log.e("responseBody","responseBody"+response);
                    }catch(IOException e){
                        Utils.hideProgressDialog();
                        Utils.showToast(ServiceProviderProfileActivity.this,e.getMessage());
                        e.printStackTrace();
                    }catch(JSONException e){
                        Utils.hideProgressDialog();
                        Utils.showToast(ServiceProviderProfileActivity.this,e.getMessage());
                        e.printStackTrace();
                    }
                }else {
                    // A non-2xx status gets the same alert whatever the error body contains.
                    ResponseBody error = response.errorBody();
                    Gson gson = new Gson();
                    try {
                        Utils.hideProgressDialog();
                        Utils.showAttentiionAlertDialog(ServiceProviderProfileActivity.this,"Error in Uploading image.Please Check your Internet Connection.");
                    } catch (Exception e) {
                        Utils.hideProgressDialog();
                        Utils.showAttentiionAlertDialog(ServiceProviderProfileActivity.this,"Error in uploading image.Please Check you internet connection.");
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("responseBody","responseBody"+t.getLocalizedMessage());
                Utils.showServerErrorDialog(ServiceProviderProfileActivity.this);
            }
        });
    }

    private void editProfileCustomerApi() throws Exception {
        // The request mixes stored preferences (id, email, user type, runner id) with the three
        // edited fields and imageName. The literal "" and "normal" arguments are passed as fixed
        // values in their positions.
        String userIdPref = PrefData.getStringPrefs(this,"key_user_id","");
        String fullName = mFullNameEditText.getText().toString();
        String address = mAddressEditText.getText().toString();
        String mobileNo = mPhoneEditText.getText().toString();
        String emailId = PrefData.getStringPrefs(this,"key_email_id","");
        String userType = PrefData.getStringPrefs(this,"key_user_type","");
        String runnerId = PrefData.getStringPrefs(this,"key_runner_id","");
        mAPIService.userProfileApi(userIdPref,fullName,emailId,"",mobileNo,userType,address,runnerId,"normal","",imageName).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Only status 200 with a body reaches the Handler. The body string is read on this
                // callback and handed over in a Message, and the Handler parses it.
                if(response.code() == 200 && response.body() != null) {
                    try {
                        String responseBody = response.body().string();
                        Bundle bundle = new Bundle();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.setTarget(handler);
                        bundle.putString("success", responseBody);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.showServerErrorDialog(ServiceProviderProfileActivity.this);
                    }
                }else {
                    // Any other status ends the request and tells the user; Done can be tapped
                    // again.
                    Log.e("Err", response.message() + " : " + response.raw().toString());
                    call.cancel();
                    Utils.showServerErrorDialog(ServiceProviderProfileActivity.this);
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A transport failure ends the request the same way.
                call.cancel();
                Utils.showServerErrorDialog(ServiceProviderProfileActivity.this);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            // Only the path is saved; onCreate rebuilds the File from it.
            outState.putString("file", file.getPath());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults are not checked, so the chooser opens whether or not the user granted.
        if (requestCode == PERMISSION_ALL) {
            try {
                bottomSheetDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Any request code other than PERMISSION_ALL leads to a fresh request for the full
            // permission set.
            ActivityCompat.requestPermissions( this, PERMISSIONS,PERMISSION_ALL);
        }
    }

    /**
     * Runtime checks only apply from Android M on, so older versions, a null context or a null
     * array all give true. Otherwise one denied permission is enough for false; for example,
     * camera granted but write storage denied gives false.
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

    private void getCurrentAddress() throws Exception {
        // Reverse geocoding needs both coordinates; with either one empty the method does nothing
        // and address keeps its value.
        if(!latitude.equals("") && !longitude.equals("")){
            Geocoder geocoder;
            List<Address> addresses = null;
            geocoder = new Geocoder(ServiceProviderProfileActivity.this, Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(Double.parseDouble(latitude),Double.parseDouble(longitude), 1);
                // Only the first result's first address line is kept. An empty result list makes
                // get(0) throw IndexOutOfBoundsException, which this catch does not handle and
                // which leaves the method.
                String addressLine = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                this.address = addressLine;
            } catch (IOException e) {
                e.printStackTrace();
                // On IOException the method calls itself again with the same coordinates.
                getCurrentAddress();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 3 is the camera: it wrote to file, so that file is the crop source. A
        // cancelled capture (not RESULT_OK) is ignored.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            try {
                beginCrop(Uri.fromFile(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4) {
            if (intent != null) {
                beginCrop(intent.getData());
            } else {
                Toast.makeText(this, "No Profile Pic Selected", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, intent);
        }
    }

    private void bottomSheetDialog() throws Exception {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View bottom = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_file_chooser, null);
        mBottomSheetDialog.setContentView(bottom);
        // The chooser views are looked up in the dialog after setContentView; each listener is
        // attached only if its view was found.
        TextView mCancelClick = mBottomSheetDialog.findViewById(R.id.mCancelClick);
        LinearLayout mCameraLay = mBottomSheetDialog.findViewById(R.id.mCameraLay);
        LinearLayout mGalleryLay = mBottomSheetDialog.findViewById(R.id.mGalleryLay);

        if (mCameraLay != null) {
            mCameraLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openCamera();
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }
        if (mGalleryLay != null) {
            mGalleryLay.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    openGallery();
                }
            });
        }
        if (mCancelClick != null) {
            mCancelClick.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });
        }
        mBottomSheetDialog.show();
    }

    private void openGallery() {
        // Request code 4 marks the gallery result in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
    }

    private void openCamera() {
        // makeDirectory must run first, because it sets file, which becomes the camera's output
        // target.
        makeDirectory();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        // From API 23 on, a FileProvider content URI built from the package name plus ".provider"
        // is passed to the camera app; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        // Request code 3 marks the camera result in onActivityResult.
        startActivityForResult(intent, 3);
    }

    private void makeDirectory() {
        // The directory is created if missing; in both branches file becomes a new "<current
        // millis>.jpg" inside it.
        destinationRoot = new File(Environment.getExternalStorageDirectory() + "/AmazingBike/user");
        if (!destinationRoot.exists()) {
            destinationRoot.mkdirs();
            String avatar = String.valueOf(System.currentTimeMillis());
            // set image name to file
            file = new File(destinationRoot + "/" + avatar + ".jpg");
        } else {
            String avatar = String.valueOf(System.currentTimeMillis());
            // set image name to file
            file = new File(destinationRoot + "/" + avatar + ".jpg");
        }
    }

    private void beginCrop(Uri source) {
        // crop output goes to a new timestamped file in the app's directory
        destinationRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AmazingBike/user");
        if (!destinationRoot.exists()) {
            destinationRoot.mkdirs();
            String avatar = System.currentTimeMillis() + ".jpg";
            // set image name to file
            file = new File(destinationRoot + "/" + avatar);
        } else {
            String avatar = System.currentTimeMillis() + ".jpg";
            // set image name to file
            file = new File(destinationRoot + "/" + avatar);
        }
        // beginCrop reassigns file, so from here on file points at the crop output, not the camera
        // capture. The crop is forced square and its result comes back with Crop.REQUEST_CROP.
        Crop.of(source, Uri.fromFile(file)).asSquare().start(this);
    }

    /**
     * Decodes the image at the given URI and rotates it according to its EXIF orientation. If
     * decoding throws IOException, mBitmapImage keeps its previous value.
     */
    public void CropImage(String mCroppedFilePath) {
        try {
            mBitmapImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(mCroppedFilePath));
            int orientation = ExifUtil.getExifOrientation(this, Uri.parse(mCroppedFilePath));
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage, orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // A recreated screen has no chooser open.
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
            // The cropped file is decoded into memory before it is deleted; the upload then sends
            // only the in-memory bitmap, so the file is no longer needed.
            CropImage(String.valueOf(Uri.fromFile(file)));
            if (file.exists()) {
                file.delete();
            }
            // The temporary name is the current time in milliseconds plus ".jpg". The upload sends
            // it as the part's file name, and a successful reply replaces it.
            imageName = String.valueOf(System.currentTimeMillis())+".jpg";
            // The preview shows the new photo before the upload finishes; the spinner and
            // isImageUpload mark the upload as pending until the reply arrives.
            mProfileImg.setImageBitmap(mBitmapImage);
            isImageUpload = true;
            pb_load_more.setVisibility(View.VISIBLE);
            try {
                uploadImageApi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // A crop error shows the library's error message. A plain cancel matches neither
            // branch and does nothing.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
