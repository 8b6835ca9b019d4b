/*
 * Robolectric tests of what MainActivity shows at startup. A returning user must land straight on
 * the main pager with the splash image GONE. A first-time user must see the introduction, page
 * through it with next and skip, tap start, and accept the camera dialog, after which the activity
 * must have requested the camera permission. AppTestSupport.closeAll runs after every test.
 */
package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.syderix.qrcodereader.qrscanner.activity.MainActivity;
import com.syderix.qrcodereader.qrscanner.view.dialog.RequestCameraPermissionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @After
    public void tearDown() {
        AppTestSupport.closeAll();
    }

    @Test
    public void returningUserLandsOnTheScanPage() {
        MainActivity activity = AppTestSupport.launchReturningUser().get();
        assertEquals(View.GONE, activity.findViewById(R.id.imv_activity_main__splash).getVisibility());
        assertTrue(activity.findViewById(R.id.vpg_activity_main__pager).isShown());
    }

    @Test
    public void firstTimeUserIsIntroducedThenAskedForTheCamera() throws InterruptedException {
        MainActivity activity = AppTestSupport.launch().get();
        View introduction = activity.findViewById(R.id.mIntroductionView);
        // The assertion after settleUntil still checks isShown, so the test fails if settling ends
        // without the introduction on screen.
        AppTestSupport.settleUntil(introduction::isShown);
        assertTrue(introduction.isShown());
        ViewPager pager = activity.findViewById(R.id.vpg_introduction__mainPager);
        View next = activity.findViewById(R.id.txv_introduction__next);
        View skip = activity.findViewById(R.id.txv_introduction__skip);
        View start = activity.findViewById(R.id.btn_introduction__start);
        // Three pages, so page 2 is the last one: on it start must show and next and skip must
        // both be hidden.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertFalse(start.isShown());

        AppTestSupport.click(next);
        assertEquals(1, pager.getCurrentItem());
        // From page 1, a single step and a jump to the end both give page 2, so this checks only
        // that skip reaches the last page.
        AppTestSupport.click(skip);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(start.isShown());
        assertFalse(next.isShown() || skip.isShown());

        AppTestSupport.click(start);
        // getLatestDialog returns the most recently shown dialog, so tapping start must open no
        // other dialog after the camera request dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RequestCameraPermissionDialog && dialog.isShowing());
        AppTestSupport.click(dialog.findViewById(R.id.txv_dialog_request_camera__ok));
        // Only the first permission of the activity's last request is checked, so CAMERA must come
        // first once OK is tapped.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
