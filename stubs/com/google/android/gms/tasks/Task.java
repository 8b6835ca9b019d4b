// Stand-in for Google Play services' Task: a completed result or failure whose listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /** The listener is dropped if the activity is destroyed before it runs. */
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        post(activity, () -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        if (exception != null) {
            post(activity, () -> listener.onFailure(exception));
        }
        return this;
    }

    private static void post(final Activity activity, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only a destroyed activity drops the call here; the library already removes
            // activity-scoped listeners at the activity's onStop.
            if (!activity.isDestroyed()) {
                runnable.run();
            }
        });
    }
}
