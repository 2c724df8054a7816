/*
 * Builds the whole tip dialog once, in its constructor: the amounts from the string array feed an
 * AddTip_Adapter, the adapter reports a tap back to this dialog, and the dialog passes it on to
 * the outer listener and closes itself.
 */
package com.alnovel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alnovel.R;
import com.alnovel.adapters.providerTipsAdapter.AddTip_Adapter;
import com.alnovel.interfaces.OnItemDialogTipListener;
import com.alnovel.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the tip amounts ("INR 10" style, from R.array.ordering_tip_amounts); the chosen one goes to
 * the listener and the dialog closes.
 */
public class CustomDialogTip extends Dialog implements OnItemDialogTipListener {
    private OnItemDialogTipListener onItemDialogTipListener;

    public CustomDialogTip(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        // getWindow() can return null, so the transparent background and the screen-wide,
        // content-high layout are set only when a window exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // The array goes into a new ArrayList because Arrays.asList gives a fixed-size List, while
        // the adapter is given an ArrayList.
        ArrayList<String> tips = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.ordering_tip_amounts)));
        AddTip_Adapter adapter = new AddTip_Adapter(context, tips);
        // The dialog registers itself, so a tapped amount lands in getItemDialogTipListener below
        // rather than reaching the caller directly.
        adapter.setOnItemDialogTipListener(this);
        RecyclerView mTipRecyclerView = findViewById(R.id.mTipRecyclerView);
        mTipRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mTipRecyclerView.setAdapter(adapter);

        ImageView mCloseTip = findViewById(R.id.mCloseTip);
        mCloseTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * May be set at any time after construction; until it is, choosing a tip only closes the
     * dialog.
     */
    public void setOnItemDialogTipListener(OnItemDialogTipListener listener) {
        this.onItemDialogTipListener = listener;
    }

    @Override
    public void getItemDialogTipListener(String tip, String promoCode) {
        if (onItemDialogTipListener != null) {
            onItemDialogTipListener.getItemDialogTipListener(tip, promoCode);
        }
        dismiss();
    }
}
