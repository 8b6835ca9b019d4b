/*
 * Checks what billing, the rating prompt, and the ad and remote-config paths do to MainActivity.
 * Billing is faked through static test data on BillingClient, which must be in place before launch
 * when a test wants it read at start-up. tearDown empties that data again for one-time products
 * and subscriptions alike. Premium and rated flags are read from HistoryStorage with the
 * application context, so they outlast the activity; the rating test relies on this across three
 * launches.
 */
package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.nativelib.AdManager;
import com.syderix.qrcodereader.qrscanner.view.dialog.PurchaseSuscessfulDialog;
import com.syderix.qrcodereader.qrscanner.view.dialog.RateAppDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.config.RemoteConfigManager;
import app.util.HistoryStorage;

@RunWith(RobolectricTestRunner.class)
public class PremiumRatingAdsTest {
    /**
     * The application context, under which HistoryStorage's premium and rated flags are checked
     * apart from any one activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The billing test data is static, so a product or purchase left by one test would carry
        // into the next; all three lists are emptied before closeAll.
        BillingClient.setTestSkuDetails(Collections.<SkuDetails>emptyList());
        BillingClient.setTestPurchases("inapp", Collections.<Purchase>emptyList());
        BillingClient.setTestPurchases("subs", Collections.<Purchase>emptyList());
        AppTestSupport.closeAll();
    }

    private MainActivity launch() {
        return AppTestSupport.launchReturningUser().get();
    }

    /** The premium screen opens from its row on the settings page. */
    private View openPremium(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.activity_main__bottomNavigationView))
                .setSelectedItemId(R.id.menu_setting);
        AppTestSupport.click(activity.findViewById(R.id.txv_fragment_settings__premium));
        return activity.findViewById(R.id.mPremiumView);
    }

    private RateAppDialog backForRating(MainActivity activity) {
        // The test fails unless, after back and settling, the newest dialog is a RateAppDialog and
        // is showing.
        activity.onBackPressed();
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateAppDialog && dialog.isShowing());
        return (RateAppDialog) dialog;
    }

    @Test
    public void purchaseWithNothingOnSaleReconnectsAndStaysUnpaid() {
        MainActivity activity = launch();
        View premium = openPremium(activity);
        TextView price = activity.findViewById(R.id.txv_premium__price);
        assertTrue(premium.isShown());
        // No product is on sale at launch, so the price reads as the not-available string.
        assertEquals(activity.getString(R.string.not_available), price.getText().toString());

        // The product comes on sale after billing first answered: the tap finds nothing to buy,
        // reconnects billing, and that connection brings the product's price.
        BillingClient.setTestSkuDetails(Collections.singletonList(new SkuDetails("remove_ads", "inapp", 4990000, "USD")));
        AppTestSupport.click(activity.findViewById(R.id.txv_premium__purchase));
        // The price is given in micros: 4990000 / 1,000,000 = 4.99, and the USD currency shows as
        // the dollar sign.
        assertEquals("4.99", price.getText().toString());
        assertEquals("$", ((TextView) activity.findViewById(R.id.txv_premium__currency)).getText().toString());
        assertTrue(premium.isShown());
        // Showing the price buys nothing: no premium flag and no success dialog.
        assertFalse(HistoryStorage.isPremium(app));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PurchaseSuscessfulDialog);
    }

    @Test
    public void anOwnedPurchaseMakesTheAppPremiumAndRemovesTheAds() {
        // The owned purchase is set before launch. The success dialog is already showing right
        // after launch, so purchases are read at start-up.
        BillingClient.setTestPurchases("inapp", Collections.singletonList(new Purchase("remove_ads", "token-1", 1, false)));
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PurchaseSuscessfulDialog && dialog.isShowing());
        assertTrue(HistoryStorage.isPremium(app));
        // Each of the three pages' ad containers is gone once premium is set.
        assertEquals(View.GONE, activity.findViewById(R.id.rll_fragment_scan__adContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_fragment_scan_history__adContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_fragment_generate__adContainer).getVisibility());
        AppTestSupport.click(dialog.findViewById(R.id.btn_dialog_purchase_suscess__ok));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnTheMainScreenAsksForARatingUntilTheUserRates() {
        // "Maybe later" closes the app unrated, so the next exit asks again.
        MainActivity activity = launch();
        AppTestSupport.click(backForRating(activity).findViewById(R.id.txv_dialog_rate_app__mayBeNextTime));
        assertTrue(activity.isFinishing());
        assertFalse(HistoryStorage.isRated(app));

        // Fewer than five stars open the feedback form, whose text goes out as an email.
        activity = launch();
        RateAppDialog dialog = backForRating(activity);
        // Three stars, below five, show the feedback field instead of leading to the store.
        AppTestSupport.click(dialog.findViewById(R.id.imv_dialog_rate_app__star3));
        EditText feedback = dialog.findViewById(R.id.edt_dialog_rate__feedback);
        assertTrue(feedback.isShown());
        feedback.setText("Scans of dark codes fail");
        AppTestSupport.click(dialog.findViewById(R.id.txv_dialog_rate_app__rateGP));
        assertEquals(activity.getString(R.string.thank_for_your_feedback), ShadowToast.getTextOfLatestToast());
        // The email goes through a chooser: the inner ACTION_SEND has a mailto: selector and
        // carries the typed feedback as its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("mailto:", email.getSelector().getDataString());
        assertEquals("Scans of dark codes fail", email.getStringExtra(Intent.EXTRA_TEXT));

        // Five stars lead to the store; a rated user is not asked again.
        activity = launch();
        dialog = backForRating(activity);
        AppTestSupport.click(dialog.findViewById(R.id.imv_dialog_rate_app__star5));
        AppTestSupport.click(dialog.findViewById(R.id.txv_dialog_rate_app__rateGP));
        // The store address is built from this app's package name.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(HistoryStorage.isRated(app));
        activity = launch();
        // Rated now: back finishes at once, and the newest dialog is not showing, so no rating
        // prompt came up.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withTheDefaultsFileEveryAdPathGoesOnWithoutAnAd() {
        MainActivity activity = launch();
        final List<String> completed = new ArrayList<>();
        // Both interstitial calls, with and without loading, must run their completion callbacks
        // once settled, in call order.
        AdManager.getInstance().showInterstitial(activity, true, () -> completed.add("with loading"));
        AdManager.getInstance().showInterstitial(activity, false, () -> completed.add("without loading"));
        AppTestSupport.settle();
        assertEquals(Arrays.asList("with loading", "without loading"), completed);
        // No dialog of any kind was created in this test, not even a loading one.
        assertNull(ShadowDialog.getLatestDialog());

        // A scan result closes only once its interstitial has completed.
        View scanResult = activity.findViewById(R.id.activity_main__scanresult);
        // Posting this event opens a stored result's detail screen without any scan.
        EventBus.getDefault().post(new EventBusEntity("on_open_detail_history_scan",
                new Result("hello", null, null, BarcodeFormat.QR_CODE)));
        AppTestSupport.settle();
        assertTrue(scanResult.isShown());
        // Back on the result screen goes through the interstitial; the screen is hidden only after
        // settling, once that has completed.
        activity.onBackPressed();
        AppTestSupport.settle();
        assertFalse(scanResult.isShown());
    }

    @Test
    public void aFailedFetchKeepsTheDefaults() {
        // Starting the app fetches the remote config; the fetch fails without a server.
        launch();
        // The singleton is read after the failed fetch, so these are the values the defaults file
        // gives.
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        assertFalse(config.isAdsEnabled());
        assertFalse(config.isSplashAdEnabled());
        assertEquals(30, config.getInterstitialInterval());
        assertEquals("admob", config.getAdsSource());
    }
}
