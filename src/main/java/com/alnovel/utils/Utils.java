package com.alnovel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alnovel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Helpers every screen uses: connectivity, dialogs, toasts, image loading, dates, form fields. */
public class Utils {

    /** Result of the last checkConnection(). */
    public static boolean isConnected = false;

    private static Context appContext;
    private static ProgressDialog progressDialog;

    /** Set by the Application at start. */
    static void setAppContext(Context context) {
        appContext = context;
    }

    /** Keeps the application context of the first context given, should the Application not have set it. */
    static void keepContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Sets isConnected from the device's active network. */
    public static void checkConnection() {
        isConnected = false;
        if (appContext == null) return;
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return;
        NetworkInfo info = manager.getActiveNetworkInfo();
        isConnected = info != null && info.isConnected();
    }

    public static void showProgressDialog(Context context) {
        keepContext(context);
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.utils_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    public static void showAttentiionAlertDialog(Context context, String message) {
        showAlert(context, context.getString(R.string.utils_attention), message);
    }

    /** Ends a failed request on screen: the progress dialog goes and the server alert shows. */
    public static void showServerErrorDialog(Context context) {
        hideProgressDialog();
        showAttentiionAlertDialog(context, context.getString(R.string.login_error_server));
    }

    public static void showDialog(Context context, String message) {
        showAlert(context, null, message);
    }

    /** Tells the user there is no connection; shows nothing when connected. */
    public static void showInternetDialog(Context context, boolean connected) {
        if (!connected) {
            showAlert(context, context.getString(R.string.utils_no_internet_title),
                    context.getString(R.string.utils_no_internet_message));
        }
    }

    private static void showAlert(Context context, String title, String message) {
        keepContext(context);
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null);
        if (title != null) builder.setTitle(title);
        builder.show();
    }

    public static void showToast(Context context, String message) {
        keepContext(context);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The shared ImageLoader, configured on first use. */
    public static ImageLoader getImageLoader(Context context) {
        keepContext(context);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default)
                .showImageForEmptyUri(R.drawable.user_default)
                .showImageOnFail(R.drawable.user_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /** "yyyy-MM-dd" (the date half of the server's "yyyy-MM-dd HH:mm:ss") as e.g. "05 Mar 2024". */
    public static String getFormattedDate(String date) {
        return reformat(date, "yyyy-MM-dd", "dd MMM yyyy");
    }

    /** "HH:mm:ss" (the time half) as e.g. " 02:30 PM"; the leading space parts it from a date joined before it. */
    public static String getFormattedTime(String time) {
        return " " + reformat(time, "HH:mm:ss", "hh:mm a");
    }

    private static String reformat(String value, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(value));
        } catch (ParseException | NullPointerException e) {
            return value;
        }
    }

    /** Focuses the field and opens the keyboard for it. */
    public static void requestFocus(View view, Activity activity) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /** True for a well-formed email; otherwise sets the field's error, focuses it and returns false. */
    public static boolean validateEmail(EditText field, Activity activity) {
        String email = field.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            field.setError(activity.getString(R.string.utils_invalid_email));
            requestFocus(field, activity);
            return false;
        }
        return true;
    }

    public static void enableEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setEnabled(true);
        editText.setCursorVisible(true);
    }

    public static void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setEnabled(false);
        editText.setCursorVisible(false);
    }
}
