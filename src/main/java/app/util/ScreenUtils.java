/*
 * Reads the display's current width and height in pixels from the resources' display metrics.
 */
package app.util;

import android.content.Context;

/**
 * Screen size in pixels, as the slide animations move views by it.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // The values follow the current orientation, so width and height swap when the screen
        // turns.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
