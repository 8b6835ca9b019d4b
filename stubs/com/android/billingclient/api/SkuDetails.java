// Stand-in for the Play Billing library's SkuDetails: a product on sale (only a test creates one).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public SkuDetails(String sku, String type, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /** The price in micro-units of the currency. */
    public long b() {
        return priceAmountMicros;
    }

    /** The ISO 4217 currency code of the price. */
    public String c() {
        return priceCurrencyCode;
    }

    /** The product id. */
    public String d() {
        return sku;
    }

    /**
     * Package-private here, whereas the library's getType is public.
     */
    String getType() {
        return type;
    }
}
