/*
 * Runs the customer home screen: a bottom bar with three tabs that swap fragments in one
 * container, a sliding side drawer with menu links and logout, and popups for order-status
 * broadcasts. Tab clicks go through onClick to performBottomNavigation, which records
 * currentPositionDrawer, posts the fragment replacement and calls changeIcons to restyle the bar
 * and toolbar. changeIcons also sets the type string that the broadcast receiver reads to decide
 * whether to refresh orders. Activity results and permission replies are forwarded to the fragment
 * found under its class-name tag. Logout runs as a Retrofit call whose body goes to a Handler,
 * which clears preferences and opens the login screen.
 */
package com.alnovel.activities.home.customer.homeClass;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.drawerMenu.ChangePasswordActivity;
import com.alnovel.activities.drawerMenu.FaqActivity;
import com.alnovel.activities.drawerMenu.SupportActivity;
import com.alnovel.activities.drawerMenu.TermsConditionActivity;
import com.alnovel.activities.loginRegister.LoginActivity;
import com.alnovel.animation.FilterAnimation;
import com.alnovel.fragments.featuredFragment.FeaturedFragment;
import com.alnovel.fragments.myProfileFragment.MyProfileFragment;
import com.alnovel.fragments.ordersFragments.MyOrderFragment;
import com.alnovel.interfaces.OnItemNotificationListener;
import com.alnovel.model.customer.orders.CurrentOrdersModel;
import com.alnovel.retrofit.APIService;
import com.alnovel.retrofit.ApiUtils;
import com.alnovel.utils.PrefData;
import com.alnovel.utils.Utils;
import com.soundcloud.android.crop.Crop;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the single click listener for the drawer toggle, the drawer's featured link, logout,
 * search and the three tabs, and tells them apart by view id in onClick.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView featured_img, my_order_img, my_profile,mSearchImg,mEditImg;
    private LinearLayout mFeaturedLay, mMyOrderLay, mMyProfileLay,logoutLay;
    private RelativeLayout menuLay,headerLayout,drawer_slide_lay,mfeaturedClick;
    private FilterAnimation filterAnimation;
    /**
     * Starts at -1 so the first performBottomNavigation call for any tab differs from it and
     * builds a fragment; afterwards it holds 1, 2 or 3, the tab last selected.
     */
    private int currentPositionDrawer = -1;
    private APIService mAPIService;
    private TextView my_order_txt, featured_text, profileText,mDoneButton,titleToolbar;
    /**
     * Empty until changeIcons first runs, then "1", "2" or "3" for the tab shown; the broadcast
     * receiver refreshes the order list only while it is "2".
     */
    private String type = "";
    private OnItemNotificationListener onItemNotificationListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        try {

            // Written on every creation: marks the session as a logged-in user and clears the
            // order-tracking flag, which onResume clears again.
            PrefData.setBooleanPrefs(HomeActivity.this, "is_login", true);
            PrefData.setBooleanPrefs(HomeActivity.this, "is_user", true);
            PrefData.setBooleanPrefs(HomeActivity.this, "tracking_order_Screen", false);

            // Order matters: filterAnimation must exist before the layout listeners from
            // initializeAnimations fire, initViews must run first because those listeners attach
            // to views it looks up, and initialzingFragment comes last because it clicks
            // mFeaturedLay. Any exception in this chain is only printed, so the screen can appear
            // with no tab loaded.
            mAPIService = ApiUtils.getAPIService();
            filterAnimation = new FilterAnimation(HomeActivity.this);
            initViews();
            initializeAnimations();
            initialzingFragment();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initialzingFragment() {
        // Posting with zero delay defers the click until onCreate has returned and the current
        // message is done, so tab 1 opens through onClick exactly as a user tap would.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFeaturedLay.performClick();
            }
        },0);
    }

    /**
     * Every view field is null until this runs, so it must come before any method that touches
     * them.
     */
    private void initViews() {
        drawer_slide_lay=findViewById(R.id.drawer_slide_lay);
        headerLayout=findViewById(R.id.headerLayout);
        menuLay=findViewById(R.id.menuLay);
        menuLay.setOnClickListener(this);
        mfeaturedClick=findViewById(R.id.mfeaturedClick);
        mfeaturedClick.setOnClickListener(this);
        logoutLay=findViewById(R.id.logoutLay);
        logoutLay.setOnClickListener(this);
        mFeaturedLay=findViewById(R.id.mFeaturedLay);
        mFeaturedLay.setOnClickListener(this);
        mMyOrderLay=findViewById(R.id.mMyOrderLay);
        mMyOrderLay.setOnClickListener(this);
        mMyProfileLay=findViewById(R.id.mMyProfileLay);
        mMyProfileLay.setOnClickListener(this);
        mSearchImg=findViewById(R.id.mSearchImg);
        mSearchImg.setOnClickListener(this);

        my_profile=findViewById(R.id.my_profile);
        featured_img=findViewById(R.id.featured_img);
        my_order_img=findViewById(R.id.my_order_img);

        mEditImg=findViewById(R.id.mEditImg);
        mDoneButton=findViewById(R.id.mDoneButton);
        titleToolbar=findViewById(R.id.titleToolbar);
        featured_text=findViewById(R.id.featured_text);
        my_order_txt=findViewById(R.id.my_order_txt);
        profileText=findViewById(R.id.profileText);
    }

    private void initializeAnimations() {
        // Waits for the first layout pass so the drawer is attached and measured; the listener
        // removes itself, so this sizing and setup happen once.
        drawer_slide_lay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                drawer_slide_lay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Drawer width is 80% of the screen width in integer math: on a 1080 px screen,
                // 1080 * 80 / 100 = 864 px. Multiplying first keeps precision; dividing first
                // would give 1080 / 100 * 80 = 800.
                int width = (getResources().getDisplayMetrics().widthPixels * 80) / 100;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                drawer_slide_lay.setLayoutParams(params);
                // Runs after the new width is applied, so FilterAnimation receives the drawer with
                // its final layout params.
                filterAnimation.initializeFilterAnimations(drawer_slide_lay);
            }
        });
        // Same one-shot pattern for the header: the listener removes itself, then hands the
        // laid-out header to FilterAnimation.
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                filterAnimation.initializeOtherAnimations(headerLayout);
            }
        });
    }

    /**
     * These public handlers with a single View parameter are not registered in initViews; that
     * signature is the form android:onClick in a layout calls. Each toggles the drawer, then opens
     * its screen.
     */
    public void faqClick(View view) {
        filterAnimation.toggleSliding();
        startActivity(new Intent(HomeActivity.this, FaqActivity.class));
    }

    public void mTermClick(View view) {
        filterAnimation.toggleSliding();
        startActivity(new Intent(HomeActivity.this, TermsConditionActivity.class));

    }

    /**
     * Builds a store link from this app's own package name, so the rating page always matches the
     * installed app.
     */
    public void mRateClick(View view) {
        filterAnimation.toggleSliding();
        final String appPackageName = this.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // No store app installed, fall back to the web listing
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void mSupportClick(View view) {
        filterAnimation.toggleSliding();
        startActivity(new Intent(HomeActivity.this, SupportActivity.class));
    }

    public void changePasswordClick(View view) {
        filterAnimation.toggleSliding();
        startActivity(new Intent(HomeActivity.this, ChangePasswordActivity.class));
    }
    @Override
    public void onClick(View view) {

        // Dispatches by view id; ids not listed here fall through and do nothing.
        switch (view.getId()){

            case R.id.logoutLay:

                // checkConnection refreshes Utils.isConnected, which is read right after. Logout
                // only starts when a connection is reported, and is sent only after Yes.
                Utils.checkConnection();
                if (Utils.isConnected) {
                    try {
                        // The drawer is toggled before the confirmation dialog is built, so the
                        // dialog is not shown on top of the sliding panel.
                        filterAnimation.toggleSliding();
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setTitle("Logout");
                        builder.setMessage("Do you really want to logout?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    getLogoutApi();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // No needs no action: AlertDialog buttons dismiss the dialog themselves.
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                    // Passes false to showInternetDialog for the no-connection case.
                    Utils.isConnected=false;
                    Utils.showInternetDialog(HomeActivity.this,Utils.isConnected);
                }

                break;
            case R.id.mSearchImg:
                try {
                    // The tag is the fragment class's full name, the same tag addFragment uses, so
                    // the lookup finds the featured fragment; a new instance is created only to
                    // read that name. instanceof is false for null, so search does nothing while
                    // another tab has replaced it.
                    String tagFragment=new FeaturedFragment().getClass().getName();
                    Fragment fragment= getSupportFragmentManager().findFragmentByTag(tagFragment);

                    if (fragment instanceof FeaturedFragment)
                        ((FeaturedFragment)fragment).handleSearchBarLayout();

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.menuLay:

                filterAnimation.toggleSliding();

                break;
            // The drawer's featured link closes the drawer and selects tab 1; if tab 1 is already
            // current, no new fragment is built.
            case R.id.mfeaturedClick:
                try {
                    filterAnimation.toggleSliding();
                    performBottomNavigation(1);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                  break;
            case R.id.mFeaturedLay:
                try
                {
                    performBottomNavigation(1);

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.mMyOrderLay:
                try
                {
                    performBottomNavigation(2);

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.mMyProfileLay:
                try
                {
                    performBottomNavigation(3);

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * For pos 1, 2 or 3 a new fragment is built only when pos differs from currentPositionDrawer.
     * Example: with tab 2 current, tapping orders again leaves fragment null, so nothing is
     * replaced, but changeIcons(2) still runs. Any other pos builds nothing, is still stored, and
     * changeIcons ignores it.
     */
    private void performBottomNavigation(int pos) {

        Fragment fragment = null;
        String tagFragment = null;

        Bundle bundle = null;
        if (pos == 1) {

            if (currentPositionDrawer != pos) {

                fragment = new FeaturedFragment();
                tagFragment = fragment.getClass().getName();

                // Each new tab fragment gets an empty Bundle as its arguments.
                bundle = new Bundle();

            }

        }
        else if (pos == 2) {
            if (currentPositionDrawer != pos) {
                fragment = new MyOrderFragment();
                tagFragment = fragment.getClass().getName();

                bundle = new Bundle();

            }


        }
        else if (pos == 3) {
            if (currentPositionDrawer != pos) {
                fragment = new MyProfileFragment();
                tagFragment = fragment.getClass().getName();

                bundle = new Bundle();

            }

        }
        if (fragment != null && tagFragment != null) {


            // fragment, tagFragment and bundle are reassigned above, so they are not effectively
            // final; these copies let the anonymous Runnable capture them.
            Fragment finalFragment = fragment;
            String finalTagFragment = tagFragment;
            Bundle finalBundle = bundle;
            // On the UI thread runOnUiThread runs the Runnable at once; addFragment then posts the
            // real transaction to the next loop turn.
            HomeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        addFragment(finalFragment, finalTagFragment, finalBundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Recorded whether or not a fragment was built, so a repeat tap on the current tab changes
        // nothing.
        currentPositionDrawer = pos;

        changeIcons(pos);
    }

    /**
     * Posts to a Handler on the current thread's looper, then replaces whatever is in mContainer
     * with this fragment under TagFragment. Every later findFragmentByTag lookup in this class
     * depends on that tag, and replace removes the old tab's fragment, so only the shown tab can
     * be found.
     */
    private void addFragment(Fragment fragment, final String TagFragment, final Bundle bundle) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager mFragManager = getSupportFragmentManager();
                FragmentTransaction mTransaction = mFragManager.beginTransaction();
                mTransaction.replace(R.id.mContainer, fragment, TagFragment);
                // Arguments are set after replace is queued but before the commit runs;
                // setArguments is only allowed before the fragment is added to a manager.
                if (bundle!=null)
                    fragment.setArguments(bundle);

                // commitAllowingStateLoss lets the change go through even after the activity state
                // is saved, at the cost that it may be lost on restore; executePendingTransactions
                // then runs it now, so the fragment is findable by tag straight away.
                mTransaction.commitAllowingStateLoss();
                mFragManager.executePendingTransactions();
            }
        },0);

    }

    /**
     * For the chosen tab sets type, the toolbar title and which of search, edit and done are
     * visible, then marks that tab's icon and text as selected and resets the other two. Values
     * other than 1, 2 or 3 change nothing.
     */
    private void changeIcons(int pos) {

        if (pos == 1) {
            // type mirrors the tab as a string; the broadcast receiver compares it with "2".
            type = "1";
            titleToolbar.setText("Menu");
            mSearchImg.setVisibility(View.VISIBLE);

            mEditImg.setVisibility(View.GONE);
            mDoneButton.setVisibility(View.GONE);

            featured_img.setImageResource(R.drawable.feature_selected);
            my_order_img.setImageResource(R.drawable.order);
            my_profile.setImageResource(R.drawable.my_profile);

            featured_text.setTextColor(getResources().getColor(R.color.colorWhiteSelected));

            my_order_txt.setTextColor(getResources().getColor(R.color.colorWhite));
            profileText.setTextColor(getResources().getColor(R.color.colorWhite));

        }
        else if (pos == 2) {
            type = "2";

            titleToolbar.setText("My Orders");
            mSearchImg.setVisibility(View.GONE);
            mEditImg.setVisibility(View.GONE);
            mDoneButton.setVisibility(View.GONE);

            featured_img.setImageResource(R.drawable.featured);
            my_order_img.setImageResource(R.drawable.order_selected);
            my_profile.setImageResource(R.drawable.my_profile);

            featured_text.setTextColor(getResources().getColor(R.color.colorWhite));

            my_order_txt.setTextColor(getResources().getColor(R.color.colorWhiteSelected));
            profileText.setTextColor(getResources().getColor(R.color.colorWhite));


        }
        else if (pos == 3) {

            type = "3";

            titleToolbar.setText("Profile");
            mSearchImg.setVisibility(View.GONE);

            // Tab 3 shows the edit icon and does not set mDoneButton, so the done button keeps
            // whatever visibility it had.
            mEditImg.setVisibility(View.VISIBLE);

            featured_img.setImageResource(R.drawable.featured);
            my_order_img.setImageResource(R.drawable.order);
            my_profile.setImageResource(R.drawable.profile_selected);

            featured_text.setTextColor(getResources().getColor(R.color.colorWhite));

            my_order_txt.setTextColor(getResources().getColor(R.color.colorWhite));
            profileText.setTextColor(getResources().getColor(R.color.colorWhiteSelected));


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Each request code is checked by its own if, so a code matching none is ignored. A
        // forwarded result is dropped when the target fragment is not the current tab, because the
        // lookup then returns null.
        if (requestCode==100)
        {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(new FeaturedFragment().getClass().getName());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode==3)
        {

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(new MyProfileFragment().getClass().getName());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
         }
        if (requestCode==4)
        {

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(new MyProfileFragment().getClass().getName());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
         }
        if (requestCode==Crop.REQUEST_CROP) {

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(new MyProfileFragment().getClass().getName());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Codes 1, 3, 4 and Crop.REQUEST_CROP all go to the profile fragment, which handles them itself.
        if (requestCode==1)
        {

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(new MyProfileFragment().getClass().getName());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // A "completed" type, in any letter case, makes the order fragment, if shown, run its
        // getItemNotificationListener().
        if (requestCode==500)
        {
            if(data!=null&&data.getStringExtra("type").equalsIgnoreCase("completed")) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(new MyOrderFragment().getClass().getName());
                if (fragment != null)
                    ((MyOrderFragment)fragment).getItemNotificationListener();
            }
        }
        // Chooses a tab from the "featured" extra: "back" in any case, such as "BACK", selects tab
        // 1; any other value selects tab 2. If that tab is already current, only the icons are
        // refreshed.
        if (requestCode==250)
        {
            if(data!=null)
            {
                  if(data.getStringExtra("featured").equalsIgnoreCase("back"))
                      performBottomNavigation(1);
                  else
                      performBottomNavigation(2);

            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        // Only permission request 200 is handled, and only the featured fragment receives it.
        if (requestCode == 200) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(new FeaturedFragment().getClass().getName());
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Shows a progress dialog, reads the stored user id (empty string if none was saved) and
     * enqueues the logout call asynchronously; the caller returns at once.
     */
    private void getLogoutApi() throws Exception{
        Utils.showProgressDialog(HomeActivity.this);
        String userid=PrefData.getStringPrefs(this,"key_user_id","");

        Call<ResponseBody> logoutCall = mAPIService.getLogoutApi(userid);
        logoutCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                // Only HTTP 200 with a body counts; any other code, even another 2xx such as 201,
                // goes to the error branch.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // string() reads the whole response stream, which can be consumed once, so
                        // the text is kept in s and passed on in the message.
                        String s = response.body().string();
                        Bundle bundle = new Bundle();
                        Message message = new Message();
                        // what = 1 is the only value handleMessage acts on; the body travels in
                        // the Bundle under "success".
                        message.what = 1;
                        message.setTarget(handler);
                        bundle.putString("success", s);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.showServerErrorDialog(HomeActivity.this);
                    }
                } else {
                    // Unsuccessful response: end the request and tell the user
                    Log.e("Err", response.message() + " : " + response.raw().toString());
                    call.cancel();
                    Utils.showServerErrorDialog(HomeActivity.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                // Network or conversion failure: the call is cancelled and the server error dialog
                // shown.
                call.cancel();
                Utils.showServerErrorDialog(HomeActivity.this);
            }
        });
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it binds to the
     * looper of the thread creating the activity. The lint annotation silences the warning about a
     * non-static inner Handler holding the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The payload is read before what is checked; messages with any other what are
            // ignored.
            String aResponse = msg.getData().getString("success");

            if (msg.what == 1) {
                try {
                    // The progress dialog is hidden before parsing, so it also closes when the
                    // reply is not valid JSON or reports failure.
                    Utils.hideProgressDialog();

                    JSONObject jsonObject = new JSONObject(aResponse);
                    // The user has already confirmed; the app signs out only after the server
                    // replied with success "1". Any other reply hides the progress dialog and
                    // shows nothing.
                    if (jsonObject.getString("success").equals("1")) {
                        // The 300 ms delay lets the progress dialog close before the
                        // screen changes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Clears every stored preference, including the is_login and
                                // is_user flags set in onCreate. NEW_TASK with CLEAR_TASK starts
                                // LoginActivity in a fresh task with nothing under it, and finish
                                // ends this screen as well, so Back cannot return here.
                                PrefData.clearWholePreference(HomeActivity.this);
                                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                finish();
                            }
                        },300);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON or lacks "success" ends here, printed only.
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Receives "home" local broadcasts carrying a Parcelable "model". Title checks are
     * case-sensitive substring tests, each independent: "Order accepted" opens the accepted
     * dialog, while "Order Accepted" matches none, and a title containing both "Route" and "Door"
     * opens two dialogs.
     */
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras()!=null){
                CurrentOrdersModel model=intent.getParcelableExtra("model");
                if (model.getTitle().contains("accepted")){
                      try {
                          getAcceptedDialog();
                      }
                     catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (model.getTitle().contains("Rejected")){
                    try {
                        getRejectedDialog();
                    }
                  catch (Exception e) {
                     e.printStackTrace();
                 }
                }
                if (model.getTitle().contains("Route")){
                    try {
                        getInRouteDialog();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (model.getTitle().contains("Door")){
                    try {
                        getAtDoor();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (model.getTitle().contains("Completed")){
                    try {
                        getCompleteDialog();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                 // The order list is refreshed only while tab 2 is shown; the fragment lookup can
                 // still return null, which is checked.
                 if (type.equals("2")){
                     MyOrderFragment fragment = (MyOrderFragment) getSupportFragmentManager().findFragmentByTag(new MyOrderFragment().getClass().getName());
                     if (fragment != null)
                         fragment.getItemNotificationListener();
                 }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // key_is_app_open is set true in onStart and onResume and false in onPause, onDestroy and
        // on Back, so it follows whether this screen is in the foreground.
        PrefData.setBooleanPrefs(HomeActivity.this,"key_is_app_open",true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        PrefData.setBooleanPrefs(HomeActivity.this,"key_is_app_open",true);
        PrefData.setBooleanPrefs(HomeActivity.this,"tracking_order_Screen",false);
        // Registered in onResume and unregistered in onPause, so the two calls stay paired and
        // broadcasts sent while paused are not received.
        LocalBroadcastManager.getInstance(HomeActivity.this).registerReceiver(broadcastReceiver,new IntentFilter("home"));
      }

    @Override
    protected void onPause() {
        super.onPause();

        PrefData.setBooleanPrefs(HomeActivity.this,"key_is_app_open",false);
        LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(broadcastReceiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PrefData.setBooleanPrefs(HomeActivity.this,"key_is_app_open",false);

    }

    @Override
    public void onBackPressed() {
          // Back does not pop to an earlier screen: it sends the user to the launcher home screen,
          // then finishes this activity.
          PrefData.setBooleanPrefs(HomeActivity.this,"key_is_app_open",false);
           Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
    }

    /**
     * Despite its name this is a setter: it stores the listener in onItemNotificationListener.
     */
    public void getItemNotificationListener(OnItemNotificationListener onItemNotificationListener) {
        this.onItemNotificationListener=onItemNotificationListener;
    }

    /**
     * The five status dialogs share one pattern, differing only in layout: a titleless Dialog
     * filling the screen with a transparent window background, so only the layout's own drawing
     * shows, where OK and the close icon both dismiss it. Exceptions are declared and caught by
     * the broadcast receiver.
     */
    public void getAcceptedDialog() throws Exception {

        final Dialog mDialog = new Dialog(HomeActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_order_accepted);

        // getWindow() is checked because it can be null; without a window the dialog keeps its
        // default size and background.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }

        Button mOkClick=mDialog.findViewById(R.id.mOkClick);
        ImageView close=mDialog.findViewById(R.id.close);
        mOkClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Same as getAcceptedDialog with the rejected layout; opened for titles containing "Rejected".
     */
    public void getRejectedDialog() throws Exception {
        final Dialog mDialog = new Dialog(HomeActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_order_rejected);

        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }

        Button mOkClick=mDialog.findViewById(R.id.mOkClick);
        ImageView close=mDialog.findViewById(R.id.close);
        mOkClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Same pattern with the in-route layout; opened for titles containing "Route".
     */
    public void getInRouteDialog() throws Exception {
        final Dialog mDialog = new Dialog(HomeActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_in_route_order);

        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }

        Button mOkClick=mDialog.findViewById(R.id.mOkClick);
        ImageView close=mDialog.findViewById(R.id.close);
        mOkClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Same pattern with the at-door layout; opened for titles containing "Door".
     */
    public void getAtDoor() throws Exception {
        final Dialog mDialog = new Dialog(HomeActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_at_door_order);

        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
        Button mOkClick=mDialog.findViewById(R.id.mOkClick);
        ImageView close=mDialog.findViewById(R.id.close);
        mOkClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Same pattern with the completed layout; opened for titles containing "Completed", which also
     * triggers the order refresh when tab 2 is shown.
     */
    public void getCompleteDialog() throws Exception {
        final Dialog mDialog = new Dialog(HomeActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_order_completed_sucessfully);

        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
        Button mOkClick=mDialog.findViewById(R.id.mOkClick);
        ImageView close=mDialog.findViewById(R.id.close);
        mOkClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


}
