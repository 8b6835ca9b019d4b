package com.syderix.qrcodereader.qrscanner.nativelib;

import android.content.Context;
import android.os.Handler;

import com.syderix.qrcodereader.qrscanner.view.custom.LoadingAdsvertiseView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * Listener quản lý vòng đời quảng cáo Facebook toàn màn hình.
 *
 * <p>Flow: chờ loaded → ẩn loading overlay → show → dismiss → callback.</p>
 */
class FacebookFullListener implements InterstitialAdListener {
    final AdManager adManager;
    final Handler handler;
    final Runnable timeoutRunnable;
    final AdManager.AdCompleteListener callback;
    final Context context;

    FacebookFullListener(AdManager adManager, Handler handler, Runnable timeoutRunnable, AdManager.AdCompleteListener callback, Context context) {
        this.adManager = adManager;
        this.handler = handler;
        this.timeoutRunnable = timeoutRunnable;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Hủy timer timeout vì quảng cáo đã hiển thị
        handler.removeCallbacks(timeoutRunnable);
    }
    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Destroys the shown ad, releases the caller, then preloads the next ad with the same
        // callback. That callback fires again when the preloaded ad is dismissed.
        adManager.facebookInterstitial.destroy();
        if (callback != null) callback.onComplete();
        adManager.reloadFacebookFullAd(context, callback);
    }
    @Override
    public void onError(Ad ad, AdError adError) {
        // Hủy timeout và thử fallback sang Admob
        handler.removeCallbacks(timeoutRunnable);
        // Passes false because the overlay from loadFacebookFullAdTimed is still up. The Admob
        // fallback's timeout or listener dismisses it.
        adManager.loadAdmobFullAdWithLoader(context, false, callback);
    }
    @Override
    public void onAdLoaded(Ad ad) {
        // Hủy timer timeout, ẩn loading rồi hiển thị quảng cáo
        handler.removeCallbacks(timeoutRunnable);
        // Shown only after the overlay dismisses. The caller is then released from
        // onInterstitialDismissed.
        LoadingAdsvertiseView.getInstance(context).dismiss(new FacebookShowCallback(this));
    }
    @Override
    public void onAdClicked(Ad ad) {}
    @Override
    public void onLoggingImpression(Ad ad) {}
}
