/*
 * Runs the scan page's jobs inside MainActivity with Robolectric's shadow camera. It covers
 * preview frames fed through invokePreviewCallback, zoom, flash and camera switching, images
 * returned from the gallery picker, and a launch with no camera at all. A back camera is added
 * before launch when one is needed, and showPreview hands over the surface so the preview starts.
 * A decoded code must open the result screen, stop the preview and store a history entry with its
 * source; closing the result must restart the preview.
 */
package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;


import com.google.zxing.BarcodeFormat;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;
import com.syderix.qrcodereader.qrscanner.entity.HistoryScanEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.ui.generate.ScanFragment;
import app.util.HistoryStorage;

/** The scanner's jobs: camera scan, zoom and torch, gallery scan, and a device without a camera. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    @After
    public void tearDown() {
        AppTestSupport.closeAll();
    }

    @Test
    public void cameraFrameWithCodeOpensResultSavesHistoryAndClosingRestartsScanning() throws Exception {
        AppTestSupport.addBackCamera();
        MainActivity activity = launch();
        ShadowCamera camera = shadowOf(showPreview(activity));
        View resultView = activity.findViewById(R.id.activity_main__scanresult);
        assertTrue(camera.isPreviewing());

        // A frame without a code opens nothing.
        camera.invokePreviewCallback(AppTestSupport.qrFrame(null));
        AppTestSupport.settle();
        assertFalse(resultView.isShown());

        // The blank frame asked for the next one: it holds the code.
        camera.invokePreviewCallback(AppTestSupport.qrFrame("hello scanner"));
        // The code's frame opens the result: the preview stops behind it, one tone plays, and the
        // history gains one camera entry.
        AppTestSupport.settle();
        assertTrue(resultView.isShown());
        assertEquals("hello scanner", shownText(resultView));
        assertFalse(camera.isPreviewing());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        List<HistoryScanEntity> history = HistoryStorage.getScanHistory(activity);
        assertEquals(1, history.size());
        assertEquals("hello scanner", history.get(0).getResult().getText());
        assertEquals(HistoryScanEntity.TYPE_CAMERA, history.get(0).getFrom());

        // Back hides the result and starts the preview again, so the following frame is scanned.
        AppTestSupport.click(resultView.findViewById(R.id.imb_scan_result__back));
        assertFalse(resultView.isShown());
        assertTrue(camera.isPreviewing());
        camera.invokePreviewCallback(AppTestSupport.qrFrame("second code"));
        AppTestSupport.settle();
        assertTrue(resultView.isShown());
        // The new entry is at index 1, after the first one.
        assertEquals("second code", HistoryStorage.getScanHistory(activity).get(1).getResult().getText());
    }

    @Test
    public void zoomBarSetsCameraZoomTheFlashButtonSwitchesTheTorchAndRotateSwitchesTheCamera() {
        AppTestSupport.addBackCamera();
        // A front camera is registered at id 1; with the back camera at id 0, the rotate button
        // has two cameras to switch between.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // The shadow camera keeps one Parameters per camera id, so a camera that zooms is set up before the app opens it.
        Camera first = Camera.open(0);
        Camera.Parameters parameters = first.getParameters();
        // Zoom support and a maximum of 10 steps are set as camera parameters, so the zoom row
        // shows and the bar's max matches.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "10");
        first.setParameters(parameters);
        // Released so the app can open camera 0 itself.
        first.release();

        MainActivity activity = launch();
        Camera camera = showPreview(activity);
        SeekBar zoomBar = activity.findViewById(R.id.skb_fragment_scan__zoom);
        assertTrue(activity.findViewById(R.id.lnl_fragment_scan__zoomContainer).isShown());
        assertEquals(10, zoomBar.getMax());
        // Each right key press moves the bar one step, so three presses give zoom 3 of 10.
        for (int i = 0; i < 3; i++) {
            zoomBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(3, camera.getParameters().getZoom());

        View flashButton = activity.findViewById(R.id.imb_fragment_scan__flash);
        // The flash button sets torch mode on the open camera and marks itself selected.
        AppTestSupport.click(flashButton);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(flashButton.isSelected());

        // The front camera takes over, unlit, its preview running; a second tap brings the back one again.
        AppTestSupport.click(activity.findViewById(R.id.imb_fragment_scan__rotateCamera));
        // The old camera object is released, the newly opened one is previewing, and the button
        // shows the flash off.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf(AppTestSupport.camera(activity)).isPreviewing());
        assertFalse(flashButton.isSelected());
        AppTestSupport.click(activity.findViewById(R.id.imb_fragment_scan__rotateCamera));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    /**
     * Native graphics mode stores real pixels, so the drawn code survives into the PNG and can be
     * decoded again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryImageWithCodeOpensResultFromGalleryAndImageWithoutCodeShowsToast() throws Exception {
        // Reading storage is granted up front, so tapping the gallery button must lead to the
        // picker, as pickImage asserts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Decoding runs in an AsyncTask: here it runs at once, its result still goes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppTestSupport.addBackCamera();
        MainActivity activity = launch();
        ShadowCamera camera = shadowOf(showPreview(activity));
        View resultView = activity.findViewById(R.id.activity_main__scanresult);

        pickImage(activity, image("from the gallery"));
        assertTrue(resultView.isShown());
        assertEquals("from the gallery", shownText(resultView));
        // The stored entry records the gallery as its source.
        assertEquals(HistoryScanEntity.TYPE_GALLERY, HistoryStorage.getScanHistory(activity).get(0).getFrom());
        // The camera stops behind the result, as for a camera scan, and starts again after it.
        assertFalse(camera.isPreviewing());

        AppTestSupport.click(resultView.findViewById(R.id.imb_scan_result__back));
        assertTrue(camera.isPreviewing());
        // An image without a code opens no result and shows the scan-failed toast instead.
        pickImage(activity, image(null));
        assertFalse(resultView.isShown());
        assertEquals(activity.getString(R.string.scan_fails_no_results), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceWithoutCameraKeepsRunning() {
        // No camera is added, so the scan page starts without one.
        MainActivity activity = launch();
        AppTestSupport.showSurface(activity);
        // Flash and rotate are tapped with no camera; the activity must stay open and the surface
        // visible, while the zoom row stays hidden.
        AppTestSupport.click(activity.findViewById(R.id.imb_fragment_scan__flash));
        AppTestSupport.click(activity.findViewById(R.id.imb_fragment_scan__rotateCamera));
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.fragment_scan__surfaceView).isShown());
        assertFalse(activity.findViewById(R.id.lnl_fragment_scan__zoomContainer).isShown());
    }

    private static String shownText(View resultView) {
        return ((ExpandableTextView) resultView.findViewById(R.id.txv_scan_result__textContent)).getText().toString();
    }

    private static MainActivity launch() {
        return AppTestSupport.launchReturningUser().get();
    }

    /**
     * Shows the preview surface, then returns the camera the app opened for it.
     */
    private static Camera showPreview(MainActivity activity) {
        AppTestSupport.showSurface(activity);
        return AppTestSupport.camera(activity);
    }

    /** A PNG file holding the QR code of text, or a blank one. */
    private static File image(String text) throws Exception {
        // A white 300 by 300 canvas; with no text the file holds no code.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        if (text != null) {
            // QRCodeWriter scales the code, quiet zone included, to the full 300 by 300, and every
            // set module becomes a black pixel.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, 0xFF000000);
                    }
                }
            }
        }
        // A temporary PNG file; PNG is lossless, so the quality of 100 changes nothing.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the gallery button and answers the picker with the file, then waits for the decoding. */
    private static void pickImage(MainActivity activity, File file) {
        AppTestSupport.click(activity.findViewById(R.id.imb_fragment_scan__selectPhoto));
        ShadowActivity shadowActivity = shadowOf(activity);
        // The gallery tap must start an ACTION_PICK for a result; that same intent is answered
        // with OK and the file's Uri.
        Intent pick = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowActivity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppTestSupport.settle();
    }
}
