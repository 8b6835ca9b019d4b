/*
 * Tells whether a fixed app package is installed by asking the package manager for it.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class FacebookAdsChecker {

    /**
     * True when the Facebook app is installed, which Facebook's ads need to be served.
     */
    public static boolean isSupported(Context context) {
        try {
            // Flags 0 requests no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
