/*
 * Shows the customer's current order as one card and sends taps to order tracking, the phone
 * dialer, the messaging app or an order detail screen. The layout is inflated once and cached in
 * mRootView, and the image loader, display options, view references and listeners are set up at
 * that point. The host must call setDataInViews after the view exists, because it stores the order
 * in model, which every click handler reads. Order status "0" splits the behaviour: a tap on the
 * card body opens OrderDetailActivity only for status "0", tracking needs any other status, and
 * call and message need runner details.
 */
package com.alnovel.fragments.ordersFragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.alnovel.R;
import com.alnovel.activities.home.customer.order.OrderDetailActivity;
import com.alnovel.activities.home.track.TrackOrderActivity;
import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;
import com.alnovel.model.customer.orders.CurrentOrdersModel;
import com.alnovel.model.customer.orders.PlaceOrders;
import com.alnovel.model.serviceProvider.ProductData;
import com.alnovel.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CurrentOrderFragment extends Fragment implements View.OnClickListener {


    private View mRootView;
    private TextView mTextNoData, orderStatus, mGrandTotalText, mDateTime, runnerName, mMessageClick, mCallClick;
    private LinearLayout mainLayout;
    private ImageView mRestaurantImage;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions imgDisplayOptions = null;
    /**
     * Holds the order from the last setDataInViews call that had data. It is null until that call,
     * and a later call with no data leaves it unchanged.
     */
    private CurrentOrdersModel model = null;

    private MaterialRippleLayout mOrderDetailLay,rippleCall,rippleMessage;
    private CircleImageView runnerImage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the cached view on later calls, so the views and listeners are built once per
        // fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_current_order, container, false);
            // Any exception during setup is only printed; the inflated view is still returned.
            try {

                imageLoader = Utils.getImageLoader(getActivity());

                imgDisplayOptions = Utils.getDisplayImageOptions();

                initViews();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mRootView;
        } else {
            return mRootView;
        }
    }

    /**
     * Every lookup goes through mRootView, so this must run after inflation. Taps on mainLayout go
     * to this fragment's onClick, while the three ripple layouts get their own listeners in
     * setRippleListeners.
     */
    private void initViews() throws Exception {

        mTextNoData = (TextView) mRootView.findViewById(R.id.mTextNoData);
        orderStatus = (TextView) mRootView.findViewById(R.id.orderStatus);
        mGrandTotalText = (TextView) mRootView.findViewById(R.id.mGrandTotalText);
        mDateTime = (TextView) mRootView.findViewById(R.id.mDateTime);
        runnerName = (TextView) mRootView.findViewById(R.id.runnerName);
        mMessageClick = (TextView) mRootView.findViewById(R.id.mMessageClick);
        mCallClick = (TextView) mRootView.findViewById(R.id.mCallClick);

        mainLayout = (LinearLayout) mRootView.findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(this);
        mOrderDetailLay = (MaterialRippleLayout) mRootView.findViewById(R.id.mOrderDetailLay);
        mRestaurantImage = (ImageView) mRootView.findViewById(R.id.mRestaurantImage);
        runnerImage = (CircleImageView) mRootView.findViewById(R.id.runnerImage);
        rippleCall = (MaterialRippleLayout) mRootView.findViewById(R.id.rippleCall);
        rippleMessage = (MaterialRippleLayout) mRootView.findViewById(R.id.rippleMessage);
        setRippleListeners();

    }

    private void setRippleListeners() throws Exception {

        mOrderDetailLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Status "0" means no runner has accepted the order yet
                if (model.getStatus().equals("0")){

                    Utils.showAttentiionAlertDialog(getActivity(),"Your order is not accepted by any Runner");

                }else {
                    // getActivity() is null while the fragment is detached. Because the activity
                    // starts the tracking screen, the result for request code 500 is delivered to
                    // the activity, not to this fragment.
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), TrackOrderActivity.class);
                        intent.putExtra("model",model);
                        getActivity().startActivityForResult(intent,500);
                    }
                }
            }
        });

        rippleCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Call and message are gated on runner details rather than on status, so they work
                // whenever a runner is attached.
                if (model.getRunnerDetails() != null){
                    if (getActivity() != null) {

                        // ACTION_DIAL only opens the dialer with the runner's number filled in and
                        // does not place the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getRunnerDetails().getPhoneno()));
                        startActivity(callIntent);

                    }
                }else {
                    Utils.showAttentiionAlertDialog(getActivity(),"Your order is not accepted by any Runner");
                }


            }
        });

        rippleMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (model.getRunnerDetails() != null){
                    if (getActivity() != null) {
                        // Both branches open the messaging app with an sms: URI that holds the
                        // runner's number.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getActivity().startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse( "sms:" + model.getRunnerDetails().getPhoneno())));
                        }
                        else {
                            getActivity().startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("sms:" + model.getRunnerDetails().getPhoneno())));
                        }

                    }
                }else {
                    Utils.showAttentiionAlertDialog(getActivity(),"Your order is not accepted by any Runner");
                }

            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void setDataInViews(CurrentOrdersModel currentOrdersModel,String hasData) {

        if (currentOrdersModel != null) {
            if (!hasData.equalsIgnoreCase("false")) {

                model = currentOrdersModel;
                mainLayout.setVisibility(View.VISIBLE);
                mTextNoData.setVisibility(View.GONE);
                String dateTimeDesired = currentOrdersModel.getOrder_date_time();

                // The text before the first space is formatted as the date and the text after it
                // as the time. The two are shown on separate lines.
                String[] dateAndTime=dateTimeDesired.split(" ");

                String date = dateAndTime[0];
                String time = dateAndTime[1];

                date=Utils.getFormattedDate(date);

                time=Utils.getFormattedTime(time);

                mDateTime.setText(date+"\n"+time);

                // Status "0" shows "waiting" and clears the runner name. Any other status shows
                // "Confirmed" and sets the runner name only when runner details exist.
                if(currentOrdersModel.getStatus().equalsIgnoreCase("0")){

                    orderStatus.setText("waiting");
                    runnerName.setText("");
                }else {
                    orderStatus.setText("Confirmed");
                    if (currentOrdersModel.getRunnerDetails() != null) {
                        runnerName.setText(currentOrdersModel.getRunnerDetails().getFullname());
                    }
                }

                String totalPrice=currentOrdersModel.getItemPrice();
                // The item price string is shown as received, prefixed with the currency code.
                mGrandTotalText.setText("INR " + totalPrice);
                // The business image path is appended to a fixed base folder. The runner's picture
                // comes from a separate profile folder and is requested only when runner details
                // exist.
                String imgUrl =  "http://media.example/goBikeProject/Business_Images/"+currentOrdersModel.getImage_path();

                getImgUrlInImageView(imgUrl);

                if (currentOrdersModel.getRunnerDetails() != null){

                    String runnerImgUrl = "http://media.example/goBikeProject/profileImages/"+currentOrdersModel.getRunnerDetails().getImgpath();

                    getImageViewRunner(runnerImgUrl);
                }


            } else {
                mTextNoData.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            }
        } else {
            mTextNoData.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Loads asynchronously into the restaurant image using the options shared with the runner
     * image.
     */
    private void getImgUrlInImageView(String imgUrl) {
        imageLoader.displayImage(imgUrl, mRestaurantImage, imgDisplayOptions);
    }

    private void getImageViewRunner(String imgUrl) {
        imageLoader.displayImage(imgUrl, runnerImage, imgDisplayOptions);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.mainLayout:
// Only orders that no runner has accepted rebuild a PlaceOrders from the stored model and open the
// detail screen; for other statuses a tap on the card does nothing.
if (model.getStatus().equals("0")){
                PlaceOrders placeOrders = new PlaceOrders();
                placeOrders.setTip(model.getTip());
                placeOrders.setUserId(model.getUser_id());
                placeOrders.setRestaurantname(model.getBus_name());
                placeOrders.setLatitude(model.getBus_lat());
                placeOrders.setLongitude(model.getBus_lon());
                placeOrders.setAddress(model.getAddress());
                placeOrders.setResturantid(model.getRestaurantId());

                ArrayList<SelectedQuantityFeaturedModel> list = new ArrayList<>();
                double grandTotal = 0;
                // Rebuilds the item list and recomputes the total rather than reusing the stored
                // price. For example, price "12.5" with quantity "2" adds 25.0. A quantity that is
                // not a plain integer, such as "2.0", makes Integer.parseInt throw
                // NumberFormatException.
                for (ProductData productData : model.getmProductArraylist()) {
                    SelectedQuantityFeaturedModel selectedQuantityFeaturedModel = new SelectedQuantityFeaturedModel();

                    selectedQuantityFeaturedModel.setPrice(productData.getPrice());
                    selectedQuantityFeaturedModel.setQuantity(Integer.parseInt(productData.getQuantity()));
                    selectedQuantityFeaturedModel.setSubCategoryName(productData.getProductname());
                    list.add(selectedQuantityFeaturedModel);

                    double price = Double.parseDouble(selectedQuantityFeaturedModel.getPrice());
                    // The int quantity goes through a string and back to double, so 2 becomes 2.0
                    // before the multiplication.
                    double quantity = Double.parseDouble(String.valueOf(selectedQuantityFeaturedModel.getQuantity()));
                    grandTotal += quantity * price;
                }
                // String.valueOf on a double always keeps a decimal part, so a total of 25 is
                // stored as "25.0".
                placeOrders.setGrandtotal(String.valueOf(grandTotal));
                placeOrders.setArraylist(list);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // PlaceOrders travels to OrderDetailActivity as an intent extra under the key
                // "placeOrders".
                intent.putExtra("placeOrders", placeOrders);
                startActivity(intent);
}

                break;
            default:
                break;

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from TrackOrderActivity do not reach this method, because that screen is started
        // through the host activity.
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("","");

    }
}
