// Stand-in for the Play Billing Library's SkuDetailsResponseListener (com.android.billingclient.api):
// the details of the products asked for; null when the query failed.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
