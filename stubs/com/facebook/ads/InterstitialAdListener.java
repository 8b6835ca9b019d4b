// Stand-in for Audience Network's InterstitialAdListener: also told when a full-screen ad is displayed or dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
