/*
 * Requests a Facebook native banner through AdManager and, when it loads, replaces the layout's
 * content with the SDK's HEIGHT_100 template. Failure is reported through the SDK's onError, or
 * right away inside setListener when AdManager returns no ad object.
 */
package com.syderix.qrcodereader.qrscanner.view.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.syderix.qrcodereader.qrscanner.nativelib.AdManager;

/**
 * Loads a Facebook native banner ad through AdManager and renders it into the given
 * NativeAdLayout.
 */
public class FacebookNativeBannerAdView {
    private Context context;
    private NativeAdLayout adLayout;

    public interface FacebookNativeBannerListener {
        void onAdLoaded();
        void onAdFailed();
    }

    public FacebookNativeBannerAdView(Context context, NativeAdLayout adLayout) {
        this.context = context;
        this.adLayout = adLayout;
    }

    /**
     * Starts the load; the listener hears whether an ad was shown or failed. A request that
     * AdManager skips (offline, premium, ads off) counts as failed.
     */
    public void setListener(final FacebookNativeBannerListener listener) {
        NativeBannerAd nativeBannerAd = AdManager.getInstance().loadFacebookNativeBannerAd(context, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adLayout.removeAllViews();
                // The cast holds because this listener belongs to the NativeBannerAd request.
                // render builds the view from the SDK's fixed template.
                adLayout.addView(NativeBannerAdView.render(context, (NativeBannerAd) ad, NativeBannerAdView.Type.HEIGHT_100));
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // A null ad means AdManager made no request. This failure arrives synchronously, before
        // setListener returns, unlike the asynchronous onError.
        if (nativeBannerAd == null && listener != null) {
            listener.onAdFailed();
        }
    }
}
