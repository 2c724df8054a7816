/*
 * Caches one Retrofit for the back end and one for the maps service. Each has its own OkHttp
 * client with a 60-second connect and write timeout and an 80-second read timeout, Gson
 * conversion, and a callback executor that posts results to the Android main thread.
 */
package com.alnovel.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit = null, mapRetrofit = null;

    // Replies are handed to the main thread, as Retrofit does on a device.
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // A new Handler on the main looper is created per callback, so enqueue callbacks run
            // on the UI thread and never on OkHttp's worker thread.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static Retrofit getClient(String baseUrl) {
        // The instance is rebuilt whenever the requested base differs from the cached one's
        // normalized URL string, so alternating between two bases builds a new client on every
        // switch.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(mainThreadExecutor)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getMapClient(String baseUrl) {
        // Built once: any later baseUrl argument is ignored and the first one stays in use.
        if (mapRetrofit == null) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)
                    .build();

            mapRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(mainThreadExecutor)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }

        return mapRetrofit;
    }
}
