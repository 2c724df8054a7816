/*
 * Shows one row per category of a featured entry, and each row holds a nested
 * FeaturedSubDetailAdapter list of that category's products. Quantity changes from any nested row
 * reach the listener built in the ViewHolder. That listener merges them into the adapter-wide
 * selectedQuantityArraylist, keyed by category id and product id, then passes the whole list to
 * the listener given to setOnItemClickListeners. On each bind a row hands its nested adapter the
 * products of its category and that category's stored selections, so counts come back after a row
 * is recycled.
 */
package com.alnovel.adapters.FeaturedAdapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.interfaces.OnItemFeaturedDetailClick;
import com.alnovel.model.customer.featuredModel.FeaturedDetailModel;
import com.alnovel.model.customer.featuredModel.FeaturedSubDetailModel;
import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;
import com.alnovel.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class FeaturedDetailAdapter extends RecyclerView.Adapter<FeaturedDetailAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<FeaturedDetailModel> mArraylist, mTempArraylist = new ArrayList<>();
    /**
     * mSubArraylist is one field shared by all rows: each ViewHolder constructor and each bind
     * that has products reassign it, so it holds whichever list was handed out last, not one list
     * per row.
     */
    private ArrayList<FeaturedSubDetailModel> mSubArraylist, mTempSubArraylist = new ArrayList<>();
    /**
     * Selections of every category live in this one list. An entry is matched by category id and
     * product id, both compared ignoring case, and it is the same object the nested row keeps
     * changing on later taps.
     */
    private ArrayList<SelectedQuantityFeaturedModel> selectedQuantityArraylist = new ArrayList<>();
    private OnItemFeaturedDetailClick onItemFeaturedDetailClick;

    public FeaturedDetailAdapter(Context mContext, ArrayList<FeaturedDetailModel> mArraylist) {
        this.mContext = mContext;
        this.mArraylist = mArraylist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_featured_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeaturedDetailAdapter.ViewHolder viewHolder, int position) {
        viewHolder.mCategoryName.setText(mArraylist.get(position).getCategory_name());
        // The nested rows take back the selections already made in this category.
        ArrayList<SelectedQuantityFeaturedModel> selected = new ArrayList<>();
        // The filter compares category ids ignoring case and builds a new list on each bind, so
        // entries added to the adapter-wide list later reach this nested list only on the next
        // bind.
        for (SelectedQuantityFeaturedModel stored : selectedQuantityArraylist) {
            if (stored.getCategoryId().equalsIgnoreCase(mArraylist.get(position).getCategory_id())) {
                selected.add(stored);
            }
        }
        // A category with a null or empty product list shows an empty nested list.
        if (mArraylist.get(position).getSubArraylist() != null && mArraylist.get(position).getSubArraylist().size() > 0) {
            if (viewHolder.mSubCategoryAdapter != null) {
                this.mSubArraylist = mArraylist.get(position).getSubArraylist();
                viewHolder.mSubCategoryAdapter.updateArraylist(mSubArraylist, selected);
            }
        } else {
            viewHolder.mSubCategoryAdapter.updateArraylist(new ArrayList<FeaturedSubDetailModel>(), selected);
        }
    }

    @Override
    public int getItemCount() {
        return mArraylist.size();
    }

    /**
     * Each holder builds its nested adapter, layout manager and listener once, in the constructor;
     * binds then only swap the data handed to that nested adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        FeaturedSubDetailAdapter mSubCategoryAdapter;
        private TextView mCategoryName;
        private RecyclerView mSubCategoryRecyclerView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCategoryName = itemView.findViewById(R.id.mCategoryName);
            mSubCategoryRecyclerView = itemView.findViewById(R.id.mSubCategoryRecyclerView);
            mSubArraylist = new ArrayList<>();
            // The nested adapter starts with an empty product list and gets real products only
            // through updateArraylist during binds.
            mSubCategoryAdapter = new FeaturedSubDetailAdapter(mContext, mSubArraylist);
            mSubCategoryRecyclerView.setAdapter(mSubCategoryAdapter);
            mSubCategoryRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // Stamps each incoming selection with this row's category, then merges it. A selection
            // whose quantity status is false removes the first stored entry for the same category
            // and product; any other selection replaces that entry or is appended. Example: with
            // [(c1, p1)] stored, a plus on p1 in c1 overwrites index 0, a plus on p2 adds a second
            // entry, and a minus to zero on p1 removes the first.
            mSubCategoryAdapter.setOnItemClickListeners(new OnItemFeaturedDetailClick() {
                @Override
                public void getItemFeaturedDetailClick(SelectedQuantityFeaturedModel selectedQuantity) {
                    boolean isValueUpdated = false;
                    // Read at click time so the category follows the row the holder currently
                    // shows, also while a layout is pending after a data change.
                    int position = getLayoutPosition();
                    selectedQuantity.setCategoryId(mArraylist.get(position).getCategory_id());
                    selectedQuantity.setCategoryName(mArraylist.get(position).getCategory_name());
                    selectedQuantity.setCategoryPosition(position);

                    // The nested adapter sets quantity status to false only when the count drops
                    // to zero; if no entry matches, the list stays as it was.
                    if (!selectedQuantity.isQuantityStatus()) {
                        for (int p = 0; p < selectedQuantityArraylist.size(); p++) {
                            if (selectedQuantityArraylist.get(p).getCategoryId().equalsIgnoreCase(mArraylist.get(position).getCategory_id())) {
                                if (selectedQuantityArraylist.get(p).getSubcategoryID().equalsIgnoreCase(selectedQuantity.getSubcategoryID())) {
                                    selectedQuantityArraylist.remove(p);
                                    break;
                                }
                            }
                        }
                    } else {
                        // The size check only skips a loop over an empty list; an empty list and a
                        // list with no match both end in an append.
                        if (selectedQuantityArraylist.size() > 0) {
                            for (int p = 0; p < selectedQuantityArraylist.size(); p++) {
                                if (selectedQuantityArraylist.get(p).getCategoryId().equalsIgnoreCase(mArraylist.get(position).getCategory_id())) {
                                    if (selectedQuantityArraylist.get(p).getSubcategoryID().equalsIgnoreCase(selectedQuantity.getSubcategoryID())) {
                                        selectedQuantityArraylist.set(p, selectedQuantity);
                                        isValueUpdated = true;
                                        break;
                                    }
                                }
                            }
                            if (!isValueUpdated) {
                                selectedQuantityArraylist.add(selectedQuantity);
                            }
                        } else {
                            selectedQuantityArraylist.add(selectedQuantity);
                        }
                    }
                    // The outer listener receives the live list itself after every click, so
                    // setOnItemClickListeners must have been called before the first quantity
                    // change arrives.
                    onItemFeaturedDetailClick.getItemFeaturedDetailListener(selectedQuantityArraylist);
                }

                @Override
                public void getItemFeaturedDetailListener(ArrayList<SelectedQuantityFeaturedModel> selectedQuantityArraylist) {

                }
            });
        }
    }

    public void setOnItemClickListeners(OnItemFeaturedDetailClick onItemFeaturedDetailClick) {
        this.onItemFeaturedDetailClick = onItemFeaturedDetailClick;
    }


}
