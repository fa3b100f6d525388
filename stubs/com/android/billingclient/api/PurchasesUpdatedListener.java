// Stand-in for the Play Billing Library's PurchasesUpdatedListener (com.android.billingclient.api):
// the result of a billing flow; purchases is null when none was made.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
