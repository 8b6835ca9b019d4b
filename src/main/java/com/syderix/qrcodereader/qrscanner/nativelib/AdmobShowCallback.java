/*
 * Shows the shared Admob interstitial after the loading overlay finishes dismissing; its later
 * close reaches AdmobFullListener.onAdClosed.
 */
package com.syderix.qrcodereader.qrscanner.nativelib;

import com.syderix.qrcodereader.qrscanner.view.custom.LoadingAdsvertiseView;

/** Callback hiển thị quảng cáo Admob sau khi loading hoàn tất. */
class AdmobShowCallback implements LoadingAdsvertiseView.OnDismissListener {
    final AdmobFullListener listener;
    AdmobShowCallback(AdmobFullListener listener) {
        this.listener = listener;
    }
    @Override
    public void onDismissed() {
        try {
            listener.adManager.admobInterstitial.show();
        } catch (Exception e) {
            // A throwing show yields no close event, so a new ad is requested and the caller is
            // completed here.
            e.printStackTrace();
            listener.adManager.reloadAdmobFullAd(listener.context);
            if (listener.callback != null) listener.callback.onComplete();
        }
    }
}
