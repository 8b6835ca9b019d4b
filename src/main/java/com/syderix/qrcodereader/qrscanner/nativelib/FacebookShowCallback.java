/*
 * Shows the Facebook interstitial held by AdManager once the loading overlay is dismissed; its
 * later dismissal reaches FacebookFullListener.onInterstitialDismissed.
 */
package com.syderix.qrcodereader.qrscanner.nativelib;

import com.syderix.qrcodereader.qrscanner.view.custom.LoadingAdsvertiseView;

/** Callback hiển thị quảng cáo Facebook sau khi loading hoàn tất. */
class FacebookShowCallback implements LoadingAdsvertiseView.OnDismissListener {
    final FacebookFullListener listener;
    FacebookShowCallback(FacebookFullListener listener) {
        this.listener = listener;
    }
    @Override
    public void onDismissed() {
        try {
            listener.adManager.facebookInterstitial.show();
        } catch (Exception e) {
            // When show throws, the caller is completed at once and a new Facebook interstitial is
            // loaded with the same callback.
            e.printStackTrace();
            if (listener.callback != null) listener.callback.onComplete();
            listener.adManager.reloadFacebookFullAd(listener.context, listener.callback);
        }
    }
}
