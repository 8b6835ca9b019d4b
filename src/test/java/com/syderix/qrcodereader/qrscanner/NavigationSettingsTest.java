package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;
import com.syderix.qrcodereader.qrscanner.decoder.camera.device.OpenedCamera;
import com.syderix.qrcodereader.qrscanner.view.custom.TextPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui.generate.GenerateFragment;
import app.ui.generate.GenerateSettingsFragment;
import app.ui.generate.ScanFragment;
import app.ui.generate.ScanHistoryFragment;
import app.util.HistoryStorage;

/** The bottom navigation between the main pages, and what the settings page changes in the app. */
@RunWith(RobolectricTestRunner.class)
public class NavigationSettingsTest {

    @Test
    public void eachMenuItemShowsItsPageAndTheScannerPausesOffTheScanPage() {
        MainActivity activity = launchWithCamera().get();
        ShadowCamera camera = shadowOf(camera(activity));
        assertTrue(camera.isPreviewing());
        int[] items = {R.id.menu_history, R.id.menu_generate, R.id.menu_setting, R.id.menu_scan};
        Class<?>[] pages = {ScanHistoryFragment.class, GenerateFragment.class, GenerateSettingsFragment.class,
                ScanFragment.class};
        for (int i = 0; i < items.length; i++) {
            select(activity, items[i]);
            assertEquals(pages[i], shownPage(activity).getClass());
            assertEquals(items[i] == R.id.menu_scan, camera.isPreviewing());
        }
    }

    @Test
    public void withHistoryOffAScanShowsItsResultButIsNotSaved() {
        MainActivity activity = AppTestSupport.launchReturningUser().get();
        select(activity, R.id.menu_setting);
        AppTestSupport.click(activity.findViewById(R.id.swc_fragment_settings__history));
        select(activity, R.id.menu_scan);

        page(activity, ScanFragment.class).onResultFound(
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
        Camera camera = camera(activity);
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));

        select(activity, R.id.menu_setting);
        AppTestSupport.click(activity.findViewById(R.id.swc_fragment_settings__beep));
        select(activity, R.id.menu_scan);
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "first"));
        AppTestSupport.settle();
        assertTrue(activity.findViewById(R.id.activity_main__scanresult).isShown());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals(200L, vibrator.getMilliseconds());

        AppTestSupport.click(activity.findViewById(R.id.imb_scan_result__back));
        select(activity, R.id.menu_setting);
        AppTestSupport.click(activity.findViewById(R.id.swc_fragment_settings__beep));
        AppTestSupport.click(activity.findViewById(R.id.swc_fragment_settings__vibrate));
        select(activity, R.id.menu_scan);
        ShadowVibrator.reset();
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "second"));
        AppTestSupport.settle();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(0L, vibrator.getMilliseconds());
    }

    @Test
    public void chosenLanguageIsTheLocaleAfterRecreateAndAfterARestart() {
        ActivityController<MainActivity> controller = AppTestSupport.launchReturningUser();
        select(controller.get(), R.id.menu_setting);
        AppTestSupport.click(controller.get().findViewById(R.id.txv_fragment_settings__language));

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextPickerView picker = dialog.findViewById(R.id.tpv_dialog_change_language__list);
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf("Français"));
        AppTestSupport.click(dialog.findViewById(R.id.btn_dialog_change_language__ok));

        assertEquals("fr", language(controller.get()));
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
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<MainActivity> controller = AppTestSupport.launchReturningUser();
        SurfaceView surface = controller.get().findViewById(R.id.fragment_scan__surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        AppTestSupport.settle();
        return controller;
    }

    /** The camera the scanner opened; Robolectric keeps no other handle to it. */
    private static Camera camera(MainActivity activity) {
        Object manager = ReflectionHelpers.getField(page(activity, ScanFragment.class), "captureManager");
        return ((OpenedCamera) ReflectionHelpers.getField(manager, "openedCamera")).getCamera();
    }

    /** A preview frame (its luminance plane) with a QR code of the text in the middle. */
    private static byte[] qrFrame(Camera camera, String text) throws WriterException {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        int left = (size.width - 240) / 2;
        int top = (size.height - 240) / 2;
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    private static void select(MainActivity activity, int menuItemId) {
        AppTestSupport.click(activity.findViewById(menuItemId));
    }

    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * The page the pager scrolls to: the one laid out at its current item. (Robolectric does not draw,
     * so the pager's smooth scroll itself never runs.)
     */
    private static Fragment shownPage(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vpg_activity_main__pager);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return fragment;
            }
        }
        throw new AssertionError("no page in view");
    }

    private static String language(MainActivity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
