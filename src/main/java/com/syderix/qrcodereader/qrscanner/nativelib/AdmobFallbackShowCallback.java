/*
 * Shows the fallback Admob interstitial once the loading overlay reports it is dismissed; the ad's
 * later close is handled by AdmobFallbackListener.onAdClosed.
 */
package com.syderix.qrcodereader.qrscanner.nativelib;

import com.syderix.qrcodereader.qrscanner.view.custom.LoadingAdsvertiseView;

/** Callback hiển thị quảng cáo Admob fallback sau khi loading. */
class AdmobFallbackShowCallback implements LoadingAdsvertiseView.OnDismissListener {
    final AdmobFallbackListener listener;
    AdmobFallbackShowCallback(AdmobFallbackListener listener) {
        this.listener = listener;
    }
    @Override
    public void onDismissed() {
        try {
            listener.adManager.admobInterstitial.show();
        } catch (Exception e) {
            // If show throws, no close event will follow, so a Facebook interstitial is queued and
            // the caller is completed here.
            e.printStackTrace();
            listener.adManager.reloadFacebookFullAd(listener.context, listener.callback);
            if (listener.callback != null) listener.callback.onComplete();
        }
    }
}
