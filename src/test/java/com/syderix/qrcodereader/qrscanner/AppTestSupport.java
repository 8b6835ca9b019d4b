/*
 * Test helpers that stand in for what Android would do around MainActivity under Robolectric:
 * creating content providers, the camera list and the preview surface, and running the main
 * looper. Each launch is recorded in a static list, so closeAll can tear every activity down after
 * a test. camera reaches the scanner's opened camera through two private fields by reflection, and
 * qrFrame builds preview frames to feed it.
 */
package com.syderix.qrcodereader.qrscanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;
import com.syderix.qrcodereader.qrscanner.decoder.camera.device.OpenedCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.generate.ScanFragment;
import app.util.HistoryStorage;

/** Starts the app as Android does under Robolectric, and waits for its screens to settle. */
public final class AppTestSupport {
    /**
     * Static, so it outlives each test until closeAll empties it.
     */
    private static final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    private AppTestSupport() {
    }

    /** Android creates the manifest's providers before the app runs; Robolectric leaves that to the test. */
    public static ActivityController<MainActivity> launch() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(controller);
        settle();
        return controller;
    }

    /** A returning user who has granted the camera: the app opens on its scan page. */
    public static ActivityController<MainActivity> launchReturningUser() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before launch, so MainActivity sees the returning-user state and the granted
        // permission from its first lifecycle call.
        HistoryStorage.setFirstLaunch(app, false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return launch();
    }

    /** Closes the activities a test started: they leave EventBus and AdManager, which outlive a test. */
    public static void closeAll() {
        for (ActivityController<MainActivity> controller : launched) {
            // Activities a test has already destroyed are skipped. The rest go through pause, stop
            // and destroy in lifecycle order.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        launched.clear();
    }

    /** Runs what the main looper holds for the next few seconds (animations, posted callbacks). */
    public static void settle() {
        // Advances the paused main looper's clock by 3 s and runs every task due in that window.
        // Tasks due later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Settles until the condition holds, for work on other threads too (Glide decodes on its own); 5 s at most. */
    public static void settleUntil(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline of 5 s. The looper is settled at least once even if the condition
        // already holds, and the short sleeps let background threads post their results. On
        // timeout it returns without error, so the caller must assert the condition itself.
        long end = System.currentTimeMillis() + 5000;
        settle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            settle();
        }
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    public static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        // Searches only the activity's own fragment manager, so nested child fragments are not
        // found. The first match of the type wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    public static void addBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registers camera id 0 in Robolectric's camera list, back-facing with a 90-degree sensor
        // orientation.
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Android creates the preview surface once the SurfaceView is shown; Robolectric leaves that to the test. */
    public static void showSurface(MainActivity activity) {
        SurfaceView surfaceView = activity.findViewById(R.id.fragment_scan__surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks does not disturb the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        settle();
    }

    /** The camera the scanner opened; Robolectric keeps no other handle to it. */
    public static Camera camera(MainActivity activity) {
        Object captureManager = ReflectionHelpers.getField(page(activity, ScanFragment.class), "captureManager");
        // The field names are read as strings, so renaming captureManager or openedCamera breaks
        // this at run time. If the scanner has no opened camera, getCamera fails with a
        // NullPointerException.
        return ((OpenedCamera) ReflectionHelpers.getField(captureManager, "openedCamera")).getCamera();
    }

    /** An NV21 640x480 preview frame, white, with the QR code of text (if any) in its centre. */
    public static byte[] qrFrame(String text) throws WriterException {
        int width = 640, height = 480, side = 300;
        // NV21 is a full-size luma plane followed by interleaved V/U at quarter resolution:
        // 640*480 = 307200 luma bytes, 460800 bytes in all. Chroma 128 is neutral, so the frame
        // has no colour.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (matrix.get(x, y)) {
                        // Centred with offsets of (480-300)/2 = 90 rows and (640-300)/2 = 170
                        // columns. The module at (0,0) lands at index 90*640+170 = 57770, and dark
                        // modules get luma 0.
                        data[(y + (height - side) / 2) * width + x + (width - side) / 2] = 0;
                    }
                }
            }
        }
        return data;
    }
}
