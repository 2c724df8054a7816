/*
 * Lets a user send a support request made of an email address and a description. Tapping submit
 * checks both fields, checks connectivity, shows a progress dialog, and posts the stored user id,
 * the email and the description through Retrofit. The callback forwards the raw response text to
 * handler as a message with what 1. Handler hides the progress dialog, parses the JSON, and on
 * success clears the fields and shows a thank-you alert. Back simply closes the screen.
 */
package com.alnovel.activities.drawerMenu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.PrefData;
import com.alnovel.utils.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_submit;
    private ImageView mBackButton;
    private EditText mEmailId,mDescription;
    private APIService mAPIService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // If setup throws, the error is only printed, and any listener not yet attached stays
        // unset.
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
        mEmailId = findViewById(R.id.mEmailId);
        mDescription = findViewById(R.id.mDescription);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mBackButton:
                onBackPressed();
                break;
            case R.id.tv_submit:
                // Checks run in order and stop at the first failure: empty email, then an email
                // rejected by Utils.validateEmail, then an empty description. Empty means exactly
                // "".
                if (mEmailId.getText().toString().equals("")){
                    mEmailId.setError(getResources().getString(R.string.error_email));
                    Utils.requestFocus(mEmailId,this);}
                else if (!Utils.validateEmail(mEmailId,this)){
                    // A false result ends the tap here. Any message to the user is left to
                    // Utils.validateEmail.
                    return;}
                else if (mDescription.getText().toString().equals("")){
                    mDescription.setError(getResources().getString(R.string.error_mobile));
                    Utils.requestFocus(mDescription,this);}
                else {
                    // checkConnection updates the static Utils.isConnected flag read on the next
                    // line.
                    Utils.checkConnection();
                    if (Utils.isConnected) {
                        try {
                            Utils.showProgressDialog(SupportActivity.this);
                            getSupportApi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        Utils.isConnected = false;
                        Utils.showInternetDialog(SupportActivity.this,Utils.isConnected);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void getSupportApi() throws Exception {
        // The user id comes from preferences under key_user_id and is "" if none is stored. It is
        // sent even when empty.
        String mUserId = PrefData.getStringPrefs(this, "key_user_id","");
        String emailId =  mEmailId.getText().toString();
        String des     = mDescription.getText().toString();
        mAPIService.getSupportApi(mUserId,emailId,des).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Only HTTP 200 with a body reaches handler. Other statuses, a failed body read
                // and network failures all show the server error dialog.
                if(response.code() == 200 && response.body() != null) {
                    try {
                        String resp = response.body().string();
                        Bundle bundle = new Bundle();
                        // handleMessage acts only on what 1 and reads the text back from the
                        // success key.
                        Message message = new Message();
                        message.what = 1;
                        message.setTarget(handler);
                        bundle.putString("success", resp);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.showServerErrorDialog(SupportActivity.this);
                    }
                }else{
                    Log.e("Err", response.message() + " : " + response.raw().toString());
                    call.cancel();
                    Utils.showServerErrorDialog(SupportActivity.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                call.cancel();
                Utils.showServerErrorDialog(SupportActivity.this);
            }
        });
    }


    /**
     * The handler is built during activity construction without a Looper, so it runs on the main
     * thread, where the form fields can be changed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            String aResponse = msg.getData().getString("success");

            if((msg.what == 1)) {
                try {
                    // The dialog is hidden first, so it goes away even if the parsing that follows
                    // fails.
                    Utils.hideProgressDialog();
                    // A body that is not a JSON object, or one lacking success or message, throws;
                    // the exception is only printed, and the user sees no dialog.
                    JSONObject jsonObject = new JSONObject(aResponse);
                    String mResponse = jsonObject.getString("success");
                    jsonObject.getString("message");

                    // Only "1" gives feedback. Any other value leaves the form as it is, with no
                    // message.
                    if (mResponse.equals("1")) {
                        mEmailId.setText("");
                        mDescription.setText("");


                        // OK has no click handler, so dismissing the alert leaves the user on this
                        // screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SupportActivity.this);
                        builder.setTitle("Support");
                        builder.setMessage("Thanx for contacting us.We will contact you soon");
                        builder.setPositiveButton("OK", null);
                        builder.show();

                    }
                }catch (Exception e) {e.printStackTrace();}
            }
        }
    };
}
