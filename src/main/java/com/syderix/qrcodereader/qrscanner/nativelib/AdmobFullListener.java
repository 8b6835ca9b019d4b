/*
 * Drives the Admob interstitial that AdManager.loadAdmobFullAdTimed loads behind the loading
 * overlay. Each handled event first cancels that method's 5-second timeout runnable, which would
 * otherwise clear this listener, dismiss the overlay and call onComplete itself. A loaded ad is
 * shown through AdmobShowCallback after the overlay closes, and a failure completes through
 * AdmobSkipCallback. Closed and failed both queue a new Admob interstitial.
 */
package com.syderix.qrcodereader.qrscanner.nativelib;

import android.content.Context;
import android.os.Handler;

import com.syderix.qrcodereader.qrscanner.view.custom.LoadingAdsvertiseView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Listener quản lý vòng đời quảng cáo Admob toàn màn hình.
 *
 * <p>Tự động reload quảng cáo sau khi đóng và xử lý các trường hợp thành công/thất bại.</p>
 */
class AdmobFullListener extends AdListener {
    final AdManager adManager;
    final Handler handler;
    final Runnable timeoutRunnable;
    final Context context;
    final AdManager.AdCompleteListener callback;

    AdmobFullListener(AdManager adManager, Handler handler, Runnable timeoutRunnable, Context context, AdManager.AdCompleteListener callback) {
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
        // reloadAdmobFullAd replaces the shared admobInterstitial with a fresh one that has no
        // listener, ready for showAdmobFullAd.
        adManager.reloadAdmobFullAd(context);
        if (callback != null) callback.onComplete();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        handler.removeCallbacks(timeoutRunnable);
        LoadingAdsvertiseView.getInstance(context).dismiss(new AdmobSkipCallback(this));
        adManager.reloadAdmobFullAd(context);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        handler.removeCallbacks(timeoutRunnable);
        LoadingAdsvertiseView.getInstance(context).dismiss(new AdmobShowCallback(this));
    }
}
