/*
 * Runs the camera barcode scanner screen and hands each decoded result, from the camera or from a
 * gallery image, to the rest of the app as an on_scanned event on the default EventBus. loadData
 * builds and configures the CaptureManager and sets cameraReady, and onActivityCreated starts it.
 * The lifecycle callbacks then pause and resume capture only while scannerActive is true. Commands
 * from other screens reach getEventBus only between onStart and onStop, and they pause, resume or
 * restart capture and set up the zoom slider. A native ad is requested only when AdManager is
 * initialized and the camera has been configured, so whichever of onReady or loadData runs second
 * does the work.
 */
package app.ui.generate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import app.config.RemoteConfigManager;
import app.ui.base.BaseFragment;
import app.util.HistoryStorage;
import app.util.NetworkUtils;
import app.util.ToastHelper;
import app.util.UriUtils;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.decoder.CaptureManager;
import com.syderix.qrcodereader.qrscanner.decoder.ScanResultCallback;
import com.syderix.qrcodereader.qrscanner.decoder.ViewfinderView;
import com.syderix.qrcodereader.qrscanner.decoder.image.QrCodeUtils;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.nativelib.AdManager;
import com.syderix.qrcodereader.qrscanner.view.ads.AdmobNativeBannerAdView;
import com.syderix.qrcodereader.qrscanner.view.ads.FacebookNativeBannerAdView;
import com.syderix.qrcodereader.qrscanner.view.dialog.RequestStoragePermissionDialog;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.zxing.Result;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class ScanFragment extends BaseFragment implements ScanResultCallback, SeekBar.OnSeekBarChangeListener, AdManager.AdStateListener {
    private SurfaceView previewView;
    private ViewfinderView viewfinder;
    private ImageButton galleryButton, rotateButton;
    private LinearLayout zoomContainer;
    private AppCompatSeekBar zoomSeekBar;
    private ImageButton flashButton;
    private CaptureManager captureManager;
    /**
     * True while capture should be running. onPause and onResume touch capture only when it is
     * true, so once a result has set it false, leaving and returning to the screen does not
     * restart the camera. Only on_resume_scanner or on_restart_preview_and_decode set it back to
     * true.
     */
    private boolean scannerActive = true;
    private UnifiedNativeAdView admobAdView;
    private NativeAdLayout fbAdLayout;
    private RelativeLayout adContainer;
    /**
     * Set by loadData once captureManager exists; loadNativeAd returns early until then.
     */
    private boolean cameraReady = false;

    /**
     * Decodes the barcode in the image file at imagePath on a background thread and reports on the
     * main thread. A found code goes out as on_scanned, the same way as a camera hit, and a null
     * Result shows a toast. The path comes from onActivityResult.
     */
    private void decodeImage(final String imagePath) {
        AsyncTask<String, Void, Result> task = new AsyncTask<String, Void, Result>() {
            @Override
            protected Result doInBackground(String... strings) {
                return QrCodeUtils.decodeBarcode(strings[0]);
            }

            @Override
            protected void onPostExecute(Result result) {
                if (result != null) {
                    // Capture is paused as for a camera result, so the camera does not run on behind
                    // the result. Gallery results use the same on_scanned event as camera results,
                    // tagged with their source.
                    captureManager.pause();
                    EventBus.getDefault().post(new EventBusEntity("on_scanned", result, "scan_from_gallery"));
                } else {
                    // No barcode in the image: capture is left in its current state and the user
                    // only sees the toast.
                    ToastHelper.show(context, context.getResources().getString(R.string.scan_fails_no_results));
                }
            }
        };
        task.execute(imagePath);
    }

    /**
     * Opens the system image picker. Request code 1 must match the check in onActivityResult. It
     * is reached directly when storage permission is held, or later through the
     * on_read_storage_permission_granted event.
     */
    private void pickFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 1);
    }

    @Override
    public void onReady() {
        // AdManager has become ready. loadNativeAd still returns without loading if loadData has
        // not yet set cameraReady.
        loadNativeAd();
    }

    @Override
    protected void initViews(View view) {
        previewView = view.findViewById(R.id.fragment_scan__surfaceView);
        viewfinder = view.findViewById(R.id.fragment_scan__finderView);
        galleryButton = view.findViewById(R.id.imb_fragment_scan__selectPhoto);
        rotateButton = view.findViewById(R.id.imb_fragment_scan__rotateCamera);
        zoomContainer = view.findViewById(R.id.lnl_fragment_scan__zoomContainer);
        zoomSeekBar = view.findViewById(R.id.skb_fragment_scan__zoom);
        flashButton = view.findViewById(R.id.imb_fragment_scan__flash);
        adContainer = view.findViewById(R.id.rll_fragment_scan__adContainer);
        fbAdLayout = view.findViewById(R.id.fragment_scan_fb_native_ad_layout);
        admobAdView = view.findViewById(R.id.fragment_scan_unifiedNativeAdView);

        // Only these two buttons route to onClick here; the flash button is passed to
        // CaptureManager in loadData instead.
        galleryButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
    }

    @Override
    public void onPremiumChanged(boolean isPremium) {
        // Only a switch to premium is acted on: the ad views are removed and the container is
        // hidden. A switch back does not reload an ad here.
        if (isPremium) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onResultFound(Result data, Bitmap barcode) {
        // Camera hit: capture is paused before the event is posted. While the fragment is
        // registered, its own on_scanned handler then clears scannerActive, so onResume will not
        // restart the camera behind the result.
        captureManager.pause();
        EventBus.getDefault().post(new EventBusEntity("on_scanned", data, "scan_from_camera"));
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan_layout;
    }

    @Override
    protected void loadData() {
        // All settings are applied before onActivityCreated calls start. Beep and vibrate come
        // from stored settings and are read again on on_resume_scanner.
        captureManager = new CaptureManager(this, previewView, viewfinder, flashButton);
        captureManager.setContinuousScan(false);
        captureManager.setBeepEnabled(HistoryStorage.isBeepEnabled(context));
        captureManager.setVibrateEnabled(HistoryStorage.isVibrate(context));
        captureManager.setMultiScan(false);
        captureManager.setDecodeEnabled(true);
        captureManager.setFramingRatio(0.75f);
        captureManager.setResultCallback(this);
        // captureManager now exists, so loadNativeAd may run. The call below covers the case where
        // AdManager was ready earlier and onReady returned without loading.
        cameraReady = true;
        loadNativeAd();
    }

    /**
     * Chooses the ad network from the remote config source. "admob" goes straight to AdMob. Any
     * other value tries Facebook when the network is available and falls back to AdMob if Facebook
     * fails, or uses AdMob directly when offline. A loaded ad makes its view visible, and a final
     * failure hides the whole container.
     */
    public void loadNativeAd() {
        if (!AdManager.getInstance().isInitialized() || !cameraReady) {
            return;
        }
        String provide = RemoteConfigManager.getInstance().getAdsSource();

        switch (provide) {
            case "admob": {
                AdmobNativeBannerAdView admob = new AdmobNativeBannerAdView(context, admobAdView);
                admob.setListener(new AdmobNativeBannerAdView.AdmobNativeBannerListener() {
                    @Override
                    public void onAdLoaded() {
                        admobAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailed() {
                        adContainer.setVisibility(View.GONE);
                    }
                });
                break;
            }
            default:
                // Any other source tries Facebook when online and falls back to AdMob
                if (NetworkUtils.isNetworkAvailable(context)) {
                    FacebookNativeBannerAdView fb = new FacebookNativeBannerAdView(context, fbAdLayout);
                    fb.setListener(new FacebookNativeBannerAdView.FacebookNativeBannerListener() {
                        @Override
                        public void onAdLoaded() {
                            fbAdLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailed() {
                            // Second try after a Facebook failure; if AdMob also fails, the
                            // container is hidden.
                            new AdmobNativeBannerAdView(context, admobAdView).setListener(new AdmobNativeBannerAdView.AdmobNativeBannerListener() {
                                @Override
                                public void onAdLoaded() {
                                    admobAdView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdFailed() {
                                    adContainer.setVisibility(View.GONE);
                                }
                            });
                        }
                    });

                } else {
                    AdmobNativeBannerAdView admob = new AdmobNativeBannerAdView(context, admobAdView);
                    admob.setListener(new AdmobNativeBannerAdView.AdmobNativeBannerListener() {
                        @Override
                        public void onAdLoaded() {
                            admobAdView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailed() {
                            adContainer.setVisibility(View.GONE);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Receives commands from the default EventBus while registered; unknown commands fall through
     * to default and are ignored.
     */
    @Subscribe
    public void getEventBus(EventBusEntity event) {
        switch (event.getCommand()) {
            case "on_camera_opened":
                // With getMaxZoom at 0 or below, the slider is hidden. Otherwise its range becomes
                // 0 to that maximum, and onProgressChanged passes progress values straight to
                // setZoom.
                if (captureManager.getMaxZoom() > 0) {
                    zoomContainer.setVisibility(View.VISIBLE);
                    zoomSeekBar.setMax(captureManager.getMaxZoom());
                    zoomSeekBar.setOnSeekBarChangeListener(this);
                } else {
                    zoomContainer.setVisibility(View.GONE);
                }
                break;
            case "on_pause_scanner":
                // The flag makes repeated pause commands pause only once.
                if (scannerActive) {
                    captureManager.pause();
                    scannerActive = false;
                }
                break;
            case "on_resume_scanner":
                // Settings may have changed the beep and vibrate values while another page showed.
                captureManager.setBeepEnabled(HistoryStorage.isBeepEnabled(context));
                captureManager.setVibrateEnabled(HistoryStorage.isVibrate(context));
                if (!scannerActive) {
                    captureManager.resume();
                    scannerActive = true;
                }
                break;
            case "on_restart_preview_and_decode":
                // Unlike on_resume_scanner, this resumes whatever the flag says and also restarts
                // preview and decoding. It is the way back after a result has paused capture.
                scannerActive = true;
                captureManager.resume();
                captureManager.restartPreviewAndDecode();
                break;
            case "on_scanned":
                // Set for every on_scanned, including those this fragment posts itself. onPause
                // and onResume then leave the paused camera alone.
                scannerActive = false;
                break;
            case "on_read_storage_permission_granted":
                // Storage permission was granted after the dialog shown from onClick, so the
                // picker opens.
                pickFromGallery();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // captureManager must already exist here; it is created in loadData.
        captureManager.start();
    }

    @Override
    public void onActivityResult(int input, int result, Intent intent) {
        super.onActivityResult(input, result, intent);
        // Only a successful pick for request code 1 that carries data is handled. A cancelled
        // pick, or a Uri that resolves to an empty path, does nothing.
        if (result == Activity.RESULT_OK && intent != null && input == 1) {
            String realPath;
            realPath = UriUtils.getRealPathFromUri(context, intent);
            if (!TextUtils.isEmpty(realPath)) {
                decodeImage(realPath);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == galleryButton) {
            // From API 23 (M) on, the permission is checked at run time. Without it, an
            // explanation dialog appears, and confirming posts on_request_read_storage_permission.
            // The grant returns as on_read_storage_permission_granted, handled in getEventBus.
            // Older versions go straight to the picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                new RequestStoragePermissionDialog(context, new RequestStoragePermissionDialog.OnPermissionConfirmListener() {
                    @Override
                    public void onConfirm() {
                        EventBus.getDefault().post(new EventBusEntity("on_request_read_storage_permission"));
                    }
                }).show();
            } else pickFromGallery();
        } else if (view == rotateButton) {
            // This button switches to the device's next camera. It is disabled for 500 ms so rapid
            // taps cannot queue several switches.
            rotateButton.setEnabled(false);
            captureManager.switchCamera();
            // Resets the slider for the new camera. Because this change is not from the user,
            // onProgressChanged does not call setZoom.
            zoomSeekBar.setProgress(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rotateButton.setEnabled(true);
                }
            }, 500);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadData may not have run, so captureManager can still be null.
        if (captureManager != null) {
            captureManager.destroy();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Capture is paused only while active; a capture already paused for a result or by
        // on_pause_scanner is left alone.
        if (scannerActive && captureManager != null) {
            captureManager.pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user change the zoom; programmatic setProgress calls, such as the
        // reset in onClick, are ignored.
        if (captureManager != null && fromUser) {
            captureManager.setZoom(progress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counterpart of onPause: a capture paused for a result or by on_pause_scanner stays
        // paused when the screen returns.
        if (scannerActive && captureManager != null) {
            captureManager.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The AdManager listener and the EventBus registration are both undone in onStop, so no
        // commands or ad callbacks arrive while the fragment is stopped. The isRegistered check
        // avoids a second registration, which EventBus rejects with EventBusException.
        AdManager.getInstance().addListener(this);
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStop() {
        // Listener and bus registration are removed before super.onStop, mirroring onStart.
        AdManager.getInstance().removeListener(this);
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
