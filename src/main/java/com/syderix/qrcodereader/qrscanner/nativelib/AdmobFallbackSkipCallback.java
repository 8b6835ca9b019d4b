package com.syderix.qrcodereader.qrscanner.nativelib;

import com.syderix.qrcodereader.qrscanner.view.custom.LoadingAdsvertiseView;

/** Callback bỏ qua khi Admob fallback thất bại sau loading. */
class AdmobFallbackSkipCallback implements LoadingAdsvertiseView.OnDismissListener {
    final AdmobFallbackListener listener;
    AdmobFallbackSkipCallback(AdmobFallbackListener listener) {
        this.listener = listener;
    }
    @Override
    public void onDismissed() {
        // The only place a failed fallback load releases the caller. The callback may be null.
        if (listener.callback != null) listener.callback.onComplete();
    }
}
