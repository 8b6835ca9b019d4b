// Stand-in for Audience Network's AudienceNetworkAds: initialisation, which needs nothing here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
