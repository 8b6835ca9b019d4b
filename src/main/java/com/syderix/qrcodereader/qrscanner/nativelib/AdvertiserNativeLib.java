/*
 * Exposes ad unit ID strings from the native library "advertiser", which AdManager passes to Admob
 * and Facebook ad objects.
 */
package com.syderix.qrcodereader.qrscanner.nativelib;

public class AdvertiserNativeLib {

    static {
        System.loadLibrary("advertiser");
    }

    // facebook
    public static native String getFacebookNativeBannerAd();
    public static native String getFacebookFullAd();

    // admob
    public static native String getAdmobFullAd();
    public static native String getAdmobBannerAd();
    public static native String getAdmobNativeAd();
}
