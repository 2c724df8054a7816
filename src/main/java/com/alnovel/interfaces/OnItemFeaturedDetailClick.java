/*
 * Two callbacks: one receives the whole list of SelectedQuantityFeaturedModel entries, the other
 * receives a single entry.
 */
package com.alnovel.interfaces;

import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;

import java.util.ArrayList;

public interface OnItemFeaturedDetailClick {
    void getItemFeaturedDetailListener(ArrayList<SelectedQuantityFeaturedModel> selectesArraylist);

    void getItemFeaturedDetailClick(SelectedQuantityFeaturedModel featuredModel);

}
