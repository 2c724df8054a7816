package com.alnovel.utils;

import android.app.Application;

/** Keeps the application context for Utils.checkConnection(), which is called without one. */
public class AlnovelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setAppContext(this);
    }
}
