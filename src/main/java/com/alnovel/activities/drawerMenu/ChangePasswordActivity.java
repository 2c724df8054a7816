/*
 * Lets a user change their password. A tap on the reset control checks the three fields in turn,
 * checks connectivity, shows a progress dialog and sends the stored email with the old, new and
 * confirm passwords through Retrofit. The asynchronous callback does not touch the fields; it
 * hands the raw response text to handler as a message with what 1. Handler, running on the main
 * thread, hides the progress dialog, parses the JSON, and either clears the fields or shows a
 * dialog. Other HTTP statuses and network failures end in the server error dialog instead.
 */
package com.alnovel.activities.drawerMenu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.alnovel.R;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.PrefData;
import com.alnovel.utils.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBackButton;
    private EditText mOldPassword,mNewPassword,mConfirmPassword;
    private APIService mAPIService;
    private MaterialRippleLayout mResetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // If getAPIService or any lookup in initViews throws, the exception is only printed, and
        // views set up after that point get no click listeners.
        try {
            mAPIService = ApiUtils.getAPIService();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() throws Exception {
        mOldPassword = findViewById(R.id.mOldPassword);
        mNewPassword = findViewById(R.id.mNewPassword);
        mConfirmPassword = findViewById(R.id.mConfirmPassword);
        mResetPassword = findViewById(R.id.mResetPassword);
        mBackButton = findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);

        setOnClickListenerRippleEffect();

    }

    /**
     * Checks stop at the first failure, so each tap flags at most one field: old empty, then new
     * empty, then confirm empty, then confirm not matching new. Empty means exactly "", so a value
     * made only of spaces passes.
     */
    private void setOnClickListenerRippleEffect() throws Exception {
        mResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOldPassword.getText().toString().equals("")){
                    mOldPassword.setError(getResources().getString(R.string.error_old_password));
                    Utils.requestFocus(mOldPassword,ChangePasswordActivity.this);}
                else if (mNewPassword.getText().toString().equals("")){
                    mNewPassword.setError(getResources().getString(R.string.error_new_password));
                    Utils.requestFocus(mNewPassword,ChangePasswordActivity.this);}
                else if (mConfirmPassword.getText().toString().equals("")){
                    mConfirmPassword.setError(getResources().getString(R.string.error_confirm_password));
                    Utils.requestFocus(mConfirmPassword,ChangePasswordActivity.this);}
                else if (!mConfirmPassword.getText().toString().equals(mNewPassword.getText().toString())){
                    mConfirmPassword.setError(getResources().getString(R.string.error_same_password));
                    Utils.requestFocus(mConfirmPassword,ChangePasswordActivity.this);}
                else {
                    // checkConnection refreshes the shared static Utils.isConnected flag that the
                    // next line reads.
                    Utils.checkConnection();
                    if (Utils.isConnected) {
                        try {
                            // The progress dialog opened here is closed by handler once a 200
                            // response with a body has been read.
                            Utils.showProgressDialog(ChangePasswordActivity.this);
                            changePasswordApi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        Utils.isConnected = false;
                        Utils.showInternetDialog(ChangePasswordActivity.this,Utils.isConnected);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mBackButton:
                onBackPressed();
                break;
        }
    }

    /**
     * Arguments are passed as email, new, old, confirm, and this order must match the APIService
     * declaration.
     */
    private void changePasswordApi() throws Exception {
        // The email comes from preferences under key_email_id and is "" if it was never stored.
        String email=  PrefData.getStringPrefs(this,"key_email_id","");
        String conformPassword = mConfirmPassword.getText().toString();
        String oldPassword= mOldPassword.getText().toString();
        String newPassword= mNewPassword.getText().toString();

        mAPIService.changePasswordApi(email,newPassword,oldPassword,conformPassword).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Only HTTP 200 with a body is passed on. Any other status is logged and reported
                // as a server error.
                if(response.code() == 200 && response.body() != null) {
                    try {
                        // A body can be read only once. A read failure reports a server error
                        // instead of reaching handler.
                        String resp = response.body().string();
                        Bundle bundle = new Bundle();
                        // handleMessage checks both what 1 and the key success, so these must stay
                        // in step with it.
                        Message message = new Message();
                        message.what = 1;
                        message.setTarget(handler);
                        bundle.putString("success", resp);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.showServerErrorDialog(ChangePasswordActivity.this);
                    }
                }else{
                    Log.e("Err", response.message() + " : " + response.raw().toString());
                    call.cancel();
                    Utils.showServerErrorDialog(ChangePasswordActivity.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                call.cancel();
                Utils.showServerErrorDialog(ChangePasswordActivity.this);
            }
        });
    }

    /**
     * The handler is created with no Looper argument during activity construction, so it binds to
     * the main thread, and its messages run where views may be updated.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            String aResponse = msg.getData().getString("success");

            if((msg.what == 1)) {
                try {
                    Utils.hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(aResponse);
                    // A missing success key throws JSONException and shows the attention alert.
                    // Any value other than "1" is answered with the wrong-password dialog.
                    if (jsonObject.getString("success").equals("1")) {
                        // Fields are cleared only on success, so a failed attempt can be corrected
                        // without retyping everything.
                        mOldPassword.setText("");
                        mNewPassword.setText("");
                        mConfirmPassword.setText("");

                        Utils.showDialog(ChangePasswordActivity.this,"Password has changed successfully.");

                    } else {
                        Utils.showDialog(ChangePasswordActivity.this,"Enter correct Password.");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showAttentiionAlertDialog(ChangePasswordActivity.this, getString(R.string.login_error_server));
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result.
        finish();
    }
}
