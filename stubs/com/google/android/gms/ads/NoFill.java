// Stand-in for Google Mobile Ads' ad serving: answers a load with "no fill" on the main thread, the only answer here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    /** Gives an ad's listener as it is when the answer arrives. */
    interface ListenerSource {
        AdListener get();
    }

    /** The listener is read when the answer arrives, so one removed meanwhile hears nothing. */
    static void report(final ListenerSource listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onAdFailedToLoad(new LoadAdError("No fill."));
            }
        });
    }
}
