/*
 * Collects the sign-up fields, checks them in order in onClick and sends them with signUpApi. The
 * address field opens the place search, and onActivityResult fills it together with latitude and
 * longitude. The form is refused while latitude is still empty, so typed text alone is not enough.
 * The Retrofit callback passes the body, or null on failure, through sendToHandler to the handler.
 * On success "1" the handler shows a toast and finishes; otherwise it shows a dialog and keeps the
 * form.
 */
package com.alnovel.activities.loginRegister;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.home.customer.location.SearchLocationActivity;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up form opened from the login screen. The address is picked with SearchLocationActivity,
 * which also gives its coordinates. On success the user goes back to the login screen to sign in.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    /** Request code of the address search; its result code is 1. */
    private static final int REQUEST_ADDRESS = 1;

    private ImageView mBackButton;
    private EditText mFullName, mEmail, mPassword, mPhone, mAddress;
    private RadioGroup mUserTypeGroup;
    private TextView mSignUpButton;
    private APIService mAPIService;
    /**
     * Set only from a search result and empty until then, which the address check in onClick reads
     * as no address chosen.
     */
    private String latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        try {
            mAPIService = ApiUtils.getAPIService();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() throws Exception {
        mBackButton = findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);
        mFullName = findViewById(R.id.mFullName);
        mEmail = findViewById(R.id.mEmail);
        mPassword = findViewById(R.id.mPassword);
        mPhone = findViewById(R.id.mPhone);
        mAddress = findViewById(R.id.mAddress);
        mAddress.setOnClickListener(this);
        mUserTypeGroup = findViewById(R.id.mUserTypeGroup);
        mSignUpButton = findViewById(R.id.mSignUpButton);
        mSignUpButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBackButton:
                finish();
                break;
            case R.id.mAddress:
                startActivityForResult(new Intent(SignUpActivity.this, SearchLocationActivity.class), REQUEST_ADDRESS);
                break;
            // Validation stops at the first failing field.
            case R.id.mSignUpButton:
                if (mFullName.getText().toString().trim().equals("")) {
                    mFullName.setError(getString(R.string.error_full_name));
                    Utils.requestFocus(mFullName, this);
                } else if (mEmail.getText().toString().trim().equals("")) {
                    mEmail.setError(getString(R.string.error_email));
                    Utils.requestFocus(mEmail, this);
                } else if (!Utils.validateEmail(mEmail, this)) {
                    return;
                } else if (mPassword.getText().toString().equals("")) {
                    mPassword.setError(getString(R.string.error_signup_password));
                    Utils.requestFocus(mPassword, this);
                } else if (mPhone.getText().toString().trim().equals("")) {
                    mPhone.setError(getString(R.string.error_phone));
                    Utils.requestFocus(mPhone, this);
                } else if (mAddress.getText().toString().equals("") || latitude.equals("")) {
                    mAddress.setError(getString(R.string.error_address));
                } else {
                    Utils.checkConnection();
                    if (Utils.isConnected) {
                        try {
                            Utils.showProgressDialog(SignUpActivity.this);
                            signUpApi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.isConnected = false;
                        Utils.showInternetDialog(SignUpActivity.this, Utils.isConnected);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search's result code 1 with data counts; a cancelled search keeps the earlier
        // address and coordinates.
        if (requestCode == REQUEST_ADDRESS && resultCode == 1 && data != null) {
            mAddress.setText(data.getStringExtra("address"));
            // Clears an earlier no-address error once a place is chosen.
            mAddress.setError(null);
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
        }
    }

    /** Sends the form; no device token is known before sign-in, and the image fields stay empty. */
    private void signUpApi() throws Exception {
        // Any checked id other than the runner button, or none at all, signs up a customer as
        // "user".
        String userType = mUserTypeGroup.getCheckedRadioButtonId() == R.id.mRunnerRadio ? "runner" : "user";
        mAPIService.signUpApi(mFullName.getText().toString().trim(), mEmail.getText().toString().trim(),
                mPassword.getText().toString(), "", "android", userType, mAddress.getText().toString(),
                "", mPhone.getText().toString().trim(), latitude, longitude, "").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Null for a non-200 code, an empty body or a failed read, and the handler shows
                // the generic failure dialog for null.
                String resp = null;
                if (response.code() == 200 && response.body() != null) {
                    try {
                        resp = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("Err", response.message() + " : " + response.raw().toString());
                }
                sendToHandler(resp);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                call.cancel();
                // A network failure takes the same null path as a bad reply.
                sendToHandler(null);
            }
        });
    }

    private void sendToHandler(String resp) {
        Bundle bundle = new Bundle();
        Message message = new Message();
        // what 1 is the only code the handler acts on.
        message.what = 1;
        message.setTarget(handler);
        bundle.putString("success", resp);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String aResponse = msg.getData().getString("success");
            if (msg.what == 1) {
                // Hidden first so every outcome clears the progress dialog.
                Utils.hideProgressDialog();
                try {
                    if (aResponse == null) {
                        Utils.showDialog(SignUpActivity.this, getString(R.string.error_signup_failed));
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(aResponse);
                    String message = jsonObject.optString("message");
                    // getString throws when success is missing, and the catch then shows the
                    // generic failure dialog.
                    if (jsonObject.getString("success").equals("1")) {
                        // Back to the login screen that opened this one.
                        Utils.showToast(SignUpActivity.this, message.equals("") ? getString(R.string.signup_done) : message);
                        finish();
                    } else {
                        // A refusal uses the same fallback: the server's message if there is one,
                        // otherwise the generic failure text.
                        Utils.showDialog(SignUpActivity.this, message.equals("") ? getString(R.string.error_signup_failed) : message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showDialog(SignUpActivity.this, getString(R.string.error_signup_failed));
                }
            }
        }
    };
}
