// Stand-in for the Play Billing Library's SkuDetails (com.android.billingclient.api): a product
// as the stand-in BillingClient describes it, made from its id and type.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    /** The id's last part and the product type, e.g. "sub1 (subs)". */
    public String getDescription() {
        return sku.substring(sku.lastIndexOf('.') + 1) + " (" + type + ")";
    }
}
