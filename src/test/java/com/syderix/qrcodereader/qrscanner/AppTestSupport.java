package com.syderix.qrcodereader.qrscanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.firebase.provider.FirebaseInitProvider;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.util.HistoryStorage;

/** Starts the app as Android does under Robolectric, and waits for its screens to settle. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Android creates the manifest's providers before the app runs; Robolectric leaves that to the test. */
    public static ActivityController<MainActivity> launch() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /** A returning user who has granted the camera: the app opens on its scan page. */
    public static ActivityController<MainActivity> launchReturningUser() {
        Application app = RuntimeEnvironment.getApplication();
        HistoryStorage.setFirstLaunch(app, false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return launch();
    }

    /** Runs what the main looper holds for the next few seconds (animations, posted callbacks). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }
}
