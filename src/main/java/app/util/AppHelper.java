/*
 * Sends the user to an app's store listing, trying the store app's URI scheme first and the web
 * listing second.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class AppHelper {

    /**
     * Opens the store page of the app to rate it: the Play Store app, or the web page where that
     * app is missing. A null packageName means this app.
     */
    public static void rateApp(Activity activity, String packageName) {
        String appPackage = packageName != null ? packageName : activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
            } catch (ActivityNotFoundException browserMissing) {
                // With neither a store app nor a browser, the failure is only logged and the user
                // is not told.
                browserMissing.printStackTrace();
            }
        }
    }
}
