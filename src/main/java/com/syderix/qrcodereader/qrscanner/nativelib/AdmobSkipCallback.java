package com.syderix.qrcodereader.qrscanner.nativelib;

import com.syderix.qrcodereader.qrscanner.view.custom.LoadingAdsvertiseView;

/** Callback bỏ qua hiển thị khi Admob lỗi sau khi loading. */
class AdmobSkipCallback implements LoadingAdsvertiseView.OnDismissListener {
    final AdmobFullListener listener;
    AdmobSkipCallback(AdmobFullListener listener) {
        this.listener = listener;
    }
    @Override
    public void onDismissed() {
        // The only place a failed load releases the caller. The callback may be null.
        if (listener.callback != null) listener.callback.onComplete();
    }
}
