// Stand-in for Google Mobile Ads' AdSize: a banner's size (unused, as no banner loads).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The width is ignored here, while the library works out the banner's height from it.
        return new AdSize();
    }
}
