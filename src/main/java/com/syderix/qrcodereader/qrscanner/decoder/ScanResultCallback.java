package com.syderix.qrcodereader.qrscanner.decoder;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * Receives a code found by {@link CaptureManager}, on the main thread.
 */
public interface ScanResultCallback {

    /**
     * barcode is the grey image of the decoded area. Returns true when the result is taken; false
     * lets the scanner go on with the next frame.
     */
    boolean onResultFound(Result result, Bitmap barcode);
}
