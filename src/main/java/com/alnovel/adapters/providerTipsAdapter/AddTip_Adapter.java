/*
 * Shows a list of tip strings as single-choice radio rows. onBindViewHolder writes each string and
 * checks only the row whose position equals lastSelectedPosition. A tap on a row's radio button
 * records that position, redraws every row and passes the tapped string with the tag "tip" to the
 * listener. setOnItemDialogTipListener must be called before any radio button is tapped, because
 * the click handler calls the listener without checking for null.
 */
package com.alnovel.adapters.providerTipsAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.interfaces.OnItemDialogTipListener;

import java.util.ArrayList;

public class AddTip_Adapter extends RecyclerView.Adapter<AddTip_Adapter.RowHolder> {

    private ArrayList<String> mList;
    private Context context;

    private OnItemDialogTipListener mOnItemDialogTipListener;
    /**
     * -1 matches no adapter position, so no row starts checked.
     */
    private int lastSelectedPosition=-1;
    private String SelectedValue="";

    public AddTip_Adapter(Context  context, ArrayList<String> mList) {
        this.context = context;
        this.mList = mList;
    }



    @Override
    @NonNull
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tip_adapter,parent,false);
        return new RowHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {


        holder.tv_price.setText(mList.get(position));
        // The checked state is set on every bind, true or false, which clears a check left in a
        // recycled holder; e.g. after row 2 is tapped, rows 0 and 1 rebind unchecked.
        holder.rb_check.setChecked(lastSelectedPosition == position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (null != mList ? mList.size() : 0);
    }

    public class RowHolder extends RecyclerView.ViewHolder {

        RadioButton rb_check;
        TextView tv_price;
        RowHolder(View Itemview) {
            super(Itemview);

            rb_check= Itemview.findViewById(R.id.rb_check);
            tv_price= Itemview.findViewById(R.id.tv_price);

            rb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read when the click happens rather than when the holder is
                    // built, because one holder is reused for different rows.
                    lastSelectedPosition = getAdapterPosition();
                    // Rebinding every row is what lets onBindViewHolder uncheck the previously
                    // selected row.
                    notifyDataSetChanged();
                    SelectedValue= mList.get(lastSelectedPosition);
                    mOnItemDialogTipListener.getItemDialogTipListener(SelectedValue,"tip");
                }
            });

        }
    }

    public void setOnItemDialogTipListener(OnItemDialogTipListener listener){
        this.mOnItemDialogTipListener=listener;
    }
}
