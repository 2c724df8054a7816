package com.alnovel.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.model.serviceProvider.ProductData;

import java.util.ArrayList;

/**
 * Shows the items of an order: each product's quantity, name and line price, and the order's
 * total.
 */
public class CustomOrderedDialog {

    private Activity mActivity;

    public CustomOrderedDialog(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Builds and shows a new dialog on each call. A quantity or price that is not a number throws,
     * and the caller then shows nothing.
     */
    @SuppressLint("SetTextI18n")
    public void getCustomerOrderDialog(ArrayList<ProductData> products, String itemPrice) throws Exception {
        final Dialog mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_customer_order);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        LinearLayout mItemsLayout = mDialog.findViewById(R.id.mItemsLayout);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (ProductData productData : products) {
            View row = inflater.inflate(R.layout.list_item_ordered_product, mItemsLayout, false);
            ((TextView) row.findViewById(R.id.quantityText)).setText(productData.getQuantity() + "x");
            ((TextView) row.findViewById(R.id.productName)).setText(productData.getProductname());
            // Line price = quantity x unit price, as in the order summary.
            double total = Double.parseDouble(productData.getQuantity()) * Double.parseDouble(productData.getPrice());
            ((TextView) row.findViewById(R.id.price)).setText(String.valueOf(total));
            mItemsLayout.addView(row);
        }

        TextView mTotalText = mDialog.findViewById(R.id.mTotalText);
        mTotalText.setText("INR " + itemPrice);

        ImageView close = mDialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }
}
