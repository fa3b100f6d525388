// Stand-in for the Play Billing Library's BillingClient (com.android.billingclient.api): a billing
// service that answers unpaid. It connects, describes whatever products are asked for, owns no
// purchases, and every billing flow ends without a purchase. Only a test's own call
// (setPurchasesForTest) gives it purchases.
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

/** Listeners are called on the main thread, after the call that asked, as the real service does. */
public class BillingClient {

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** Owned purchases by SKU type; empty unless a test set some. */
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();

    /**
     * For tests only: the purchases that queryPurchases(skuType) answers from now on, replacing
     * those set before; none clears them. The app itself never calls this, so it stays unpaid.
     */
    public static void setPurchasesForTest(String skuType, Purchase... purchases) {
        synchronized (OWNED) {
            List<Purchase> list = new ArrayList<>();
            for (Purchase purchase : purchases) list.add(purchase);
            OWNED.put(skuType, list);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, "Connected"));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return disconnected();
        return FeatureType.SUBSCRIPTIONS.equals(feature)
                ? result(BillingResponseCode.OK, "Supported")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not supported: " + feature);
    }

    /** Details for exactly the ids asked, of the type asked. */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        main.post(() -> {
            if (!ready) {
                listener.onSkuDetailsResponse(disconnected(), null);
                return;
            }
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.skus) details.add(new SkuDetails(sku, params.type));
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK, "Found " + details.size()), details);
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(null);
        synchronized (OWNED) {
            List<Purchase> owned = OWNED.get(skuType);
            return new Purchase.PurchasesResult(owned == null ? new ArrayList<Purchase>() : new ArrayList<>(owned));
        }
    }

    /**
     * The flow starts, and ends without a purchase: the PurchasesUpdatedListener hears
     * ITEM_ALREADY_OWNED for an owned product, USER_CANCELED otherwise, with null purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        final SkuDetails details = params.skuDetails;
        final boolean owned = find(details.type, details.getSku(), null) != null;
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(owned
                ? result(BillingResponseCode.ITEM_ALREADY_OWNED, "Already owned: " + details.getSku())
                : result(BillingResponseCode.USER_CANCELED, "No purchase was made"), null));
        return result(BillingResponseCode.OK, "Billing flow started");
    }

    /** An owned purchase is used up: it is no longer owned. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        main.post(() -> {
            boolean removed = false;
            synchronized (OWNED) {
                for (List<Purchase> list : OWNED.values()) {
                    for (Iterator<Purchase> it = list.iterator(); it.hasNext(); ) {
                        if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                            it.remove();
                            removed = true;
                        }
                    }
                }
            }
            listener.onConsumeResponse(removed ? result(BillingResponseCode.OK, "Consumed")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "Not owned"), params.purchaseToken);
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        main.post(() -> {
            Purchase purchase = find(null, null, params.purchaseToken);
            if (purchase != null) purchase.acknowledged = true;
            listener.onAcknowledgePurchaseResponse(purchase != null
                    ? result(BillingResponseCode.OK, "Acknowledged")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "Not owned"));
        });
    }

    /** An owned purchase of the type (any when null) with this sku or token. */
    private static Purchase find(String type, String sku, String token) {
        synchronized (OWNED) {
            for (Map.Entry<String, List<Purchase>> entry : OWNED.entrySet()) {
                if (type != null && !type.equals(entry.getKey())) continue;
                for (Purchase purchase : entry.getValue()) {
                    if ((sku != null && sku.equals(purchase.getSku()))
                            || (token != null && token.equals(purchase.getPurchaseToken()))) {
                        return purchase;
                    }
                }
            }
        }
        return null;
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases are answered like any other; nothing to switch on. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
