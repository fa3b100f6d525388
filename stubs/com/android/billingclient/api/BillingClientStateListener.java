// Stand-in for the Play Billing Library's BillingClientStateListener (com.android.billingclient.api):
// the outcome of BillingClient.startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
