/*
 * Single-method callback that passes a selected address string, its position, a view and the whole
 * AutoCompleteModel list.
 */
package com.alnovel.interfaces;

import android.view.View;

import com.alnovel.model.autoCompleteModel.AutoCompleteModel;

import java.util.ArrayList;

public interface OnItemAutoSearchListener {
    void getAutoSearchItemClick(String address, int position, View view, ArrayList<AutoCompleteModel> searchAddressArraylist);

}
