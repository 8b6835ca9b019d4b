/*
 * Calls the base multidex application startup, then initializes the Audience Network ads SDK when
 * the process starts.
 */
package com.syderix.qrcodereader.qrscanner.activity;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;

public class QRCodeApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }
}
