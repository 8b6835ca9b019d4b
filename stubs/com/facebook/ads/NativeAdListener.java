// Stand-in for Audience Network's NativeAdListener: also told when a native ad's media is downloaded.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
