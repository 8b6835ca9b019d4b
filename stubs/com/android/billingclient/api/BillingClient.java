// Stand-in for the Play Billing library's BillingClient: connects, then answers unpaid (no product on sale, nothing owned, nothing can be bought) unless a test's own call sets products or purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final int OK = 0;
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_NOT_OWNED = 8;

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    /** Products on sale and purchases owned (by product type); empty unless a test sets them. */
    private static List<SkuDetails> testSkuDetails = new ArrayList<>();
    private static Map<String, List<Purchase>> testPurchases = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int state = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test hook: the products on sale. */
    public static void setTestSkuDetails(List<SkuDetails> skuDetails) {
        testSkuDetails = new ArrayList<>(skuDetails);
    }

    /** Test hook: the purchases owned of one product type ("inapp" or "subs"). */
    public static void setTestPurchases(String skuType, List<Purchase> purchases) {
        testPurchases.put(skuType, new ArrayList<>(purchases));
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return state == CONNECTED;
    }

    /**
     * onBillingServiceDisconnected is never called in this stub, whereas the library calls it when
     * the service connection is lost.
     */
    public void startConnection(final BillingClientStateListener listener) {
        if (state != DISCONNECTED) {
            // Already connected answers OK; a second call while connecting is a developer error.
            final int code = state == CONNECTED ? OK : DEVELOPER_ERROR;
            post(() -> listener.onBillingSetupFinished(new BillingResult(code)));
            return;
        }
        state = CONNECTING;
        post(() -> {
            if (state == CONNECTING) {
                state = CONNECTED;
                listener.onBillingSetupFinished(new BillingResult(OK));
            }
        });
    }

    /**
     * Goes back to DISCONNECTED, so this client can connect again, whereas in the library an ended
     * client stays closed and a later startConnection fails.
     */
    public void endConnection() {
        state = DISCONNECTED;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!isReady()) {
            post(() -> listener.onSkuDetailsResponse(new BillingResult(SERVICE_DISCONNECTED), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails skuDetails : testSkuDetails) {
            if (skuDetails.getType().equals(params.skuType) && params.skus.contains(skuDetails.d())) {
                found.add(skuDetails);
            }
        }
        post(() -> listener.onSkuDetailsResponse(new BillingResult(OK), found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(null);
        }
        return new Purchase.PurchasesResult(new ArrayList<>(owned(skuType)));
    }

    /** Nothing can be paid for here: a product on sale answers billing unavailable, anything else item unavailable. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen opens and no Purchase is ever made here, whereas the library starts
        // Google Play's purchase flow.
        final int code = !isReady() ? SERVICE_DISCONNECTED
                : testSkuDetails.contains(params.skuDetails) ? BILLING_UNAVAILABLE : ITEM_UNAVAILABLE;
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code), null));
        return new BillingResult(code);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code = isReady() ? ITEM_NOT_OWNED : SERVICE_DISCONNECTED;
        for (List<Purchase> purchases : testPurchases.values()) {
            for (Purchase purchase : purchases) {
                if (code == ITEM_NOT_OWNED && purchase.c().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = OK;
                }
            }
        }
        final int result = code;
        post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(result)));
    }

    /** Consuming removes the purchase from those owned. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        int code = isReady() ? ITEM_NOT_OWNED : SERVICE_DISCONNECTED;
        for (List<Purchase> purchases : testPurchases.values()) {
            Iterator<Purchase> iterator = purchases.iterator();
            while (code == ITEM_NOT_OWNED && iterator.hasNext()) {
                if (iterator.next().c().equals(params.purchaseToken)) {
                    iterator.remove();
                    code = OK;
                }
            }
        }
        final int result = code;
        post(() -> listener.onConsumeResponse(new BillingResult(result), params.purchaseToken));
    }

    private static List<Purchase> owned(String skuType) {
        List<Purchase> purchases = testPurchases.get(skuType);
        if (purchases == null) {
            purchases = new ArrayList<>();
            testPurchases.put(skuType, purchases);
        }
        return purchases;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no listener and without enablePendingPurchases, whereas the library's
         * build() throws IllegalArgumentException when either is missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
