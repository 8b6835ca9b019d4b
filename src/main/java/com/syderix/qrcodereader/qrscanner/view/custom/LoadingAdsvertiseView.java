/*
 * Holds one app-wide dialog reference. show builds a fresh spinner dialog that cannot be
 * cancelled, for the caller's context; dismiss closes it and drops the reference, so the next show
 * starts over.
 */
package com.syderix.qrcodereader.qrscanner.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The overlay shown while a full-screen ad loads: a dialog with a spinner that the user cannot
 * close. One overlay is shared app-wide.
 */
public class LoadingAdsvertiseView {
    private static LoadingAdsvertiseView instance;

    private Dialog dialog;

    public interface OnDismissListener {
        void onDismissed();
    }

    /**
     * Creates the shared instance on the first call and returns it on every later call.
     */
    public static LoadingAdsvertiseView getInstance(Context context) {
        if (instance == null) instance = new LoadingAdsvertiseView();
        return instance;
    }

    /**
     * Shows the overlay over the given activity; does nothing while it is already showing.
     */
    public void show(Context context) {
        if (dialog != null && dialog.isShowing()) return;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back presses and outside taps cannot close it; only dismiss does.
        dialog.setCancelable(false);
        // A transparent window background leaves only the spinner visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Hides the overlay if it is showing, then calls the listener.
     */
    public void dismiss(OnDismissListener listener) {
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
        // The listener is called even when no overlay was showing.
        if (listener != null) listener.onDismissed();
    }
}
