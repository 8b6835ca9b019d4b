// Stand-in for the Play Billing library's Purchase: an owned product (only a test or a test product's flow creates one).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    /** purchaseState: 1 purchased, 2 pending, as Purchase.PurchaseState. */
    public Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    /** The purchase state. */
    public int b() {
        return purchaseState;
    }

    /** The purchase token. */
    public String c() {
        return purchaseToken;
    }

    /** The product id. */
    public String e() {
        return sku;
    }

    /** Whether the purchase has been acknowledged. */
    public boolean f() {
        return acknowledged;
    }

    /**
     * This result has no response code, unlike the library's, so a query made while not connected
     * shows only as a null list.
     */
    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
