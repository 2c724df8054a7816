/*
 * Shows a customer's past orders as list rows, each with its amount, formatted date and time, a
 * status label, the business name and image, plus buttons that call or text the runner. Every bind
 * reads the row's order by position from mArraylist, which updateArraylist can swap before all
 * rows are redrawn. The repeat button rebuilds a PlaceOrders object from that order, recomputing
 * its grand total from the products, and sends it to PlaceOrderActivity in an intent extra. Images
 * go through a loader and display options fetched once in the constructor.
 */
package com.alnovel.adapters.OrdersAdapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.home.customer.order.PlaceOrderActivity;
import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;
import com.alnovel.model.customer.orders.PastOrdersModel;
import com.alnovel.model.customer.orders.PlaceOrders;
import com.alnovel.model.serviceProvider.ProductData;
import com.alnovel.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PastOrderAdapter extends RecyclerView.Adapter<PastOrderAdapter.ViewHolder> {

    /**
     * Orders in display order; getItemCount and each bind read it by position, and updateArraylist
     * replaces the reference rather than copying the list.
     */
    private ArrayList<PastOrdersModel> mArraylist;
    /**
     * Used to start the dialer, messaging and order activities, and to build the image loader.
     */
    private Context mContext;

    //image Loader
    private ImageLoader imageLoader = null;
    private DisplayImageOptions imgDisplayOptions = null;


    public PastOrderAdapter( ArrayList<PastOrdersModel> mArraylist, Context mContext) {
        this.mArraylist = mArraylist;
        this.mContext = mContext;

      // The loader and options are fetched once here and reused for every row's image in
      // getImgUrlInImageView.
      imageLoader= Utils.getImageLoader(mContext);
      imgDisplayOptions=  Utils.getDisplayImageOptions();
    }

    //custom inner class
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mGrandTotalText, mDateTime, mTextNoData, mCallClick, mMessageClick,runnerName,orderStatus;
        private LinearLayout mOrderDetailLay, mRepeatOrderLay;
        private ImageView mRestaurantImage;
        private CircleImageView runnerImage;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.mTextNoData = (TextView) itemView.findViewById(R.id.mTextNoData);
            this.orderStatus = (TextView) itemView.findViewById(R.id.orderStatus);
            this.mGrandTotalText = (TextView) itemView.findViewById(R.id.mGrandTotalText);
            this.mDateTime = (TextView) itemView.findViewById(R.id.mDateTime);
            this.runnerName = (TextView) itemView.findViewById(R.id.runnerName);
            this.mMessageClick = (TextView) itemView.findViewById(R.id.mMessageClick);
            this.mCallClick = (TextView) itemView.findViewById(R.id.mCallClick);
            this.mOrderDetailLay = (LinearLayout) itemView.findViewById(R.id.mOrderDetailLay);
            this.mRepeatOrderLay = (LinearLayout) itemView.findViewById(R.id.mRepeatOrderLay);
            this.mRestaurantImage = itemView.findViewById(R.id.mRestaurantImage);
            this.runnerImage = itemView.findViewById(R.id.runnerImage);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows inflate from list_item_past_order with attachToRoot false, because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_past_order, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Each listener looks up the order by the position given to this bind when it fires; the
        // call button opens the dialer with the runner's number filled in, without placing the
        // call.
        holder.mCallClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mArraylist.get(position).getRunnerDetails().getPhoneno()));
                mContext.startActivity(intent);
            }
        });

        // Opens the messaging app through an sms: URI addressed to the runner's phone number.
        holder.mMessageClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mContext.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+ mArraylist.get(position).getRunnerDetails().getPhoneno())));
                }
                else {
                    mContext.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+ mArraylist.get(position).getRunnerDetails().getPhoneno())));
                }
            }
        });

        holder.mRepeatOrderLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh PlaceOrders copies the tip, user, business name, business coordinates,
                // address and restaurant id from the past order, and each product becomes a
                // SelectedQuantityFeaturedModel.
                ArrayList<SelectedQuantityFeaturedModel> mRepeatOrderArraylist = new ArrayList<SelectedQuantityFeaturedModel>();
                double total = 0.0;
                PlaceOrders mPlaceOrders = new PlaceOrders();
                mPlaceOrders.setTip(mArraylist.get(position).getTip());
                mPlaceOrders.setUserId(mArraylist.get(position).getUser_id());
                mPlaceOrders.setRestaurantname(mArraylist.get(position).getBus_name());
                mPlaceOrders.setLatitude(mArraylist.get(position).getBus_lat());  //lat
                mPlaceOrders.setLongitude(mArraylist.get(position).getBus_lon());  //lon
                mPlaceOrders.setAddress(mArraylist.get(position).getAddress());
                mPlaceOrders.setResturantid(mArraylist.get(position).getRestaurantId());

                // The grand total is the sum of quantity × price, e.g. price "10" with quantity
                // "2" plus price "5.5" with quantity "1" gives 25.5, stored as "25.5"; a
                // non-numeric quantity or price throws NumberFormatException and the order screen
                // is not opened.
                for (ProductData mProductData : mArraylist.get(position).getmProductArraylist()) {
                    SelectedQuantityFeaturedModel mSelectedQuantityFeaturedModel = new SelectedQuantityFeaturedModel();
                    mSelectedQuantityFeaturedModel.setPrice(mProductData.getPrice());
                    mSelectedQuantityFeaturedModel.setQuantity(Integer.parseInt(mProductData.getQuantity()));
                    mSelectedQuantityFeaturedModel.setSubCategoryName(mProductData.getProductname());
                    mRepeatOrderArraylist.add(mSelectedQuantityFeaturedModel);
                    double price = Double.parseDouble(mSelectedQuantityFeaturedModel.getPrice());
                    double quantity = Double.parseDouble(String.valueOf(mSelectedQuantityFeaturedModel.getQuantity()));
                    total += (quantity * price);
                }
                mPlaceOrders.setGrandtotal(String.valueOf(total));
                mPlaceOrders.setArraylist(mRepeatOrderArraylist);


                Intent i = new Intent(mContext, PlaceOrderActivity.class);
                // PlaceOrders travels whole as the "placeOrders" extra, which putExtra accepts
                // only for a Serializable or Parcelable value.
                i.putExtra("placeOrders", mPlaceOrders);
                mContext.startActivity(i);
            }
        });

        // The amount shown is the order's getItemPrice with an "INR " prefix, not the total
        // recomputed for a repeat order.
        holder.mGrandTotalText.setText("INR " + mArraylist.get(position).getItemPrice());

        String dateTime = mArraylist.get(position).getOrder_date_time();
        // The stored value must hold a date part and a time part separated by a space; with no
        // space the array has one element and reading index 1 throws.
        String[] dateTimeArray = dateTime.split(" ");
        String date = dateTimeArray[0];
        String time = dateTimeArray[1];
        date = Utils.getFormattedDate(date);
        time = Utils.getFormattedTime(time);
        // The two formatted parts are joined with nothing between them, so any spacing comes from
        // the Utils formatters.
        dateTime = date + time;

        holder.mDateTime.setText(dateTime);

        String status=mArraylist.get(position).getStatus();

        // Status "0" shows "waiting" with an empty name, "4" shows Completed, "100" shows Expired,
        // and any other value shows Rejected; every status but "0" shows the business name, and a
        // null status throws here.
        if(status.equalsIgnoreCase("0")){

            holder.orderStatus.setText("waiting");
            holder.runnerName.setText("");

        }else if(status.equals("4")){

            holder.orderStatus.setText("Completed");
            holder.runnerName.setText(mArraylist.get(position).getBus_name());

        }else if(status.equals("100")) {

            holder.orderStatus.setText("Expired");
            holder.runnerName.setText(mArraylist.get(position).getBus_name());

        }else {

            holder.orderStatus.setText("Rejected");
            holder.runnerName.setText(mArraylist.get(position).getBus_name());
        }

        // The order's image path is appended to a fixed base folder and the image is loaded into
        // mRestaurantImage by the image loader, which fetches it in the background.
        String imgUrl = "http://media.example/goBikeProject/Business_Images/"+mArraylist.get(position).getImage_path();
        getImgUrlInImageView(imgUrl, holder);


    }


    private void getImgUrlInImageView(String imgUrl, final ViewHolder viewHolder) {

        this.imageLoader.displayImage(imgUrl, viewHolder.mRestaurantImage, this.imgDisplayOptions);

    }


    @Override
    public int getItemCount() {
        return mArraylist.size();
    }

    /**
     * Swaps in the new list reference and redraws every row, so later changes to the passed list
     * appear on the next bind.
     */
    public void updateArraylist(ArrayList<PastOrdersModel> mArraylist) {
        this.mArraylist = mArraylist;
        notifyDataSetChanged();
    }
}
