package com.alnovel.autoCompletePlaceApi;

import android.content.Context;
import android.util.Log;

import com.alnovel.R;
import com.alnovel.model.autoCompleteModel.AutoCompleteModel;
import com.alnovel.retrofit.ApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Place suggestions from the place web API under the maps base URL. The call is synchronous:
 * the adapter's Filter runs it on its worker thread.
 */
public class PlaceApi {

    /**
     * Returns the suggestions for the input, then a footer entry; an empty list when the call
     * fails or finds nothing.
     */
    public ArrayList<AutoCompleteModel> autocomplete(String input, Context context) {
        ArrayList<AutoCompleteModel> resultList = new ArrayList<>();
        try {
            Response<ResponseBody> response = ApiUtils.getMapService()
                    .getPlaceAutocompleteApi(input, context.getString(R.string.place_api_key)).execute();
            if (response.isSuccessful() && response.body() != null) {
                JSONObject jsonObject = new JSONObject(response.body().string());
                JSONArray predictions = jsonObject.optJSONArray("predictions");
                if (predictions != null) {
                    for (int i = 0; i < predictions.length(); i++) {
                        JSONObject prediction = predictions.getJSONObject(i);
                        resultList.add(new AutoCompleteModel(prediction.getString("description"),
                                prediction.optString("place_id")));
                    }
                    // The adapter shows its last entry as the footer row, not as a suggestion.
                    if (!resultList.isEmpty()) {
                        resultList.add(new AutoCompleteModel("", ""));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PlaceApi", "autocomplete failed", e);
        }
        return resultList;
    }
}
