/*
 * Single callback that delivers a tip string and a promo code together.
 */
package com.alnovel.interfaces;

public interface OnItemDialogTipListener {
    void getItemDialogTipListener(String tip, String promoCode);
}
