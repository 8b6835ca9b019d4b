/*
 * Hosts the app's single screen: a four-page pager that cannot be swiped and is driven by a bottom
 * navigation bar, overlay panels for scan results, code generation, premium purchase and
 * introduction, and a splash image covering everything at launch. onCreate binds views and starts
 * billing; once the billing client connects, or fails to build, startCameraOrIntroduction runs
 * once, guarded by startupDone. It either shows the introduction or waits for AdManager to be
 * initialized, then startScanner attaches the pager adapter and removes the splash. Other screens
 * reach this activity only through EventBus commands handled in getEventBus, registered between
 * onStart and onStop. Purchases from onPurchasesUpdated and queryPurchases go through
 * handlePurchase or handlePurchaseAndConsume, which acknowledge them and record premium in
 * AdManager and HistoryStorage.
 */
package com.syderix.qrcodereader.qrscanner.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.animation.FadeAnimations;
import app.animation.SlideAnimations;
import app.common.core.lib.base.BaseActivity;
import app.config.RemoteConfigManager;
import app.util.AppHelper;
import app.util.HistoryStorage;
import app.util.ToastHelper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.adapter.TabsPagerAdapter;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.nativelib.AdManager;
import com.syderix.qrcodereader.qrscanner.view.custom.StaticViewpager;
import com.syderix.qrcodereader.qrscanner.view.dialog.PurchaseSuscessfulDialog;
import com.syderix.qrcodereader.qrscanner.view.dialog.RateAppDialog;
import com.syderix.qrcodereader.qrscanner.view.dialog.RequestCameraPermissionDialog;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.ChooseTypeGenerateView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.FillContentGenerateView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.GenerateResultView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.IntroductionView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.PremiumView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.ScanResultView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for bottom navigation, billing connection state, purchase updates and
 * AdManager readiness. Share and delete clicks also come back to onClick, because bindViews passes
 * this to setOnClickListener.
 */
public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, BillingClientStateListener, PurchasesUpdatedListener, AdManager.AdStateListener {
    private static final String TAG = MainActivity.class.getName();


    /**
     * Pages 0 to 3 match the scan, history, generate and setting menu items in
     * onNavigationItemSelected; swiping is turned off in startScanner.
     */
    private StaticViewpager viewPager;
    private BottomNavigationView bottomNavigation;
    private ScanResultView scanResultView;
    /**
     * True while the history edit bar is shown. It stops repeated enable or disable events from
     * re-running the slide animations, and it makes back press close edit mode before anything
     * else.
     */
    private boolean historyEditMode = false;
    /**
     * Bottom bar holding the share and delete buttons and the selected-count text; bindViews makes
     * it swallow touches.
     */
    private RelativeLayout editScanHistoryLayout;
    private ImageView shareView;
    private TextView selectedItemsText;
    private ImageView deleteView;
    private ChooseTypeGenerateView chooseTypeView;
    private FillContentGenerateView fillContentView;
    private GenerateResultView generateResultView;
    private IntroductionView introductionView;
    private PremiumView premiumView;
    /**
     * Covers the UI at launch. startScanner reads its visibility to tell a direct start (still
     * visible) from a start after the introduction (already GONE).
     */
    private ImageView splashView;


    /**
     * Built in initBilling. The connection is restarted from onResume and from the on_purchase
     * event whenever it is not ready.
     */
    private BillingClient billingClient;
    /**
     * Filled only by queryRemoveAdsDetails; on_purchase launches the billing flow for its first
     * element.
     */
    private List<SkuDetails> purchaseList;
    /**
     * Set on a successful setup and cleared on disconnect; on_purchase launches a purchase only
     * while it is true.
     */
    private boolean billingReady = false;

    // ── Flags tránh bật lặp 2 lần ────────────────────────────────────────────
    private boolean startupDone = false;   // startCameraOrIntroduction() đã chạy
    /**
     * Read by onReady, which only starts the scanner when this was set by
     * startCameraOrIntroduction or onRequestPermissionsResult.
     */
    private boolean cameraPending = false;   // startScanner() đang chờ AdManager sẵn sàng

    /**
     * Handles subscription purchases found by queryPurchases and never consumes them. An
     * unacknowledged purchase is acknowledged first, and premium is granted in the callback. An
     * already acknowledged one grants premium at once, with no dialog and no notifyPremiumChanged
     * call.
     */
    private void handlePurchase(Purchase purchase) {
        // Anything null, or whose b() is not 1, is ignored without touching premium state.
        if (purchase == null || purchase.b() != 1) return;
        if (!purchase.f()) {
            AcknowledgePurchaseParams.Builder params =
                    AcknowledgePurchaseParams.newBuilder();
            // The acknowledge request is keyed by the purchase's c() value.
            params.a(purchase.c());
            AcknowledgePurchaseParams ackPurchaseParams = params.build();

            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    int code = result.getResponseCode();
                    // Response code 0 is the billing library's OK. Only then is premium granted;
                    // any other code shows an error toast and leaves premium unchanged.
                    if (code == 0) {
                        // Mua thành công
                        PurchaseSuscessfulDialog dialog = new PurchaseSuscessfulDialog(MainActivity.this);
                        dialog.show();

                        // Premium is set in memory on AdManager, broadcast to its listeners, and
                        // persisted through HistoryStorage so it survives restarts. The premium
                        // panel is closed if it is open.
                        AdManager.getInstance().setPremium(true);
                        AdManager.getInstance().notifyPremiumChanged(true);
                        HistoryStorage.setPremium(MainActivity.this, true);
                        if(premiumView != null && premiumView.isPanelVisible()){
                            premiumView.hide();
                        }
                    } else {
                        ToastHelper.show(MainActivity.this, getResources().getString(R.string.error));
                    }
                }
            };
            billingClient.acknowledgePurchase(ackPurchaseParams, listener);
        } else{
            // Already-acknowledged path, reached for example when purchases are restored on each
            // billing connection: premium is restored quietly without the success dialog.
            AdManager.getInstance().setPremium(true);
            HistoryStorage.setPremium(this, true);
        }

    }

    /**
     * Same acknowledge-then-grant logic as handlePurchase, followed by an optional consume.
     * Callers pass consumable false for the remove_ads product so it stays owned, and true for
     * every other in-app product so it can be bought again. A null purchase, for example from an
     * empty update list, returns immediately.
     */
    private void handlePurchaseAndConsume(Purchase purchase, boolean consumable) {
        if (purchase == null || purchase.b() != 1) return;
        //check ghi nhận purchase chưa, nếu sub chưa ghi nhận - phai gọi acknow
        if (!purchase.f()) {
                AcknowledgePurchaseParams.Builder params =
                        AcknowledgePurchaseParams.newBuilder();
                params.a(purchase.c());
                AcknowledgePurchaseParams ackPurchaseParams = params.build();

                AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                        int code = result.getResponseCode();
                        if (code == 0) {
                            // Mua thành công

                            PurchaseSuscessfulDialog dialog = new PurchaseSuscessfulDialog(MainActivity.this);
                            dialog.show();

                            AdManager.getInstance().setPremium(true);
                            AdManager.getInstance().notifyPremiumChanged(true);
                            HistoryStorage.setPremium(MainActivity.this, true);
                            if (premiumView != null && premiumView.isPanelVisible()) {
                                premiumView.hide();
                            }
                        } else {
                            ToastHelper.show(MainActivity.this, getResources().getString(R.string.error));
                        }
                    }
                };
                billingClient.acknowledgePurchase(ackPurchaseParams, listener);
            } else{
                AdManager.getInstance().setPremium(true);
                HistoryStorage.setPremium(this, true);
            }
        // The consume is sent right after the acknowledge call is started, without waiting for its
        // result, and the consume response is ignored.
        if (consumable) {
            ConsumeParams.Builder paramsBuilder = ConsumeParams.newBuilder();
            // The consume request uses the same c() value as the acknowledge request.
            paramsBuilder.a(purchase.c());
            ConsumeParams consumeParams = paramsBuilder.build();
            ConsumeResponseListener consumeListener = new ConsumeResponseListener(){
                @Override
                public void onConsumeResponse(BillingResult result, String purchaseToken) {
                }
            };
            billingClient.consumeAsync(consumeParams, consumeListener);
        }

    }

    /**
     * Runs from onCreate after bindViews. It fetches remote config and registers for AdManager
     * callbacks before initializeAds, so an onReady raised by initialization still reaches this
     * activity. It then builds the billing client with this activity as the purchase listener.
     */
    private void initBilling(){
        RemoteConfigManager.getInstance().fetchConfig(this);
        AdManager.getInstance().addListener(this);
        AdManager.getInstance().initializeAds(this);
        try {
            BillingClient.Builder builder = BillingClient.newBuilder(this);
            builder.setListener(this);
            // The billing library requires pending-purchase support to be enabled before build()
            // succeeds.
            builder.enablePendingPurchases();
            billingClient = builder.build();
            if (!billingClient.isReady()) {
                // The connection result arrives in onBillingSetupFinished, which normally triggers
                // the startup sequence.
                billingClient.startConnection(this);
            }
        } catch (Exception e) {
            // If building or connecting throws, onBillingSetupFinished will never run, so startup
            // is run here directly; otherwise the app would stay stuck on the splash.
            if (!startupDone) {
                startCameraOrIntroduction();
            }
        }
    }

    /**
     * Must run after setContentView and before initBilling, because the startup path uses
     * splashView, introductionView and viewPager.
     */
    private void bindViews(){

        viewPager = findViewById(R.id.vpg_activity_main__pager);
        bottomNavigation = findViewById(R.id.activity_main__bottomNavigationView);
        editScanHistoryLayout = findViewById(R.id.rll_activity_main__editScanHistory);
        shareView = findViewById(R.id.imv_activity_main__history_scan_share);
        selectedItemsText = findViewById(R.id.txv_activity_main__history_scan_fileSelected);
        deleteView = findViewById(R.id.imv_activity_main__history_scan_delete);
        splashView = findViewById(R.id.imv_activity_main__splash);
        scanResultView = findViewById(R.id.activity_main__scanresult);

        chooseTypeView = findViewById(R.id.mChooseTypeGenerateView);
        fillContentView = findViewById(R.id.mFillContentGenerateView);
        generateResultView = findViewById(R.id.mGenerateResultView);

        premiumView = findViewById(R.id.mPremiumView);
        introductionView = findViewById(R.id.mIntroductionView);

        // A null tint list leaves the menu icons in their own drawable colors instead of tinting
        // them.
        bottomNavigation.setItemIconTintList(null);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        shareView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // Returning true consumes every touch, so taps on the splash or the edit bar never reach
        // the pager underneath.
        splashView.setOnTouchListener((v, event) -> true);
        editScanHistoryLayout.setOnTouchListener((v, event) -> true);
    }

    /**
     * Asks asynchronously for details of the single subscription_test product as a subs query;
     * called once per successful billing setup.
     */
    private void querySubscriptions(){
        List<String> skus = new ArrayList<>();
        skus.add("subscription_test");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // setting our types to subs, passing our list of products.
        params.setType("subs");
        params.setSkusList(skus);
        // we make an async call to query our sku details.
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            int code = billingResult.getResponseCode();
            // Response code 0 is OK; a null list returns early.
            if (code == 0) {
                // no sku details returned.
                if (skuDetailsList == null) {
                    return;
                }
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (skuDetails.d().equals("subscription_test")) {
                        break;
                    }
                }
            }
        });
    }

    // ── Khởi động camera / introduction (chỉ chạy 1 lần qua startupDone) ─────
    private void startCameraOrIntroduction() {
        // Set before anything else. Later triggers, such as a reconnect from onResume firing
        // onBillingSetupFinished again, or the failure path in initBilling, then skip startup.
        startupDone = true;

        // The introduction is shown on first launch or whenever camera permission is denied. For
        // example, a returning user who revoked camera access sees it again.
        boolean shouldShow = HistoryStorage
                .isFirstLaunch(this) || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED;

        if (shouldShow) {
            // The visibility check stops the listener and pages from being set up twice.
            if (introductionView != null && !introductionView.isPanelVisible()) {
                // When the introduction finishes, a permission dialog is shown. Confirming it
                // posts on_request_camera_permission to getEventBus, and a grant comes back to
                // onRequestPermissionsResult, which calls startScanner.
                introductionView.setintroductionListener(() -> {
                    RequestCameraPermissionDialog requestCameraPermissionDialog =
                            new RequestCameraPermissionDialog(MainActivity.this, () -> {
                                EventBusEntity entity = new EventBusEntity("on_request_camera_permission");
                                org.greenrobot.eventbus.EventBus.getDefault().post(entity);
                            });
                    requestCameraPermissionDialog.show();
                });
                introductionView.setupPages();
                // The splash is faded out to reveal the introduction and then set to GONE. When
                // startScanner runs later, it therefore takes its intro branch.
                FadeAnimations.fadeOut(splashView, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        splashView.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // Permission is already granted and this is not the first launch. The scanner starts
            // now if ads are initialized, otherwise onReady starts it later.
            if (AdManager.getInstance().isInitialized()) {
                startScanner();
            } else {
                // Ad chưa sẵn sàng → đợi onReady()
                cameraPending = true;
            }
        }
    }

    // ── Gắn adapter cho pager rồi ẩn splash / intro (qua quảng cáo nếu được bật) ──
    private void startScanner() {
        // Both branches attach a fresh adapter with swiping disabled. An offscreen limit of 4
        // keeps every page of the four-page adapter alive while switching tabs. The branches
        // differ only in what they remove: the splash here, or the introduction panel below.
        if(splashView.getVisibility() == View.VISIBLE){
            TabsPagerAdapter myFragmentPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
            viewPager.setPagerEnabled(false);
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(myFragmentPagerAdapter);

            // With the splash ad disabled by remote config, the splash fades immediately.
            // Otherwise an interstitial is shown first and the splash fades in its completion
            // callback, so the splash stays on screen until the ad is done.
            if(!RemoteConfigManager.getInstance().isSplashAdEnabled()){
                FadeAnimations.fadeOut(splashView, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        splashView.setVisibility(View.GONE);
                    }
                });
            } else {
                AdManager.getInstance().showInterstitial(MainActivity.this,true ,() -> {
                    FadeAnimations.fadeOut(splashView, 300, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            splashView.setVisibility(View.GONE);
                        }
                    });
                });
            }
        } else {
            // Reached after the introduction flow, when the splash is already gone.
            TabsPagerAdapter myFragmentPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
            viewPager.setPagerEnabled(false);
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(myFragmentPagerAdapter);

            if(!RemoteConfigManager.getInstance().isSplashAdEnabled()){
                // The first-launch flag is cleared only when the introduction is actually hidden.
                // If it was never visible, the flag stays set.
                if (introductionView != null && introductionView.isPanelVisible()) {
                    // Đánh dấu đã xem intro lần đầu
                    HistoryStorage
                            .setFirstLaunch(this, false);
                    introductionView.hide();
                }
            } else {
                // Same pattern as the splash branch: the introduction is hidden and marked seen
                // only after the interstitial callback runs.
                AdManager.getInstance().showInterstitial(MainActivity.this,true ,() -> {
                    if (introductionView != null && introductionView.isPanelVisible()) {
                        // Đánh dấu đã xem intro lần đầu
                        HistoryStorage
                                .setFirstLaunch(this, false);
                        introductionView.hide();
                    }
                });
            }


        }
    }

    // ── AdStateListener callbacks ─────────────────────────────────────────────

    @Override
    public void onReady() {
        // Runs only if a start was deferred because AdManager was not yet initialized.
        if (cameraPending) {
            startScanner();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            billingReady = true;
            queryRemoveAdsDetails();
            querySubscriptions();
            // Runs on every successful connection, so premium is restored from owned purchases
            // each time the client reconnects.
            queryPurchases();
            if (!startupDone) {
                startCameraOrIntroduction();
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int billingResponseCode = billingResult.getResponseCode();
        if (billingResponseCode == 0) {
            if (list == null) {
                // A null list reaches handlePurchaseAndConsume, which returns at once for a null
                // purchase.
                handlePurchaseAndConsume(null, false);
            } else {
                // if item is purchased
                for (Purchase purchase : list) {
                    if (purchase.e().equals("remove_ads")) {
                        handlePurchaseAndConsume(purchase, false);
                    } else {
                        handlePurchaseAndConsume(purchase, true);
                    }
                }
            }
        }
    }

    @Override
    public void onPremiumChanged(boolean isPremium) {
    }

    @Override
    public void onBillingServiceDisconnected() {
        // With billingReady false, the next on_purchase event reconnects instead of launching a
        // flow.
        billingReady = false;
    }


    /**
     * Loads the price details of the remove_ads in-app product and passes its b() and c() values
     * to premiumView.setPrice. Because this is the only place purchaseList is filled, its first
     * element is what on_purchase later buys.
     */
    public void queryRemoveAdsDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("remove_ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setType("inapp");
        params.setSkusList(skuList);
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            int code = billingResult.getResponseCode();
            if (code == 0) {
                if (skuDetailsList == null) {
                    return;
                }
                // Created lazily on the first successful result; on_purchase checks for null
                // before using it.
                if (purchaseList == null) {
                    purchaseList = new ArrayList<>();
                }
                // if sku details list is not empty.
                // adding details to array list.
                purchaseList.addAll(skuDetailsList);
                // Returns after the first remove_ads match, so the price is set once per callback.
                for (SkuDetails skuDetails : purchaseList) {
                    if (skuDetails.d().equals("remove_ads")) {
                        premiumView.setPrice(skuDetails.b(), skuDetails.c());
                        return;
                    }
                }
            }
        });
    }

    // queries the purchases the user already owns.
    public void queryPurchases() {
        // Synchronous queries need a connected client, so this returns when it is not ready.
        if (!billingClient.isReady()) {
            return;
        }
        // In-app purchases are consumable unless their e() value is remove_ads, matching the rule
        // in onPurchasesUpdated.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
        if (purchasesResult.getPurchasesList() != null) {
            if (purchasesResult.getPurchasesList().size() > 0) {
                for (Purchase purchase : purchasesResult.getPurchasesList()) {
                    handlePurchaseAndConsume(purchase, !purchase.e()
                            .equals("remove_ads"));
                }
            }
        }

        // similarly for subs item.
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases("subs");
        if (queryPurchases.getPurchasesList() != null) {
            if (queryPurchases.getPurchasesList()
                    .size() > 0) {
                for (Purchase purchase : queryPurchases.getPurchasesList()) {
                    handlePurchase(purchase);
                }
            }
        }
    }

    @Subscribe
    public void getEventBus(EventBusEntity event) {
        Intent intent;
        switch (event.getCommand()) {
            case "on_scanned":
                if (scanResultView != null && !scanResultView.isShowing()) {
                    scanResultView.showResult(event.getScanResult(), event.getScanFrom(), true);
                }

                break;
            case "on_open_detail_history_scan":
                if (scanResultView != null && !scanResultView.isShowing()) {
                    scanResultView.showResult(event.getScanResult());
                }
                break;
            case "on_request_camera_permission":
                // After an earlier denial the rationale check is true, so the user gets a toast
                // and is sent to this app's system settings page instead of the permission dialog.
                // All three permission requests share request code 2, and
                // onRequestPermissionsResult tells them apart by permissions[0].
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ToastHelper.show(this, getString(R.string.please_select_permission_tab_and_allow_camera_permission));
                    intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.getPackageName()));
                    intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
                break;
            case "on_request_read_storage_permission":
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastHelper.show(this, getString(R.string.please_select_permission_tab_and_allow_storage_permission));
                    intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.getPackageName()));
                    intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                break;
            case "on_request_read_contact_permission":
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    ToastHelper.show(this, getString(R.string.please_select_permission_tab_and_allow_contact_permission));
                    intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.getPackageName()));
                    intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 2);
                break;
            case "on_go_to_scan":
                // Selecting the item in code fires onNavigationItemSelected, which shows page 0
                // and posts on_resume_scanner.
                bottomNavigation.setSelectedItemId(R.id.menu_scan);
                break;
            case "on_history_edit_enable":
                // A second enable while already editing is ignored.
                if(!historyEditMode){
                    historyEditMode = true;

                    // INVISIBLE rather than GONE keeps the share button's space in the bar, so the
                    // layout does not shift.
                    if(event.isShowShare()){
                        shareView.setVisibility(View.VISIBLE);
                    } else {
                        shareView.setVisibility(View.INVISIBLE);
                    }
                    // The bar slides in by its own height with both buttons disabled until
                    // on_update_number_item_selected reports at least one item.
                    SlideAnimations.slideInY(editScanHistoryLayout, editScanHistoryLayout.getHeight(), 300,new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            editScanHistoryLayout.setVisibility(View.VISIBLE);
                            deleteView.setEnabled(false);
                            shareView.setEnabled(false);
                        }
                    });
                }
                break;
            case "on_history_edit_disable":
                if(historyEditMode){
                    historyEditMode = false;
                    // At the end of the slide-out, the count text and buttons are reset so the
                    // next edit session starts from no item selected.
                    SlideAnimations.slideOutY(editScanHistoryLayout, editScanHistoryLayout.getHeight(), 300, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            selectedItemsText.setText(getResources().getString(R.string.no_item_selected));
                            editScanHistoryLayout.setVisibility(View.GONE);
                            deleteView.setEnabled(false);
                            shareView.setEnabled(false);
                        }
                    });
                }
                break;
            case "on_update_number_item_selected":
                // For example, a count of 3 shows "3 " followed by the items_selected string and
                // enables both buttons; a count of 0 disables them.
                selectedItemsText.setText(event.getNumber() + " " + getResources().getString(R.string.items_selected) );
                if(event.getNumber() > 0){
                    deleteView.setEnabled(true);
                    shareView.setEnabled(true);
                } else {
                    deleteView.setEnabled(false);
                    shareView.setEnabled(false);
                }
                break;
            case "on_choose_type_generate":
                if(chooseTypeView != null && !chooseTypeView.isVisible()){
                    chooseTypeView.show();
                }
                break;
            case "on_open_fill_content_generate":
                if(fillContentView != null && !fillContentView.isVisible()){
                    fillContentView.show(event.getScanFrom());
                }
                break;
            case "on_show_generate_result":
                if(generateResultView != null && !generateResultView.isShowing()){
                    // The current time in milliseconds is passed along with the content and type.
                    generateResultView.showWithAnimation(false, event.getScanFrom(), event.getType(), System.currentTimeMillis());
                }
                break;
            case "on_return_home":
                // Closes every generate panel that is open, returning to the generate tab's start.
                if(chooseTypeView != null && chooseTypeView.isVisible()){
                    chooseTypeView.hide();
                }
                if(fillContentView != null && fillContentView.isVisible()){
                    fillContentView.hide();
                }
                if(generateResultView != null && generateResultView.isShowing()){
                    generateResultView.hideWithAnimation();
                }
                break;
            case "on_open_detail_history_generate":
                if(generateResultView != null && !generateResultView.isShowing()){
                    generateResultView.showFromHistory(event.getHistoryGenerateEntity());
                }
                break;
            case "on_open_premium":
                if(premiumView != null && !premiumView.isPanelVisible()){
                    premiumView.show();
                }
                break;
            case "on_purchase":
                // The flow launches for the first stored product only when billing is ready and
                // details exist. Otherwise it only reconnects, and the user must tap again after
                // setup finishes. The outcome arrives in onPurchasesUpdated.
                if (billingReady && purchaseList != null && purchaseList.size() > 0) {
                    BillingFlowParams.Builder flowParams = BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(purchaseList.get(0));
                    billingClient.launchBillingFlow(MainActivity.this, flowParams.build());
                } else {
                    billingClient.startConnection(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 3) {
            if (data != null && data.getData() != null) {
                // Lấy URI của liên hệ
                Uri contactUri = data.getData();

                // Thực hiện truy vấn để lấy thông tin liên hệ
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                // Nothing happens when the query returns no cursor or no first row.
                if (cursor != null && cursor.moveToFirst()) {
                    // Lấy thông tin liên hệ ở đây, ví dụ: tên, số điện thoại, v.v.
                    @SuppressLint("Range") String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String[] projection = new String[]{
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.LABEL
                    };

                    // The mime types are fixed constants built into the text, while the contact id
                    // is bound through selectionArgs.
                    String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?" +
                            " AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + " IN (" +
                            "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "', " +
                            "'" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "', " +
                            "'" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "', " +
                            "'" + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "', " +
                            "'" + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "', " +
                            "'" + ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE + "', " +
                            "'" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "', " +
                            "'" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'" +
                            ")";
                    // id được truyền qua tham số để tránh SQL injection
                    String[] selectionArgs = new String[]{String.valueOf(contactId)};


                    Cursor dataCursor = getContentResolver().query(
                            ContactsContract.Data.CONTENT_URI,
                            projection,
                            selection,
                            selectionArgs,
                            null
                    );

                    // Stays empty if no data rows match, and still ends up in the map under
                    // "name".
                    String name = "";
                    Map<String, String> resultMap = new HashMap<>();
                    // Columns follow the projection order: 0 contact id, 1 display name, 2 mime
                    // type, 3 the NUMBER column. NUMBER is the generic first data column, so it
                    // holds each kind's main value, such as the email address or the event date.
                    while (dataCursor != null && dataCursor.moveToNext()) {
                        long id = dataCursor.getLong(0);
                        name = dataCursor.getString(1);
                        String mimeType = dataCursor.getString(2);
                        String value = dataCursor.getString(3);
                        String valueType = "unknown"; // Mặc định là unknown nếu không xác định được loại thông tin
                        // The selection only admits these eight mime types, so each row maps to
                        // one of these keys.
                        switch (mimeType) {
                            case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                                valueType = "phone";
                                break;
                            case ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE:
                                valueType = "birthday";
                                break;
                            case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                                valueType = "email";
                                break;
                            case ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE:
                                valueType = "nickname";
                                break;
                            case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                                valueType = "address";
                                break;
                            case ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                                valueType = "note";
                                break;
                            case ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE:
                                valueType = "website";
                                break;
                            case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                                valueType = "organization";
                                break;
                        }

                        // A HashMap keeps one value per key, so later rows replace earlier ones.
                        // For example, a contact with two phone numbers ends up with only the
                        // phone row read last.
                        resultMap.put(valueType, value);
                    }
                    // The name comes from the last row read; every row of one contact carries the
                    // same display name.
                    resultMap.put("name",name);
                    if (dataCursor != null) {
                        dataCursor.close();
                    }

                    // Đừng quên đóng cursor sau khi đã sử dụng
                    cursor.close();


                    // Data is applied only if the form is still open; otherwise the result is
                    // dropped.
                    if(fillContentView != null && fillContentView.isVisible()){
                        fillContentView.fillData(resultMap);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(introductionView != null && introductionView.isPanelVisible()){
            finish();
        } else {
            if (historyEditMode) {
                // Leaving edit mode goes through EventBus, so the same getEventBus case runs the
                // slide-out and resets the count.
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusEntity("on_history_edit_disable"));
            } else if (premiumView != null && premiumView.isPanelVisible()) {
                premiumView.hide();
            } else if (generateResultView != null && generateResultView.isShowing()) {
                // The generate result panel handles back itself instead of being hidden here.
                generateResultView.handleBackPress();
            } else if (fillContentView != null && fillContentView.isVisible()) {
                fillContentView.hide();
            } else if (chooseTypeView != null && chooseTypeView.isVisible()) {
                chooseTypeView.hide();
            } else if (scanResultView != null && scanResultView.isShowing()) {
                scanResultView.hide();
            } else {
                // Rating on the store marks the app rated. Any dialog result other than
                // rate_reject also marks it rated, so rejecting brings the dialog back on the next
                // exit. Every path then finishes the activity.
                if (!HistoryStorage.isRated(this)) {
                    RateAppDialog rateAppDialog = new RateAppDialog(MainActivity.this, new RateAppDialog.OnRateListener() {
                        @Override
                        public void onRateOnStore() {
                            HistoryStorage.setRated(MainActivity.this, true);
                            AppHelper.rateApp(MainActivity.this, null);
                            finish();
                        }

                        @Override
                        public void onRateResult(String param) {
                            if (!param.equals("rate_reject")) {
                                HistoryStorage.setRated(MainActivity.this, true);
                            }
                            finish();
                        }
                    });

                    rateAppDialog.show();

                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == shareView) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusEntity("on_history_scan_share_many"));
        } else if (v == deleteView) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusEntity("on_history_scan_delete_many"));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();

        initBilling();


    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().removeListener(this);
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (bottomNavigation.getSelectedItemId() == item.getItemId()) {
            return false;
        } else {

            switch (item.getItemId()) {
                case R.id.menu_scan:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.menu_history:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.menu_generate:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.menu_setting:
                    viewPager.setCurrentItem(3);
                    break;
            }

            if (item.getItemId() != R.id.menu_scan) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusEntity("on_pause_scanner"));
            }else{
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusEntity("on_resume_scanner"));
            }
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only request code 2 is handled, and only the first permission's result is checked. A
        // storage grant is forwarded only while the scan page (index 0) is current. A camera grant
        // starts the scanner now or defers it until onReady, as in startCameraOrIntroduction.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if(viewPager.getCurrentItem() == 0){
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusEntity("on_read_storage_permission_granted"));
                    }
                } else if(permissions[0].equals(Manifest.permission.CAMERA)){
                    if (AdManager.getInstance().isInitialized()) {
                        startScanner();
                    } else {
                        cameraPending = true;
                    }
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }

    }

    @Override
    protected void onStart() {
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // EventBusException.
        super.onStart();
        try {
            if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) org.greenrobot.eventbus.EventBus.getDefault().register(this);
        } catch (org.greenrobot.eventbus.EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Unregistering in onStop means commands posted while the activity is stopped are not
        // received here.
        try {
            if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        } catch (org.greenrobot.eventbus.EventBusException e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
