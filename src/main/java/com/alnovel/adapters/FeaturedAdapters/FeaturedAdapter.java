/*
 * Shows featured entries as rows with a name, an image and a distance in kilometres. Tapping a row
 * opens FeaturedDetailActivity for that entry through the fragment's activity, with request code
 * 250. Each item carries both ends of the distance as strings: the user's latitude and longitude,
 * and the entry's own. The image loader is fetched from the fragment's activity once, in the
 * constructor. setArrayList swaps the whole list and redraws every row.
 */
package com.alnovel.adapters.FeaturedAdapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.home.customer.featured.FeaturedDetailActivity;
import com.alnovel.fragments.featuredFragment.FeaturedFragment;
import com.alnovel.model.customer.featuredModel.FeaturedListModel;
import com.alnovel.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.ViewHolder> {

    /**
     * Assigned, not copied, both here and in setArrayList, so the adapter reads the caller's list
     * directly.
     */
    private ArrayList<FeaturedListModel> mArraylist;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions imgDisplayOptions = null;
    private FeaturedFragment featuredFragment;

    /**
     * The fragment's activity is read here, when the adapter is built, and passed to
     * Utils.getImageLoader; binds only reuse the loader and options kept in the fields.
     */
    public FeaturedAdapter(ArrayList<FeaturedListModel> mArraylist, FeaturedFragment featuredFragment) {
        this.mArraylist = mArraylist;
        this.featuredFragment = featuredFragment;
        imageLoader = Utils.getImageLoader(featuredFragment.getActivity());
        imgDisplayOptions = Utils.getDisplayImageOptions();
    }


    @NonNull
    @Override
    public FeaturedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_featured, parent, false);
        return new FeaturedAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.mRestaurantText.setText(mArraylist.get(position).getName());
        // Each of the four strings goes through Double.parseDouble, which throws on null or
        // non-numeric text. distanceTo gives metres, and dividing by 1000 gives kilometres;
        // multiplying by 100, rounding and dividing by 100.0 keeps two decimals. For example,
        // 12345.6 m becomes 12.3456 km, then 1234.56, which rounds to 1235 and is shown as 12.35
        // Km.
        double distance = Math.round(distance(Double.parseDouble(mArraylist.get(position).getUser_lat()), Double.parseDouble(mArraylist.get(position).getUser_long()), Double.parseDouble(mArraylist.get(position).getLat()), Double.parseDouble(mArraylist.get(position).getLon())) / 1000 * 100) / 100.0;
        holder.mDistanceText.setText(String.valueOf(distance) + " Km");
        holder.mMainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() returns null once the fragment is detached, and the row has no
                // position while the list waits for its layout after a change: the click is
                // ignored then.
                if (mArraylist.size() > 0 && holder.getAdapterPosition() != RecyclerView.NO_POSITION && featuredFragment.getActivity() != null) {
                    Intent intent = new Intent(featuredFragment.getActivity(), FeaturedDetailActivity.class);
                    // The item is taken at the adapter position at click time, not the bound
                    // position, so a row that moved after binding still opens its own entry.
                    intent.putExtra("model", mArraylist.get(holder.getAdapterPosition()));
                    featuredFragment.getActivity().startActivityForResult(intent, 250);
                }
            }
        });
        getImgUrlInImageView(mArraylist.get(position).getImage_path(), holder);
    }

    @Override
    public int getItemCount() {
        return mArraylist.size();
    }

    /**
     * The two Location objects exist only to call distanceTo, which returns the distance between
     * the points in metres as a float, widened here to double.
     */
    private double distance(double lat1, double lon1, double lat2,
                            double lon2) {
        Location startPoint = new Location("locationA");
        startPoint.setLatitude(lat1);
        startPoint.setLongitude(lon1);

        Location endPoint = new Location("locationA");
        endPoint.setLatitude(lat2);
        endPoint.setLongitude(lon2);

        return startPoint.distanceTo(endPoint);
    }

    private void getImgUrlInImageView(String mImageUrl, final ViewHolder holder) {
        // Runs on every bind, so a recycled row's ImageView is handed the URL of the item it now
        // shows.
        imageLoader.displayImage(mImageUrl, holder.mImg, imgDisplayOptions);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImg;
        private TextView mRestaurantText, mDistanceText;
        private LinearLayout mMainLay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.mImg);
            mRestaurantText = itemView.findViewById(R.id.mRestaurantText);
            mDistanceText = itemView.findViewById(R.id.mDistanceText);
            mMainLay = itemView.findViewById(R.id.mMainLay);
        }
    }

    /**
     * Keeps the given list itself; later changes made to it by the caller appear only after
     * another notify call.
     */
    public void setArrayList(ArrayList<FeaturedListModel> mArraylists) {
        this.mArraylist = mArraylists;
        notifyDataSetChanged();
    }


}
