// Stand-in for the Play Billing library's ConsumeResponseListener: told the outcome of a consumption.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
