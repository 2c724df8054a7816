/*
 * Feeds an autocomplete field with place suggestions for the typed text. The Filter from getFilter
 * asks PlaceApi for matches on a worker thread, then publishResults swaps them into resultList on
 * the UI thread and notifies the list. getView turns each entry except the last into a tappable
 * row and the last into a footer row. A row tap passes the row's description, position, view and
 * the whole list to the listener set through getAutoSearchItemClick, so that listener has to be
 * registered before the dropdown can be used.
 */
package com.alnovel.adapters.autoCompleteSearchAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.autoCompletePlaceApi.PlaceApi;
import com.alnovel.interfaces.OnItemAutoSearchListener;
import com.alnovel.model.autoCompleteModel.AutoCompleteModel;

import java.util.ArrayList;

public class AutoCompleteSearchAdapter extends ArrayAdapter implements Filterable {
    /**
     * Replaced as a whole by publishResults, never edited in place, and read by getCount, getItem,
     * getView and the row click handlers.
     */
    private ArrayList<AutoCompleteModel> resultList;
    private Context mContext;
    private int mResource;

    private OnItemAutoSearchListener mOnItemAutoSearchListener;

    /**
     * One PlaceApi per adapter, called only from performFiltering on the filter's worker thread.
     */
    private PlaceApi mPlaceAPI = new PlaceApi();


    public AutoCompleteSearchAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }

    @Override
    public int getCount() {
        // The count comes from resultList, so there are rows only once publishResults has
        // assigned it.
        return resultList.size();
    }

    @Override
    public String getItem(int position) {
        // Goes through String.valueOf, so the item text is the model's toString result, not the
        // getDescription text the rows display.
        return String.valueOf(resultList.get(position));

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Positions before the last index inflate and fill a row. The last position is the
            // footer entry PlaceApi appends, shown as the attribution row.
            if (position != resultList.size()-1){
                // The convertView passed in is overwritten, so every call inflates a fresh row.
                // Inflating with a null parent leaves the row without layout params from the list.
                convertView = inflater.inflate(R.layout.list_item_auto_search, null);
            } else {
                convertView = inflater.inflate(R.layout.list_item_auto_search_footer, null);
            }

            // Only normal rows get text and a click listener. The footer row is shown as inflated
            // and does nothing when tapped.
            if (position != resultList.size()-1){
                TextView textView = (TextView) convertView.findViewById(R.id.mSelectedText);
                LinearLayout mSelectedLay = (LinearLayout) convertView.findViewById(R.id.mSelectedLay);

                textView.setText(resultList.get(position).getDescription());

                mSelectedLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The handler reads resultList when the tap happens, not when the row was
                        // built. If a newer publishResults has swapped the list, position is
                        // looked up in that newer list.
                        mOnItemAutoSearchListener.getAutoSearchItemClick(resultList.get(position)
                                .getDescription(),position,view,resultList);
                    }
                });


            }

        return convertView;
    }


    @NonNull
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {

                    // performFiltering runs on the Filter's worker thread, so the place lookup
                    // stays off the UI thread. resultList is assigned in publishResults, on the
                    // UI thread. A null constraint leaves values null and count 0.
                    ArrayList<AutoCompleteModel> places = mPlaceAPI.autocomplete(constraint.toString(),mContext);

                    // Assign the data to the FilterResults
                    filterResults.values = places;
                    filterResults.count = places.size();

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null values field, which a null constraint produces, keeps the previous
                // suggestions in place.
                if (results != null && results.values != null) {
                    resultList = (ArrayList<AutoCompleteModel>) results.values;
                }
                // An empty result list still replaces resultList, but because its count is 0 the
                // adapter is invalidated rather than refreshed.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * Despite its name, this only stores the listener that getView's row click handlers call.
     */
    public void getAutoSearchItemClick(OnItemAutoSearchListener mOnItemAutoSearchListener){
        this.mOnItemAutoSearchListener = mOnItemAutoSearchListener;
    }
}
