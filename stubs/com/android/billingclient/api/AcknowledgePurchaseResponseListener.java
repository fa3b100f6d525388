// Stand-in for the Play Billing Library's AcknowledgePurchaseResponseListener (com.android.billingclient.api):
// the result of acknowledging a purchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
