// Stand-in for Audience Network's NativeBannerAdView: renders a native banner ad; none ever loads here, so it renders nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type { HEIGHT_100 }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        // This stub returns a blank View every time, where the library renders the loaded ad's
        // assets.
        return new View(context);
    }
}
