package com.syderix.qrcodereader.qrscanner.nativelib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.RemoteConfigManager;
import app.util.FacebookAdsChecker;
import app.util.HistoryStorage;
import app.util.NetworkUtils;

import com.syderix.qrcodereader.qrscanner.view.custom.LoadingAdsvertiseView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Singleton quản lý toàn bộ vòng đời quảng cáo trong ứng dụng.
 *
 * <p>Hỗ trợ Facebook Audience Network và Admob với chiến lược failover
 * (nguồn chính → dự phòng) và timeout 5 giây.</p>
 */
@SuppressWarnings("ALL")
public class AdManager {

    private static final String TAG = "com.syderix.qrcodereader.qrscanner.nativelib.a";
    /**
     * getInstance does not lock, so a single instance is certain only when every call comes from
     * one thread.
     */
    private static AdManager instance;

    private boolean premium = false;
    /**
     * Epoch milliseconds of the last interstitial attempt. Starting at 0 lets the first call pass
     * the interval check.
     */
    private long lastShownTime = 0;
    private boolean initialized = false;

    /**
     * All Admob load and show paths share this field, and each new load replaces it. Listeners and
     * callbacks read the field when they run, so they act on the instance that was assigned last.
     */
    InterstitialAd admobInterstitial;
    /**
     * Shared in the same way by the Facebook paths, and replaced by every load or reload.
     */
    com.facebook.ads.InterstitialAd facebookInterstitial;

    /** Callback thông báo SDK đã khởi tạo và premium thay đổi. */
    public interface AdStateListener {
        void onReady();
        void onPremiumChanged(boolean isPremium);
    }

    /** Callback khi quảng cáo toàn màn hình đã xử lý xong (đóng hoặc lỗi). */
    public interface AdCompleteListener {
        void onComplete();
    }

    /**
     * The notify methods iterate this list directly. Adding or removing a listener from inside
     * onReady or onPremiumChanged would throw ConcurrentModificationException.
     */
    private ArrayList<AdStateListener> listeners = new ArrayList<>();

    /**
     * Tải quảng cáo Admob toàn màn hình với hiệu ứng loading và timeout 5 giây.
     *
     * <p>Flow: tải Admob Full → hiển thị loading overlay →
     * nếu loaded: hiển thị | nếu failed: ẩn loading, gọi callback.</p>
     *
     * @param context  Activity context
     * @param callback Callback được gọi khi hoàn tất hoặc bỏ qua
     */
    private void loadAdmobFullAdTimed(@NonNull final Context context, @Nullable final AdCompleteListener callback) {
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one.
        final Handler handler = new Handler();
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Detaching the listener stops a late load from dismissing the overlay or showing
                // the ad after the callback has already been released.
                if (admobInterstitial != null) admobInterstitial.setAdListener(null);
                LoadingAdsvertiseView.getInstance(context).dismiss(new LoadingAdsvertiseView.OnDismissListener() {
                    @Override
                    public void onDismissed() {
                        if (callback != null) callback.onComplete();
                    }
                });
            }
        };

        admobInterstitial = new InterstitialAd(context);
        admobInterstitial.setAdUnitId(AdvertiserNativeLib.getAdmobFullAd());
        // The listener removes the timeout when the ad loads or fails. Whichever happens first,
        // the listener or the timeout, releases the caller.
        admobInterstitial.setAdListener(new AdmobFullListener(this, handler, timeoutRunnable, context, callback));

        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);

        // The overlay is shown after loadAd. Its dismissal is what triggers either showing the ad
        // or skipping it.
        LoadingAdsvertiseView.getInstance(context).show(context);

        // Timeout: Admob không load được trong 5 giây → bỏ qua
        handler.postDelayed(timeoutRunnable, 5000);
    }

    /**
     * Tải banner quảng cáo Admob vào view container được truyền vào.
     *
     * <p>Tự động xử lý lỗi và không thêm banner nếu load thất bại.</p>
     *
     * @param context    Activity context
     * @param adContainer RelativeLayout chứa banner
     */
    private void loadAdmobBanner(@NonNull final Context context, @NonNull final RelativeLayout adContainer) {
        final AdView adView = new AdView(context);
        adView.setAdSize(getBannerAdSize(context));
        adView.setAdUnitId(AdvertiserNativeLib.getAdmobBannerAd());
        // The container is cleared first, so a failed load leaves it empty instead of still
        // holding an older banner.
        adContainer.removeAllViews();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                super.onAdFailedToLoad(i);
                String tag = TAG;
                String message = "onAdFailedToLoad: " + i.getMessage();
                adContainer.removeAllViews();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // A view can have only one parent, so any previous attachment is removed
                    // before addView.
                    if (adView.getParent() != null) {
                        adContainer.removeView(adView);
                    }
                    adContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Tải quảng cáo Facebook toàn màn hình với timeout 5 giây.
     *
     * <p>Nếu Facebook không load được trong timeout → destroy Facebook SDK,
     * ẩn loading, gọi callback.</p>
     *
     * @param context  Activity context
     * @param callback Callback được gọi khi hoàn tất hoặc bỏ qua
     */
    private void loadFacebookFullAdTimed(@NonNull final Context context, @Nullable final AdCompleteListener callback) {
        // The timeout below reads this field when it runs, not a local copy. It therefore checks
        // whichever Facebook ad was assigned last.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(context, AdvertiserNativeLib.getFacebookFullAd());

        final Handler handler = new Handler();
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // A loaded ad is left for FacebookFullListener to show. Only an unloaded one is
                // destroyed and the caller released.
                if (!facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.destroy();
                    LoadingAdsvertiseView.getInstance(context).dismiss(new LoadingAdsvertiseView.OnDismissListener() {
                        @Override
                        public void onDismissed() {
                            if (callback != null) callback.onComplete();
                        }
                    });
                }
            }
        };

        FacebookFullListener facebookFullListener = new FacebookFullListener(this, handler, timeoutRunnable, callback, context);

        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookFullListener).build());

        LoadingAdsvertiseView.getInstance(context).show(context);

        // Timeout: Facebook không load được trong 5 giây → bỏ qua
        handler.postDelayed(timeoutRunnable, 5000);
    }

    /**
     * Tải và hiển thị quảng cáo Admob toàn màn hình với tùy chọn loading overlay.
     *
     * <p>Khi {@code isShowLoading = true}: hiển thị loading overlay trong khi chờ.
     * Khi {@code isShowLoading = false}: tải âm thầm (dùng làm fallback từ Facebook).</p>
     *
     * @param context     Activity context
     * @param isShowLoading  Có hiển thị loading overlay không
     * @param callback    Callback khi hoàn tất hoặc lỗi
     */
    final void loadAdmobFullAdWithLoader(@NonNull final Context context, final boolean isShowLoading, @Nullable final AdCompleteListener callback) {
        final Handler handler = new Handler();
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (admobInterstitial != null) admobInterstitial.setAdListener(null);
                LoadingAdsvertiseView.getInstance(context).dismiss(new LoadingAdsvertiseView.OnDismissListener() {
                    @Override
                    public void onDismissed() {
                        if (callback != null) callback.onComplete();
                    }
                });
            }
        };

        admobInterstitial = new InterstitialAd(context);
        admobInterstitial.setAdUnitId(AdvertiserNativeLib.getAdmobFullAd());
        // This listener preloads Facebook, not Admob, after the ad closes or fails.
        admobInterstitial.setAdListener(new AdmobFallbackListener(this, handler, timeoutRunnable, context, callback));

        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);

        if (isShowLoading) {
            LoadingAdsvertiseView.getInstance(context).show(context);
            handler.postDelayed(timeoutRunnable, 5000);
        } else {
            // The timeout is posted even without the overlay. When this is reached from the
            // Facebook error path, the overlay that flow showed is still up, and this timeout or
            // the listener dismisses it.
            handler.postDelayed(timeoutRunnable, 5000);
        }
    }

    /**
     * Tính toán kích thước banner Admob thích ứng theo chiều rộng màn hình.
     *
     * @param context  Activity context
     * @return {@link AdSize} phù hợp với kích thước màn hình
     */
    private AdSize getBannerAdSize(Context context) {
        // Needs an Activity context; any other Context throws ClassCastException here.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the width to dp for the adaptive size. Example: 1080 px at density 2.625 gives
        // 411 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    private void notifyListenersReady() {
        for (AdStateListener l : listeners) {
            l.onReady();
        }
    }

    /**
     * Only preloads an ad for showFacebookFullAd. Each dismissal reloads with the same callback,
     * so every later close of an ad loaded here calls the callback again. An error destroys the ad
     * and does not retry.
     */
    final void reloadFacebookFullAd(@NonNull final Context context, @Nullable final AdCompleteListener callback) {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(context, AdvertiserNativeLib.getFacebookFullAd());

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                facebookInterstitial.destroy();
                if (callback != null) callback.onComplete();
                reloadFacebookFullAd(context, callback);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                facebookInterstitial.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /** @return singleton instance của {@link AdManager} */
    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    /**
     * Preloads with no listener attached; showAdmobFullAd attaches one just before showing.
     * Exceptions are swallowed, so a failed reload leaves a new, unloaded instance in the field.
     */
    final void reloadAdmobFullAd(@NonNull final Context context) {
        try {
            admobInterstitial = new InterstitialAd(context);
            admobInterstitial.setAdUnitId(AdvertiserNativeLib.getAdmobFullAd());

            AdRequest adRequest = new AdRequest.Builder().build();
            admobInterstitial.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdmobFullAd(@NonNull final Context context, @Nullable final AdCompleteListener callback) {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            // Set right before show, so that closing the ad preloads the next one and then
            // releases the caller.
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    reloadAdmobFullAd(context);
                    if (callback != null) callback.onComplete();
                }
            });
            try {
                admobInterstitial.show();
            } catch (Exception e) {
                e.printStackTrace();
                reloadAdmobFullAd(context);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        } else {
            // No ad is ready, so the caller is released at once and a load starts for the next
            // call.
            reloadAdmobFullAd(context);
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    private void showFacebookFullAd(@NonNull final Context context, @Nullable final AdCompleteListener callback) {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            try {
                facebookInterstitial.show();
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onComplete();
                }
                // The caller is released before the reload, which receives the same callback.
                reloadFacebookFullAd(context, callback);
            }
        } else {
            // No Facebook ad is ready, so this falls back to Admob with the overlay shown.
            loadAdmobFullAdWithLoader(context, true, callback);
        }
    }

    /**
     * Tải quảng cáo Facebook dạng banner native.
     *
     * @param context  Activity context
     * @param listener Listener xử lý sự kiện quảng cáo (loaded, error, v.v.)
     * @return {@link NativeBannerAd} đối tượng quảng cáo đã tải, hoặc {@code null} nếu điều kiện không thỏa
     */
    @Nullable
    public NativeBannerAd loadFacebookNativeBannerAd(@NonNull Context context, @NonNull NativeAdListener listener) {
        // Returns null when there is no network, the user is premium, or ads are off. In that case
        // the listener is never called.
        if (!NetworkUtils.isNetworkAvailable(context)) return null;
        if (checkPremium(context)) return null;
        if (!RemoteConfigManager.getInstance().isAdsEnabled()) return null;
        NativeBannerAd facebookNativeBanner = new NativeBannerAd(context, AdvertiserNativeLib.getFacebookNativeBannerAd());

        facebookNativeBanner.loadAd(facebookNativeBanner.buildLoadAdConfig().withAdListener(listener).build());
        return facebookNativeBanner;
    }

    /**
     * Khởi tạo Mobile Ads SDK.
     *
     * @param context Context
     */
    public void initializeAds(@NonNull Context context) {
        // Completion sets initialized and then notifies listeners. A listener added after this
        // point gets no onReady, so check isInitialized.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                java.util.Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    String tag = TAG;
                    String message = "onInitializationComplete: " + status.getDescription();
                }
                initialized = true;
                notifyListenersReady();
            }
        });
    }

    /**
     * Tải và hiển thị banner Admob vào container.
     *
     * <p>Bỏ qua nếu người dùng là premium hoặc kiểm tra kết nối / quảng cáo bị tắt.</p>
     *
     * @param context      Activity context
     * @param adContainer  RelativeLayout chứa banner
     */
    public void showBannerAd(@NonNull Context context, @Nullable RelativeLayout adContainer) {
        // A null container is ignored without error.
        if (adContainer == null) return;
        try {
            if (!NetworkUtils.isNetworkAvailable(context)) return;
            if (checkPremium(context)) return;
            if (!RemoteConfigManager.getInstance().isAdsEnabled()) return;

            // The "fb" source also uses the Admob banner, and any other value shows nothing. A
            // null source throws in the switch and is caught below.
            switch (RemoteConfigManager.getInstance().getAdsSource()) {
                case "fb":
                case "admob":
                    loadAdmobBanner(context, adContainer);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tải quảng cáo Admob dạng native (unified).
     *
     * @param context         Activity context
     * @param listener        Listener nhận kết quả khi quảng cáo đã tải xong
     * @param adListener      Listener sự kiện quảng cáo (tùy chọn)
     */
    public void loadAdmobNativeAd(@NonNull Context context, @NonNull UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener, @Nullable AdListener adListener) {
        // The same three checks as the banner. When any of them fails, neither listener is called.
        if (!NetworkUtils.isNetworkAvailable(context)) return;
        if (checkPremium(context)) return;
        if (!RemoteConfigManager.getInstance().isAdsEnabled()) return;
        AdLoader.Builder builder = new AdLoader.Builder(context, AdvertiserNativeLib.getAdmobNativeAd())
                .forUnifiedNativeAd(listener)
                .withAdListener(adListener);
        AdLoader adLoader = builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setRequestMultipleImages(false)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Hiển thị quảng cáo xen kẽ (interstitial).
     *
     * <p>Điều kiện hiển thị:</p>
     * <ul>
     *   <li>Có kết nối mạng</li>
     *   <li>Không phải premium</li>
     *   <li>Quảng cáo được bật trong remote config</li>
     *   <li>Đã đủ thời gian cách lần hiển thị trước</li>
     * </ul>
     *
     * <p>Flow: kiểm tra điều kiện → nếu showLoading: hiển thị overlay</p>
     * <ul>
     *   <li>Nguồn theo remote config: Facebook (nếu được hỗ trợ) hoặc Admob → nếu thất bại: gọi callback</li>
     * </ul>
     *
     * @param context    Activity context
     * @param showLoading   Có hiển thị loading overlay trước khi load quảng cáo không
     * @param callback   Callback được gọi khi quảng cáo đã đóng hoặc bỏ qua
     */
    public void showInterstitial(@NonNull final Context context, boolean showLoading, @Nullable final AdCompleteListener callback) {
        // Every early return still calls the callback, so the caller's flow always continues.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) callback.onComplete();
            return;
        }
        if (checkPremium(context)) {
            if (callback != null) callback.onComplete();
            return;
        }
        if (!RemoteConfigManager.getInstance().isAdsEnabled()) {
            if (callback != null) callback.onComplete();
            return;
        }
        // The interval comes from remote config in seconds. Example: 30 gives 30000 ms, so a call
        // 12 s after the last attempt is skipped.
        long intervalMs = RemoteConfigManager.getInstance().getInterstitialInterval() * 1000L;
        if (System.currentTimeMillis() - lastShownTime < intervalMs) {
            if (callback != null) callback.onComplete();
            return;
        }
        // Stamped before loading, so a failed or timed-out attempt still starts a new interval.
        lastShownTime = System.currentTimeMillis();

        String source = RemoteConfigManager.getInstance().getAdsSource();
        try {
            // A null source throws here; the catch below then releases the caller.
            switch (source) {
                case "admob":
                    if (showLoading) {
                        loadAdmobFullAdTimed(context, callback);
                    } else {
                        showAdmobFullAd(context, callback);
                    }
                    break;

                case "fb":
                    if (FacebookAdsChecker.isSupported(context)) {
                        if (showLoading) {
                            loadFacebookFullAdTimed(context, callback);
                        } else {
                            showFacebookFullAd(context, callback);
                        }
                    } else {
                        // When Facebook is not supported, the "fb" source falls back to the Admob
                        // paths.
                        if (showLoading) {
                            loadAdmobFullAdTimed(context, callback);
                        } else {
                            showAdmobFullAd(context, callback);
                        }
                    }
                    break;

                // An unknown source completes at once, with no ad.
                default:
                    if (callback != null) callback.onComplete();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onComplete();
        }
    }

    /**
     * Đăng ký {@link AdStateListener} nhận thông báo sự kiện quảng cáo.
     *
     * @param listener Listener cần đăng ký
     */
    public void addListener(@NonNull AdStateListener listener) {
        listeners.add(listener);
    }

    /** Đặt trạng thái premium trực tiếp. */
    public void setPremium(boolean premium) {
        // The next checkPremium call overwrites this with the stored value.
        this.premium = premium;
    }

    /** @return {@code true} nếu SDK Admob đã khởi tạo thành công */
    public boolean isInitialized() {
        return initialized;
    }

    /** Hủy đăng ký {@link AdStateListener}. */
    public void removeListener(@NonNull AdStateListener listener) {
        listeners.remove(listener);
    }

    /** Thông báo các listener về thay đổi premium. */
    public void notifyPremiumChanged(boolean isPremium) {
        // Only notifies listeners; the premium field is not updated.
        for (AdStateListener l : listeners) {
            l.onPremiumChanged(isPremium);
        }
    }

    /**
     * Kiểm tra trạng thái premium.
     *
     * @param context  Context
     * @return {@code true} nếu người dùng là premium
     */
    public boolean checkPremium(Context context) {
        // Reads storage on every call and overwrites the cached field.
        premium = HistoryStorage.isPremium(context);
        return premium;
    }
}
