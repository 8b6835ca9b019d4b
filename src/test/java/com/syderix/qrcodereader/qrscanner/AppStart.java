/*
 * Runs under Robolectric with native graphics, so drawing the decor view into a bitmap yields real
 * rendered pixels.
 */
package com.syderix.qrcodereader.qrscanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syderix.qrcodereader.qrscanner.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): launches MainActivity as a first-time user,
 * lets the first screen settle and draws it to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // launch leaves the first-launch flag and the camera permission as they are, unlike
        // launchReturningUser.
        MainActivity activity = AppTestSupport.launch().get();
        View introduction = activity.findViewById(R.id.mIntroductionView);
        // Polls, because the introduction may become visible only after work on other threads has
        // finished.
        AppTestSupport.settleUntil(introduction::isShown);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target folder must already exist, or
        // the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen drawn to target/first-screen.png");
    }
}
