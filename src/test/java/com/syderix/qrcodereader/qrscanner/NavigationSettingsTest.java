/*
 * Drives MainActivity under Robolectric through its bottom navigation and settings page, then
 * checks where each change shows up. It covers which pager page is in view, whether the camera
 * preview runs, whether a scan reaches the history, whether the beep and vibrate switches reach
 * the scanner, which locale survives a recreate and a restart, and that the premium row opens its
 * screen. Settings are changed by clicking their views. The scan page is selected again before any
 * scan, so the scanner runs with the new values.
 */
package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Vibrator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;
import com.syderix.qrcodereader.qrscanner.view.custom.TextPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

import app.ui.generate.GenerateFragment;
import app.ui.generate.GenerateSettingsFragment;
import app.ui.generate.ScanFragment;
import app.ui.generate.ScanHistoryFragment;
import app.util.HistoryStorage;

/** The bottom navigation between the main pages, and what the settings page changes in the app. */
@RunWith(RobolectricTestRunner.class)
public class NavigationSettingsTest {
    /**
     * JUnit runs this after every test, passed or failed, so AppTestSupport.closeAll is reached
     * even when an assertion stops a test early.
     */
    @After
    public void tearDown() {
        AppTestSupport.closeAll();
    }

    @Test
    public void eachMenuItemShowsItsPageAndTheScannerPausesOffTheScanPage() {
        // The camera is added and the preview surface handed over, so the scan page starts with
        // its preview running, as the first assertion checks.
        MainActivity activity = launchWithCamera().get();
        ShadowCamera camera = shadowOf(AppTestSupport.camera(activity));
        assertTrue(camera.isPreviewing());
        // items and pages are parallel arrays: selecting items[i] must bring pages[i] into view.
        // Scan comes last, so the loop also proves the preview starts again, not only that it
        // stops.
        int[] items = {R.id.menu_history, R.id.menu_generate, R.id.menu_setting, R.id.menu_scan};
        Class<?>[] pages = {ScanHistoryFragment.class, GenerateFragment.class, GenerateSettingsFragment.class,
                ScanFragment.class};
        for (int i = 0; i < items.length; i++) {
            select(activity, items[i]);
            assertEquals(pages[i], shownPage(activity).getClass());
            // The preview runs only on the scan page: history, generate and settings expect false,
            // and the last step expects true.
            assertEquals(items[i] == R.id.menu_scan, camera.isPreviewing());
        }
    }

    @Test
    public void withHistoryOffAScanShowsItsResultButIsNotSaved() {
        MainActivity activity = AppTestSupport.launchReturningUser().get();
        select(activity, R.id.menu_setting);
        // One click flips the history switch; the test relies on history being on before it, since
        // the scan must then go unsaved.
        AppTestSupport.click(activity.findViewById(R.id.swc_fragment_settings__history));
        select(activity, R.id.menu_scan);

        // The result is handed straight to ScanFragment.onResultFound, skipping camera frames and
        // decoding; the second argument is left null.
        AppTestSupport.page(activity, ScanFragment.class).onResultFound(
                new Result("saved nowhere", null, null, BarcodeFormat.QR_CODE), null);
        AppTestSupport.settle();

        assertTrue(activity.findViewById(R.id.activity_main__scanresult).isShown());
        assertEquals("saved nowhere",
                ((ExpandableTextView) activity.findViewById(R.id.txv_scan_result__textContent)).getText().toString());
        assertTrue(HistoryStorage.getScanHistory(activity).isEmpty());
    }

    @Test
    public void beepAndVibrateSwitchesReachTheScanner() throws WriterException {
        MainActivity activity = launchWithCamera().get();
        Camera camera = AppTestSupport.camera(activity);
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));

        // Beep goes off first: the scan that follows must play no tone but still vibrate, recorded
        // as 200 ms.
        select(activity, R.id.menu_setting);
        AppTestSupport.click(activity.findViewById(R.id.swc_fragment_settings__beep));
        select(activity, R.id.menu_scan);
        shadowOf(camera).invokePreviewCallback(AppTestSupport.qrFrame("first"));
        AppTestSupport.settle();
        assertTrue(activity.findViewById(R.id.activity_main__scanresult).isShown());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals(200L, vibrator.getMilliseconds());

        // Back closes the result, so the scanner is ready again before the settings change.
        AppTestSupport.click(activity.findViewById(R.id.imb_scan_result__back));
        select(activity, R.id.menu_setting);
        // The second beep click turns it back on and the vibrate click turns vibration off, so the
        // next scan should beep once and not vibrate.
        AppTestSupport.click(activity.findViewById(R.id.swc_fragment_settings__beep));
        AppTestSupport.click(activity.findViewById(R.id.swc_fragment_settings__vibrate));
        select(activity, R.id.menu_scan);
        // Clears the 200 ms kept from the first scan; without it the 0 below could never hold.
        ShadowVibrator.reset();
        shadowOf(camera).invokePreviewCallback(AppTestSupport.qrFrame("second"));
        AppTestSupport.settle();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(0L, vibrator.getMilliseconds());
    }

    @Test
    public void chosenLanguageIsTheLocaleAndTheLabelsAfterRecreateAndAfterARestart() {
        // The controller is kept, not just the activity, so the same activity can be paused,
        // stopped and destroyed further down.
        ActivityController<MainActivity> controller = AppTestSupport.launchReturningUser();
        select(controller.get(), R.id.menu_setting);
        AppTestSupport.click(controller.get().findViewById(R.id.txv_fragment_settings__language));

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextPickerView picker = dialog.findViewById(R.id.tpv_dialog_change_language__list);
        // Picks the row whose displayed value is the French name; indexOf gives -1 if that name is
        // missing from the list.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf("Français"));
        AppTestSupport.click(dialog.findViewById(R.id.btn_dialog_change_language__ok));

        assertEquals("fr", language(controller.get()));
        BottomNavigationView bottomBar = controller.get().findViewById(R.id.activity_main__bottomNavigationView);
        // The bottom bar's scan label is checked too, so the choice must reach the labels and not
        // only the configuration.
        assertEquals("Scanner", bottomBar.getMenu().findItem(R.id.menu_scan).getTitle().toString());
        // Destroying this activity and launching a new one shows the choice is kept beyond the
        // running activity.
        controller.pause().stop().destroy();
        assertEquals("fr", language(AppTestSupport.launch().get()));
    }

    @Test
    public void premiumRowOpensThePremiumScreen() {
        MainActivity activity = AppTestSupport.launchReturningUser().get();
        select(activity, R.id.menu_setting);
        AppTestSupport.click(activity.findViewById(R.id.txv_fragment_settings__premium));
        assertTrue(activity.findViewById(R.id.mPremiumView).isShown());
    }

    /** Adds a back camera, starts a returning user and hands the scanner its preview surface. */
    private static ActivityController<MainActivity> launchWithCamera() {
        // The camera is added before the app is launched, so it is there from the first moment the
        // app can open it.
        AppTestSupport.addBackCamera();
        ActivityController<MainActivity> controller = AppTestSupport.launchReturningUser();
        AppTestSupport.showSurface(controller.get());
        return controller;
    }

    private static void select(MainActivity activity, int menuItemId) {
        // Clicks the bottom bar's item view found by the menu item's id, as a tap on that item
        // would.
        AppTestSupport.click(activity.findViewById(menuItemId));
    }

    /**
     * The page the pager scrolls to: the one laid out at its current item. (Robolectric does not draw,
     * so the pager's smooth scroll itself never runs.)
     */
    private static Fragment shownPage(MainActivity activity) {
        // ViewPager lays each page out at left = position × pager width. With the current item at
        // 2 and a width of 480, the page whose left edge is 960 is the one in view. Pages without
        // a view are skipped, and the AssertionError fails the test when none matches.
        ViewPager pager = activity.findViewById(R.id.vpg_activity_main__pager);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return fragment;
            }
        }
        throw new AssertionError("no page in view");
    }

    private static String language(MainActivity activity) {
        // The first locale's language code, such as "fr" once French is chosen.
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
