/*
 * Binds a provider's task list inside MyNewTaskActivity. Each bind fills the text fields from the
 * TaskModel, loads the customer's profile picture, and starts a TaskAdapterViewHolder whose
 * callback loads a map image into the row. It also wires the row's buttons: accept and reject each
 * check connectivity, show a progress dialog and call the activity's getAcceptRejectApi. The
 * accepted button opens ServiceTrackOrderActivity for a result, and the call and message buttons
 * hand the phone number to the dialer or the messaging app. The image loader comes from Utils
 * once, at construction, and is shared by every row.
 */
package com.alnovel.adapters.providerTaskAdapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.alnovel.R;
import com.alnovel.activities.home.providerActivity.MyNewTaskActivity;
import com.alnovel.activities.home.providerActivity.ServiceTrackOrderActivity;
import com.alnovel.model.serviceProvider.TaskModel;
import com.alnovel.threads.TaskAdapterViewHolder;
import com.alnovel.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference. getItemCount and onBindViewHolder read it directly,
     * so changes to it need a matching notify call on this adapter.
     */
    private ArrayList<TaskModel> mArraylist;
    /**
     * Typed as MyNewTaskActivity rather than a plain Context, because the click handlers call its
     * getAcceptRejectApi and startActivityForResult.
     */
    private MyNewTaskActivity mContext;

    private ImageLoader imageLoader = null;

    private DisplayImageOptions imgDisplayOptions = null;

    public MyTaskAdapter(ArrayList<TaskModel> mArraylist, MyNewTaskActivity mContext) {
        this.mArraylist = mArraylist;
        this.mContext = mContext;

        //initialize imageLoader
        imageLoader = Utils.getImageLoader(mContext);
        imgDisplayOptions = Utils.getDisplayImageOptions();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the row the RecyclerView's
        // layout params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_my_task, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final TaskModel taskModel = mArraylist.get(position);
        // A new TaskAdapterViewHolder is created and started on every bind. Its callback captures
        // this viewHolder, so the map image is set only while the holder still shows the task it
        // was started for.
        viewHolder.frameImage.setTag(taskModel);
        TaskAdapterViewHolder taskAdapterViewHolder = new TaskAdapterViewHolder(taskModel);
        taskAdapterViewHolder.setOnResult(new TaskAdapterViewHolder.onResult() {
            @Override
            public void setOnResultAPI(String mapImage, List<LatLng> points) {
                try {
                    // Comparison is by identity, so a rebind to any other TaskModel object, even
                    // one with equal data, makes the late result be dropped.
                    if (viewHolder.frameImage.getTag() == taskModel) {
                        getMapUrlInImageView(mapImage,viewHolder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        taskAdapterViewHolder.start();

        // Each step is in its own try block, so a failure while filling the views, such as an
        // order time with no space, still lets the click listeners be attached.
        try {
            setDataInViews(viewHolder,taskModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //set on click listener ripple effect
        try {
            setOnClickListenerRippleEffect(viewHolder,taskModel);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return mArraylist.size();
    }


    /**
     * Looks up every child view once per inflated row, so binds reuse the references instead of
     * searching the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mServiceText;
        private TextView mCustomerName;
        private TextView mCustomerMobileNo;
        private TextView mCustomerAddress;
        private TextView mDateTime;
        private MaterialRippleLayout mAccept;
        private MaterialRippleLayout mRejectClick;
        private LinearLayout mCustomerCallLay;
        private ImageView mProfileImg;
        private LinearLayout mCustomerMessage;
        private LinearLayout mainViewLayout;
        private MaterialRippleLayout mAccepted;
        private LinearLayout mAcceptRejectLay;

        /**
         * Its tag holds the TaskModel most recently bound to this holder, which the map-image
         * callback checks before loading.
         */
        private ImageView frameImage;
        private FrameLayout frameMap;



        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mDateTime = (TextView) itemView.findViewById(R.id.mDateTime);
            mServiceText = (TextView) itemView.findViewById(R.id.mServiceText);
            mCustomerName = (TextView) itemView.findViewById(R.id.mCustomerName);
            mCustomerMobileNo = (TextView) itemView.findViewById(R.id.mCustomerMobileNo);
            mCustomerAddress = (TextView) itemView.findViewById(R.id.mCustomerAddress);
            mAcceptRejectLay = (LinearLayout) itemView.findViewById(R.id.mAcceptRejectLay);
            mAccept = (MaterialRippleLayout) itemView.findViewById(R.id.mAccept);
            mAccepted = (MaterialRippleLayout) itemView.findViewById(R.id.mAccepted);

            mRejectClick = (MaterialRippleLayout) itemView.findViewById(R.id.mRejectClick);
            mCustomerCallLay = (LinearLayout) itemView.findViewById(R.id.mCustomerCallLay);
            mProfileImg = (ImageView) itemView.findViewById(R.id.mProfileImg);
            mCustomerMessage = (LinearLayout) itemView.findViewById(R.id.mCustomerMessage);
            mainViewLayout = (LinearLayout) itemView.findViewById(R.id.mainViewLayout);

            frameMap = (FrameLayout) itemView.findViewById(R.id.frameMap);
            frameImage = (ImageView) itemView.findViewById(R.id.frameImage);

        }
    }

    @SuppressLint("SetTextI18n")
    private void setDataInViews(final ViewHolder viewHolder,final TaskModel taskModel) throws Exception {
        viewHolder.mServiceText.setText(taskModel.getBus_name());
        viewHolder.mCustomerName.setText(taskModel.getCustomerDetailModel().getFullname());
        viewHolder.mCustomerMobileNo.setText(taskModel.getCustomerDetailModel().getPhoneno());
        viewHolder.mCustomerAddress.setText(taskModel.getCustomerDetailModel().getAddress());
        String orderDate = taskModel.getOrder_date_time();
        // The order time must contain a space that separates the date from the time. A value "d t"
        // splits into ["d", "t"] and is formatted into "d', 't'" with a comma and no space. A
        // value with no space makes index 1 throw, and the exception is caught in
        // onBindViewHolder.
        String[] orderData = orderDate.split(" ");
        String date = Utils.getFormattedDate(orderData[0]);
        String time = Utils.getFormattedTime(orderData[1]);
        viewHolder.mDateTime.setText(""+date+","+time);
        String status = taskModel.getStatus();
        // Only "0" shows the accept/reject pair. Every other status, including an unexpected one,
        // shows the accepted button instead.
        if (status.equalsIgnoreCase("0")){
            viewHolder.mAcceptRejectLay.setVisibility(View.VISIBLE);
            viewHolder.mAccepted.setVisibility(View.GONE);
        }else {
            viewHolder.mAcceptRejectLay.setVisibility(View.GONE);
            viewHolder.mAccepted.setVisibility(View.VISIBLE);
        }


        //set profile image of customer using image loader

        String imgPath = taskModel.getCustomerDetailModel().getImgpath();

        String imageUrl ="";
        // A path containing "http" anywhere is used as-is. Any other path is treated as a file
        // name and appended to the fixed profile-image base URL.
        if (imgPath.contains("http")){
            imageUrl = taskModel.getCustomerDetailModel().getImgpath();
        }else {
            imageUrl = "http://app-host.example/goBikeProject/profileImages/"+taskModel.getCustomerDetailModel().getImgpath();
        }


        getImgUrlInImageView(imageUrl,viewHolder);


    }

    private void getImgUrlInImageView(String imgPath,final ViewHolder viewHolder) throws Exception {

        // The placeholder user_default is shown while loading and after a failure or cancel. Only
        // a completed load replaces it with the customer's bitmap.
        imageLoader.displayImage(imgPath, viewHolder.mProfileImg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                viewHolder.mProfileImg.setImageResource(R.drawable.user_default);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                viewHolder.mProfileImg.setImageResource(R.drawable.user_default);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                viewHolder.mProfileImg.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                viewHolder.mProfileImg.setImageResource(R.drawable.user_default);

            }
        });
    }

    private void getMapUrlInImageView(String url, final ViewHolder viewHolder) throws Exception {
        // Only a completed load changes frameImage. Start, failure and cancel do nothing, so the
        // view keeps whatever image it already had.
        imageLoader.displayImage(url, viewHolder.frameImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                viewHolder.frameImage.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }



    private void setOnClickListenerRippleEffect(final ViewHolder viewHolder,final TaskModel taskModel) throws Exception {
        viewHolder.mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //check internet connection
                    Utils.checkConnection();
                    // Branches on the static Utils.isConnected flag right after calling
                    // Utils.checkConnection.
                    if (Utils.isConnected){
                        try {
                            // The progress dialog is shown before the request starts. The API call
                            // gets the status code and this row's serial number from the captured
                            // taskModel.
                            Utils.showProgressDialog(mContext);
                            // Accept sends "1" to getAcceptRejectApi and reject sends "100",
                            // each with this row's order.
                            mContext.getAcceptRejectApi("1", taskModel.getSr_no());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        Utils.isConnected = false;
                        Utils.showInternetDialog(mContext,Utils.isConnected);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Passes the whole TaskModel as the "model" extra, so TaskModel must fit one of the
        // Intent.putExtra overloads. The activity receives the result in onActivityResult under
        // request code 400.
        viewHolder.mAccepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,ServiceTrackOrderActivity.class);
                intent.putExtra("model",taskModel);
                mContext.startActivityForResult(intent,400);
            }
        });

        // Follows the same connectivity check and dialog steps as accept, but sends "100" as the
        // status.
        viewHolder.mRejectClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    //check internet connection
                    Utils.checkConnection();
                    if (Utils.isConnected){
                        try {
                            Utils.showProgressDialog(mContext);
                            mContext.getAcceptRejectApi("100", taskModel.getSr_no());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        Utils.isConnected = false;
                        Utils.showInternetDialog(mContext,Utils.isConnected);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        viewHolder.mCustomerCallLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call, so no call permission is needed.
                mContext.startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + taskModel.getCustomerDetailModel().getPhoneno())));
            }
        });

        viewHolder.mCustomerMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing an sms: URI opens a messaging app with the customer's number as the
                // recipient.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("sms:" + taskModel.getCustomerDetailModel().getPhoneno())));
            }
        });

    }
}
