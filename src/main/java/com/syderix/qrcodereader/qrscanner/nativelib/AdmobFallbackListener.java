/*
 * Drives the Admob interstitial that AdManager.loadAdmobFullAdWithLoader requests when a Facebook
 * interstitial is missing or fails. Each of the three handled events first cancels that method's
 * 5-second timeout runnable, so the timeout cannot also end the flow. Loaded and failed then
 * dismiss the loading overlay and continue in AdmobFallbackShowCallback or
 * AdmobFallbackSkipCallback. Closed and failed both queue a fresh Facebook interstitial.
 */
package com.syderix.qrcodereader.qrscanner.nativelib;

import android.content.Context;
import android.os.Handler;

import com.syderix.qrcodereader.qrscanner.view.custom.LoadingAdsvertiseView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Listener quản lý Admob làm fallback khi Facebook thất bại.
 *
 * <p>Tải quảng cáo Admob (không hiển thị ngay) rồi hiển thị sau khi loading hoàn tất.</p>
 */
class AdmobFallbackListener extends AdListener {
    /**
     * Shared manager: the show callback displays its admobInterstitial field, and this listener
     * asks it to reload Facebook ads.
     */
    final AdManager adManager;
    final Handler handler;
    final Runnable timeoutRunnable;
    final Context context;
    final AdManager.AdCompleteListener callback;

    AdmobFallbackListener(AdManager adManager, Handler handler, Runnable timeoutRunnable, Context context, AdManager.AdCompleteListener callback) {
        this.adManager = adManager;
        this.handler = handler;
        this.timeoutRunnable = timeoutRunnable;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        handler.removeCallbacks(timeoutRunnable);
        adManager.reloadFacebookFullAd(context, callback);
        if (callback != null) callback.onComplete();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        handler.removeCallbacks(timeoutRunnable);
        // The skip callback goes to the overlay's dismiss, so onComplete reaches the caller only
        // through its onDismissed.
        LoadingAdsvertiseView.getInstance(context).dismiss(new AdmobFallbackSkipCallback(this));
        adManager.reloadFacebookFullAd(context, callback);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        handler.removeCallbacks(timeoutRunnable);
        LoadingAdsvertiseView.getInstance(context).dismiss(new AdmobFallbackShowCallback(this));
    }
}
