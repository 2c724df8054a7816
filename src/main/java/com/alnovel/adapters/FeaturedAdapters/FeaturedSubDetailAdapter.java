/*
 * Lists the products of one category with name, price and a quantity counter, and turns plus and
 * minus taps into updates of one SelectedQuantityFeaturedModel per product. Each tap sets the new
 * quantity, the product fields and a running total for the product. It also marks whether the
 * product is still selected and whether plus or minus changed it, then hands the object to the
 * listener from setOnItemClickListeners. updateArraylist supplies both the products and the
 * selections already stored for them, and a bind reuses a product's stored object so the counter
 * and later taps continue from it. While no listener is set, taps change nothing, not even the
 * counter text.
 */
package com.alnovel.adapters.FeaturedAdapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.interfaces.OnItemFeaturedDetailClick;
import com.alnovel.model.customer.featuredModel.FeaturedSubDetailModel;
import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;

import java.util.ArrayList;

public class FeaturedSubDetailAdapter extends RecyclerView.Adapter<FeaturedSubDetailAdapter.ViewHolder> {
    private OnItemFeaturedDetailClick onItemFeaturedDetailClick;
    private Context mContext;
    private ArrayList<FeaturedSubDetailModel> mSubArraylist;
    /**
     * Starts empty, so rows bound before the first updateArraylist call each begin with a fresh
     * selection object.
     */
    private ArrayList<SelectedQuantityFeaturedModel> mSelectedArraylist = new ArrayList<>();

    public FeaturedSubDetailAdapter(Context mContext, ArrayList<FeaturedSubDetailModel> mSubArraylist) {
        this.mContext = mContext;
        this.mSubArraylist = mSubArraylist;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_featured_sub_detail, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        viewHolder.mSubCategoryName.setText(mSubArraylist.get(position).getPrd_name());
        // The raw price string is shown after the prefix; on each tap the same string is parsed
        // with Double.parseDouble, which throws if it is not numeric.
        viewHolder.mSubCategoryPrice.setText("INR " + mSubArraylist.get(position).getPrice());
        // One selection object per product, shared by this row's plus and minus listeners. The
        // listener receives this same object every time, so a list that stored it sees later
        // changes. A rebind takes the stored object of this product back, or a new one, and
        // shows its count.
        SelectedQuantityFeaturedModel selected = new SelectedQuantityFeaturedModel();
        // Compares the product id with each stored subcategory id ignoring case; the loop does not
        // break, so if two stored entries match, the last one is used.
        for (SelectedQuantityFeaturedModel stored : mSelectedArraylist) {
            if (stored.getSubcategoryID().equalsIgnoreCase(mSubArraylist.get(position).getProduct_id())) {
                selected = stored;
            }
        }
        final SelectedQuantityFeaturedModel selectedQuantity = selected;
        // The counter is set from the model on every bind because the recycled holder may still
        // show another product's count.
        viewHolder.mSubCategoryQuantity.setText(String.valueOf(selectedQuantity.getQuantity()));
        // Both listeners capture the position from this bind; each rebind installs new ones, so
        // they refer to the product last bound to this row.
        viewHolder.mPlusLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemFeaturedDetailClick != null) {
                    // The branch is chosen by the displayed text, while the new quantity is always
                    // computed from the model's stored count.
                    if (viewHolder.mSubCategoryQuantity.getText().toString().equals("0")) {
                        double price = Double.parseDouble(mSubArraylist.get(position).getPrice());
                        viewHolder.mSubCategoryQuantity.setText("1");
                        Log.e("price", String.valueOf(price));
                        // Read before the update; from a stored 0 this gives 1, which matches the
                        // text just set, and plusPrice is the unit price because one item is
                        // selected.
                        int quantity = selectedQuantity.getQuantity();
                        selectedQuantity.setSubPosition(position);
                        selectedQuantity.setSubCategoryName(mSubArraylist.get(position).getPrd_name());
                        selectedQuantity.setSubcategoryID(mSubArraylist.get(position).getProduct_id());
                        selectedQuantity.setPrice(mSubArraylist.get(position).getPrice());
                        selectedQuantity.setQuantity(quantity + 1);
                        selectedQuantity.setPlusPrice(String.valueOf(price));
                        selectedQuantity.setQuantityStatus(true);
                        selectedQuantity.setIsPriceStatus("plus");
                        onItemFeaturedDetailClick.getItemFeaturedDetailClick(selectedQuantity);
                    } else {
                        double price = Double.parseDouble(mSubArraylist.get(position).getPrice());
                        // Any other count adds one to the model's quantity. plusPrice becomes the
                        // unit price times the new quantity: price "40" with a stored 2 gives
                        // quantity 3 and plusPrice "120.0".
                        int quantity = selectedQuantity.getQuantity() + 1;
                        viewHolder.mSubCategoryQuantity.setText(String.valueOf(quantity));
                        double totalPrice = price * Double.parseDouble(String.valueOf(quantity));
                        Log.e("price", String.valueOf(totalPrice));
                        selectedQuantity.setSubPosition(position);
                        selectedQuantity.setSubCategoryName(mSubArraylist.get(position).getPrd_name());
                        selectedQuantity.setSubcategoryID(mSubArraylist.get(position).getProduct_id());
                        selectedQuantity.setPrice(mSubArraylist.get(position).getPrice());
                        selectedQuantity.setQuantity(quantity);
                        // plusPrice holds the product's total after the tap, not the amount added
                        // by it.
                        selectedQuantity.setPlusPrice(String.valueOf(totalPrice));
                        selectedQuantity.setQuantityStatus(true);
                        selectedQuantity.setIsPriceStatus("plus");
                        onItemFeaturedDetailClick.getItemFeaturedDetailClick(selectedQuantity);
                    }

                }
            }

        });

        viewHolder.mMinusLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemFeaturedDetailClick != null) {
                    // A reset happens only when the text and the model agree on 1, or agree on 0;
                    // any other pair falls to the last branch.
                    String quantity = viewHolder.mSubCategoryQuantity.getText().toString();
                    int q = selectedQuantity.getQuantity();
                    // Going from 1 to 0 sets price and minusPrice to "0" and quantity status to
                    // false, which the parent adapter treats as removing this product's stored
                    // entry.
                    if (quantity.equals("1") && q == 1) {
                        double price = Double.parseDouble(mSubArraylist.get(position).getPrice());
                        viewHolder.mSubCategoryQuantity.setText("0");
                        double totalPrice = price * 0;
                        Log.e("price", String.valueOf(totalPrice));

                        selectedQuantity.setSubPosition(position);
                        selectedQuantity.setSubCategoryName(mSubArraylist.get(position).getPrd_name());
                        selectedQuantity.setSubcategoryID(mSubArraylist.get(position).getProduct_id());
                        selectedQuantity.setPrice("0");
                        selectedQuantity.setQuantity(0);
                        selectedQuantity.setMinusPrice("0");
                        selectedQuantity.setQuantityStatus(false);
                        selectedQuantity.setIsPriceStatus("minus");
                        onItemFeaturedDetailClick.getItemFeaturedDetailClick(selectedQuantity);
                    } else if (q == 0 && quantity.equalsIgnoreCase("0")) {
                        double price = Double.parseDouble(mSubArraylist.get(position).getPrice());
                        viewHolder.mSubCategoryQuantity.setText("0");
                        double totalPrice = price * 0;
                        Log.e("price", String.valueOf(totalPrice));

                        selectedQuantity.setSubPosition(position);
                        selectedQuantity.setSubCategoryName(mSubArraylist.get(position).getPrd_name());
                        selectedQuantity.setSubcategoryID(mSubArraylist.get(position).getProduct_id());
                        selectedQuantity.setPrice("0");
                        selectedQuantity.setQuantity(0);
                        selectedQuantity.setMinusPrice("0");
                        selectedQuantity.setQuantityStatus(false);
                        selectedQuantity.setIsPriceStatus("minus");
                        onItemFeaturedDetailClick.getItemFeaturedDetailClick(selectedQuantity);
                    } else {
                        // Takes one off the model's count; minusPrice is the unit price times what
                        // is left. For example, price "40" with a stored 3 gives quantity 2 and
                        // minusPrice "80.0". Status stays true, so the parent replaces the stored
                        // entry instead of removing it.
                        double price = Double.parseDouble(mSubArraylist.get(position).getPrice());
                        int quantity_current = selectedQuantity.getQuantity() - 1;
                        viewHolder.mSubCategoryQuantity.setText(String.valueOf(quantity_current));
                        double totalPrice = price * Double.parseDouble(String.valueOf(quantity_current));
                        Log.e("price", String.valueOf(totalPrice));
                        selectedQuantity.setSubPosition(position);
                        selectedQuantity.setSubCategoryName(mSubArraylist.get(position).getPrd_name());
                        selectedQuantity.setSubcategoryID(mSubArraylist.get(position).getProduct_id());
                        selectedQuantity.setPrice(mSubArraylist.get(position).getPrice());
                        selectedQuantity.setQuantity(quantity_current);
                        // minusPrice holds the remaining total, mirroring what plusPrice holds
                        // after a plus tap.
                        selectedQuantity.setMinusPrice(String.valueOf(totalPrice));
                        selectedQuantity.setQuantityStatus(true);
                        selectedQuantity.setIsPriceStatus("minus");
                        onItemFeaturedDetailClick.getItemFeaturedDetailClick(selectedQuantity);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mSubArraylist.size();
    }

    /**
     * Keeps the given lists themselves and rebinds every row, which gives each row the stored
     * selection object of its product, or a fresh one.
     */
    public void updateArraylist(ArrayList<FeaturedSubDetailModel> subArraylist, ArrayList<SelectedQuantityFeaturedModel> selectedArraylist) {
        this.mSubArraylist = subArraylist;
        this.mSelectedArraylist = selectedArraylist;
        notifyDataSetChanged();
    }

    /**
     * In this code FeaturedDetailAdapter's holder sets this once, in its constructor; until it is
     * set, both buttons ignore taps.
     */
    public void setOnItemClickListeners(OnItemFeaturedDetailClick onItemFeaturedDetailClick) {
        this.onItemFeaturedDetailClick = onItemFeaturedDetailClick;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mSubCategoryName, mSubCategoryPrice, mSubCategoryQuantity;
        private LinearLayout mPlusLay, mMinusLay;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mSubCategoryName = itemView.findViewById(R.id.mSubCategoryName);
            mSubCategoryPrice = itemView.findViewById(R.id.mSubCategoryPrice);
            mSubCategoryQuantity = itemView.findViewById(R.id.mSubCategoryQuantity);
            mPlusLay = itemView.findViewById(R.id.mPlusLay);
            mMinusLay = itemView.findViewById(R.id.mMinusLay);
        }
    }
}
