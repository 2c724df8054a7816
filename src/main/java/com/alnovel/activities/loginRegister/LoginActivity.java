/*
 * Signs the user in, or sends a forgot-password request for the typed email, through one shared
 * Retrofit path. send picks the call by request code, and its callback hands the body to the
 * main-thread handler tagged with that code, or with FAILED when no body could be read. The
 * handler reads the JSON reply. A success flag other than "1" shows the server's message, and a
 * forgot-password reply is shown as a dialog. A login reply is stored in preferences by saveUser,
 * after which openHome picks the next screen by user type and closes this one.
 */
package com.alnovel.activities.loginRegister;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.alnovel.activities.home.providerActivity.MyNewTaskActivity;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.PrefData;
import com.alnovel.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: signs in with email and password, stores the user for the other screens and opens
 * HomeActivity (customer) or MyNewTaskActivity (runner). Also sends the forgot-password request
 * and opens sign up.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Message codes: LOGIN and FORGOT tag a reply by the request that made it, and FAILED marks a
     * reply with no readable body.
     */
    private static final int LOGIN = 1, FORGOT = 2, FAILED = 3;
    /** Prefixes of key_profile_image that MyProfileFragment and ServiceProviderProfileActivity use. */
    private static final String USER_IMAGE_URL = "http://media.example/goBikeProject/profileImages/";
    private static final String RUNNER_IMAGE_URL = "http://images.example/goBikeProject/profileImages/";

    private EditText mEmailEditText, mPasswordEditText;
    private TextView mLoginButton, mForgotPassword, mSignUp;
    private APIService mAPIService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A signed-in user goes straight to the screen the last session set (is_user true: customer).
        if (PrefData.getBooleanPrefs(this, "is_login")) {
            // Returns right after, before setContentView, so no login form is built when skipping
            // ahead.
            openHome(PrefData.getBooleanPrefs(this, "is_user"));
            return;
        }
        setContentView(R.layout.activity_login);
        mAPIService = ApiUtils.getAPIService();
        mEmailEditText = findViewById(R.id.mEmailEditText);
        mPasswordEditText = findViewById(R.id.mPasswordEditText);
        mLoginButton = findViewById(R.id.mLoginButton);
        mLoginButton.setOnClickListener(this);
        mForgotPassword = findViewById(R.id.mForgotPassword);
        mForgotPassword.setOnClickListener(this);
        mSignUp = findViewById(R.id.mSignUp);
        mSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mLoginButton:
                if (!checkEmail()) {
                    return;
                }
                // The password is checked untrimmed, so only an empty field is refused.
                if (mPasswordEditText.getText().toString().equals("")) {
                    mPasswordEditText.setError(getString(R.string.login_error_password));
                    Utils.requestFocus(mPasswordEditText, this);
                    return;
                }
                send(LOGIN);
                break;
            case R.id.mForgotPassword:
                if (checkEmail()) {
                    // A forgot-password request needs only a valid email, not a password.
                    send(FORGOT);
                }
                break;
            case R.id.mSignUp:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
        }
    }

    /** The email field is filled and well formed; otherwise its error is set. */
    private boolean checkEmail() {
        if (mEmailEditText.getText().toString().trim().equals("")) {
            mEmailEditText.setError(getString(R.string.login_error_email));
            Utils.requestFocus(mEmailEditText, this);
            return false;
        }
        return Utils.validateEmail(mEmailEditText, this);
    }

    private void send(final int what) {
        Utils.checkConnection();
        if (!Utils.isConnected) {
            Utils.showInternetDialog(this, Utils.isConnected);
            return;
        }
        Utils.showProgressDialog(this);
        String email = mEmailEditText.getText().toString().trim();
        // Both requests share the callback and handler below; only the message code tells their
        // replies apart.
        Call<ResponseBody> call = what == LOGIN
                ? mAPIService.loginApi(email, mPasswordEditText.getText().toString(), "", "android")
                : mAPIService.forgotPasswordApi(email);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Stays null for a non-200 code, an empty body or a failed read, and each of these
                // becomes FAILED.
                String body = null;
                if (response.code() == 200 && response.body() != null) {
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("Err", response.message() + " : " + response.raw().toString());
                }
                Message message = handler.obtainMessage(body == null ? FAILED : what);
                Bundle bundle = new Bundle();
                bundle.putString("success", body);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Network errors carry no bundle; the handler returns on FAILED before reading
                // one.
                handler.sendEmptyMessage(FAILED);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Hidden before any other check so every outcome, even a closing screen, clears the
            // progress dialog.
            Utils.hideProgressDialog();
            if (isFinishing()) {
                return;
            }
            if (msg.what == FAILED) {
                Utils.showAttentiionAlertDialog(LoginActivity.this, getString(R.string.login_error_server));
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(msg.getData().getString("success"));
                String message = jsonObject.optString("message");
                // optString gives "1" for both the string and the number 1, and "" when success is
                // missing, which counts as a refusal.
                if (!jsonObject.optString("success").equals("1")) {
                    Utils.showAttentiionAlertDialog(LoginActivity.this, message);
                } else if (msg.what == FORGOT) {
                    Utils.showDialog(LoginActivity.this, message);
                } else {
                    Object data = jsonObject.get("data");
                    // data may be an array or an object, and only the first array element is used;
                    // an empty array throws into the server-error dialog below.
                    JSONObject user = data instanceof JSONArray ? ((JSONArray) data).getJSONObject(0) : (JSONObject) data;
                    openHome(saveUser(user));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showAttentiionAlertDialog(LoginActivity.this, getString(R.string.login_error_server));
            }
        }
    };

    /** Stores the signed-in user under the keys the screens read; true for a customer. */
    private boolean saveUser(JSONObject user) {
        String userType = user.optString("usertype");
        // Case is ignored, so "User" is a customer; any other type, including a missing one, opens
        // the runner screen.
        boolean isUser = userType.equalsIgnoreCase("user");
        PrefData.setStringPrefs(this, "key_user_id", user.optString("id"));
        PrefData.setStringPrefs(this, "key_full_name", user.optString("fullname"));
        PrefData.setStringPrefs(this, "key_email_id", user.optString("email"));
        PrefData.setStringPrefs(this, "key_ph", user.optString("phoneno"));
        PrefData.setStringPrefs(this, "key_address", user.optString("address"));
        PrefData.setStringPrefs(this, "key_user_type", userType);
        PrefData.setStringPrefs(this, "key_current_latitude", user.optString("current_latitude"));
        PrefData.setStringPrefs(this, "key_current_longitude", user.optString("current_longitude"));
        // The image name is stored with the prefix for the user type in front; a missing name
        // leaves only the prefix.
        PrefData.setStringPrefs(this, "key_profile_image",
                (isUser ? USER_IMAGE_URL : RUNNER_IMAGE_URL) + user.optString("profileImage"));
        // isNull covers both a missing key and JSON null, which optString would otherwise store as
        // the text "null".
        PrefData.setStringPrefs(this, "key_runner_id", user.isNull("runnerid") ? "" : user.optString("runnerid"));
        return isUser;
    }

    private void openHome(boolean isUser) {
        startActivity(new Intent(this, isUser ? HomeActivity.class : MyNewTaskActivity.class));
        // Finishing removes the login screen, so pressing back on the next screen does not return
        // here.
        finish();
    }
}
