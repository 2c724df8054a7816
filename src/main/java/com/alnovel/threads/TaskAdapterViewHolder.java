package com.alnovel.threads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alnovel.model.serviceProvider.TaskModel;
import com.alnovel.retrofit.ApiUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Worker thread for one task row: gets the route from the business to the customer, decodes its
 * overview polyline, and builds a static map image URL with both pins and the route. The URL and
 * the route points reach the listener on the main thread; nothing is reported when no route is found.
 */
public class TaskAdapterViewHolder extends Thread {

    private static final String MAP_KEY = "MAPS_API_KEY";

    public interface onResult {
        void setOnResultAPI(String mapImage, List<LatLng> points);
    }

    private final TaskModel taskModel;
    private onResult listener;

    public TaskAdapterViewHolder(TaskModel taskModel) {
        this.taskModel = taskModel;
    }

    public void setOnResult(onResult listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String business = taskModel.getBus_lat() + "," + taskModel.getBus_lon();
            String customer = taskModel.getLat() + "," + taskModel.getLon();
            Call<ResponseBody> call = ApiUtils.getMapService().getPathDrawApi(business, customer, "false", "driving", MAP_KEY);
            Response<ResponseBody> response = call.execute();
            if (response.code() != 200 || response.body() == null) {
                Log.e("Err", response.message());
                return;
            }
            JSONObject object = new JSONObject(response.body().string());
            JSONArray routes = object.optJSONArray("routes");
            if (routes == null || routes.length() == 0) {
                return;
            }
            String encoded = routes.getJSONObject(0).getJSONObject("overview_polyline").getString("points");
            final List<LatLng> points = decodePolyline(encoded);
            // The image sits beside the route call, under the same maps base URL.
            HttpUrl.Builder builder = call.request().url().newBuilder("../staticmap");
            if (builder == null) {
                return;
            }
            final String mapImage = builder
                    .addQueryParameter("size", "600x300")
                    .addQueryParameter("markers", "color:red|" + business)
                    .addQueryParameter("markers", "color:green|" + customer)
                    .addQueryParameter("path", "color:0xE53935ff|weight:5|enc:" + encoded)
                    .addQueryParameter("key", MAP_KEY)
                    .build().toString();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.setOnResultAPI(mapImage, points);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes an encoded polyline (5 decimal places, zig-zag 5-bit chunks) into its points.
     */
    static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] coordinate = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                coordinate[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += coordinate[0];
            lng += coordinate[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
