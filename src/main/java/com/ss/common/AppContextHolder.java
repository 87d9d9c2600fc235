package com.ss.common;

import android.app.Application;

import adnetwork.AdNetwork;
import app.remoteconfig.RemoteConfigHelper;

/**
 * The application: starts remote config and the ad network early.
 */
public class AppContextHolder extends Application {

    private static AppContextHolder instance;
    private boolean initiated;

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * True once the ad network reports its start-up.
     */
    public boolean isInitiated() {
        return initiated;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new RemoteConfigHelper().initRemoteConfig();
        AdNetwork.initialize(this, () -> initiated = true);
    }
}
