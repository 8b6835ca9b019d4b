/*
 * Wraps AdMob's native ad flow. setListener asks AdManager for a native ad; when one arrives,
 * showAd inflates a layout holding only a headline and a call-to-action button, puts it into the
 * UnifiedNativeAdView and binds the ad to those views. Every call to setListener issues a new
 * request.
 */
package com.syderix.qrcodereader.qrscanner.view.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.nativelib.AdManager;

/**
 * Loads an AdMob native ad through AdManager and shows it as a one-row banner in the given
 * UnifiedNativeAdView.
 */
public class AdmobNativeBannerAdView {
    private Context context;
    private UnifiedNativeAdView adView;

    public interface AdmobNativeBannerListener {
        void onAdLoaded();
        void onAdFailed();
    }

    public AdmobNativeBannerAdView(Context context, UnifiedNativeAdView adView) {
        this.context = context;
        this.adView = adView;
    }

    /**
     * Starts the load; the listener hears whether an ad was shown or failed. When AdManager skips
     * the request (offline, premium, ads off) neither is called.
     */
    public void setListener(final AdmobNativeBannerListener listener) {
        // The load listener handles a loaded ad and the AdListener handles failure. Both report to
        // the caller's listener, which may be null.
        AdManager.getInstance().loadAdmobNativeAd(context, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // The ad is already rendered when onAdLoaded fires.
                showAd(nativeAd);
                if (listener != null) listener.onAdLoaded();
            }
        }, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (listener != null) listener.onAdFailed();
            }
        });
    }

    private void showAd(UnifiedNativeAd nativeAd) {
        // Inflated with adView as parent, for its layout params, but not attached, so it can be
        // added once the old content is cleared.
        View content = LayoutInflater.from(context).inflate(R.layout.view_admob_native_banner, adView, false);
        TextView headlineText = content.findViewById(R.id.txv_admob_native_banner__headline);
        Button actionButton = content.findViewById(R.id.btn_admob_native_banner__action);
        headlineText.setText(nativeAd.getHeadline());
        actionButton.setText(nativeAd.getCallToAction());

        // Clears a previous ad's views, so a second load replaces the old ad instead of stacking
        // on it.
        adView.removeAllViews();
        adView.addView(content);
        adView.setHeadlineView(headlineText);
        adView.setCallToActionView(actionButton);
        // Bound last, after the headline and button are registered as the ad's asset views.
        adView.setNativeAd(nativeAd);
    }
}
