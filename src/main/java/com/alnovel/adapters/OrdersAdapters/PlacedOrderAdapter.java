/*
 * Lists the items of an order being placed, one row per SelectedQuantityFeaturedModel, showing the
 * quantity with an "x" suffix, the item name and the line total. The adapter only reads the list
 * given to its constructor.
 */
package com.alnovel.adapters.OrdersAdapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;

import java.util.ArrayList;

public class PlacedOrderAdapter extends RecyclerView.Adapter<PlacedOrderAdapter.ViewHolder> {

    /**
     * Items in display order, read by position on each bind; the list is not copied, so changes
     * made to it appear only once the owner notifies the adapter.
     */
    private ArrayList<SelectedQuantityFeaturedModel> mArraylist;
    private Context mContext;


    public PlacedOrderAdapter(ArrayList<SelectedQuantityFeaturedModel> mArraylist, Context mContext) {
        this.mArraylist = mArraylist;
        this.mContext = mContext;
    }


    //custom inner class
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView quantityText, subCategoryName, price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.quantityText = (TextView) itemView.findViewById(R.id.quantityText);
            this.subCategoryName = (TextView) itemView.findViewById(R.id.subCategoryName);
            this.price = (TextView) itemView.findViewById(R.id.price);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_placed_order, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Quantity is shown as the count followed by "x", e.g. 3 becomes "3x".
        String quantity = String.valueOf(mArraylist.get(position).getQuantity());
        quantity = quantity + "x";
        holder.quantityText.setText(quantity);
        holder.subCategoryName.setText(mArraylist.get(position).getSubCategoryName());
        // The price is held as a string and parsed on every bind; a non-numeric price throws
        // NumberFormatException and the row cannot be bound.
        double price = Double.parseDouble(mArraylist.get(position).getPrice());
        // Line total is quantity × price rounded to two decimals, e.g. 3 × "12.5" shows "37.5"
        // and 3 × "0.1" shows "0.3". String.valueOf keeps a decimal, so 2 × "10" shows "20.0".
        double total = (Double.parseDouble(String.valueOf(mArraylist.get(position).getQuantity()))) * (price);
        holder.price.setText(String.valueOf(Math.round(total * 100) / 100.0));


    }


    @Override
    public int getItemCount() {
        return mArraylist.size();
    }
}
