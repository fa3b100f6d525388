/*
 * Wraps two content API calls and runs Google Play Billing, turning purchases into an entitlement
 * flag that is broadcast over EventBus. instantiateAndConnectToPlayBillingService must run first,
 * because it creates the lateinit billingClient that every other billing method uses. A successful
 * setup queries product details, which are posted as sticky events, and queries cached purchases.
 * Cached purchases and live updates from onPurchasesUpdated both pass through processPurchases. It
 * keeps signed PURCHASED items, consumes or acknowledges them, and posts KotlinEvent(true) or
 * KotlinEvent(false). getInstance hands out one shared instance.
 */
package clem.app.mymvvm.model.repository

import android.app.Activity
import android.util.Log
import android.util.Log.d

import clem.app.mymvvm.App
import clem.app.mymvvm.event.KotlinEvent
import clem.app.mymvvm.event.QuerySkuInappEvent
import clem.app.mymvvm.event.QuerySkuSubEvent
import clem.app.mymvvm.model.api.BaseRepository
import clem.app.mymvvm.model.api.WanRetrofitClient
import clem.app.mymvvm.model.bean.BibleData
import clem.app.mymvvm.model.bean.Notice
import clem.app.mymvvm.model.bean.Security
import clem.app.mymvvm.model.bean.WanResponse
import clem.app.mymvvm.util.Preference

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import java.util.Calendar
import java.util.Date
import java.util.HashSet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class HomeRepository : BaseRepository(), PurchasesUpdatedListener,
    BillingClientStateListener {
    /**
     * Delegated to Preference under key "kotlin" with default false; it is only read, and its
     * value is posted as the entitlement when billing is unavailable.
     */
    private var kotlin: Boolean by Preference("kotlin", false)

    /**
     * number is passed unchanged to the service; apiCall from BaseRepository wraps the request.
     */
    suspend fun getRandArticleList(number: Int) =
        apiCall { WanRetrofitClient.service.getRandBibleList(number) }

    suspend fun getNotice() = apiCall { WanRetrofitClient.service.getNotice() }


    //GOOGLE PLAY BILLING LIBRARY

    object VPKSku {
        //Subscription SKUs
        const val MONTHLY = "com.clem.dailybible.sub1"
        const val SIX_MONTH = "com.clem.dailybible.sub2"
        const val YEARLY = "com.clem.dailybible.sub3"

        /**
         * The donation ids sit in SUBS_SKUS, so they are queried as subscriptions, and
         * processPurchases grants each of them one month.
         */
        const val DONATION1 = "com.clem.dailybible.doa1"
        const val DONATION2 = "com.clem.dailybible.doa2"
        const val DONATION3 = "com.clem.dailybible.doa3"
        const val DONATION4 = "com.clem.dailybible.doa4"
        //In app Product Ids
        //Consumable In-App SKUs
        const val ITEM1 = "com.clem.dailybible.item1"
        const val ITEM2 = "com.clem.dailybible.item2"
        const val ITEM3 = "com.clem.dailybible.item3"
        const val ITEM4 = "com.clem.dailybible.item4"


        //Subscription
        val SUBS_SKUS = listOf(
            MONTHLY, SIX_MONTH, YEARLY,
            DONATION1, DONATION2, DONATION3, DONATION4
        )
        //INAPP
        val INAPP_SKUS = listOf(
            ITEM1, ITEM2, ITEM3, ITEM4
        )

        /**
         * Same ids as INAPP_SKUS, so processPurchases consumes every in-app item it validates
         * instead of acknowledging it.
         */
        val CONSUMABLE_SKUS = listOf(
            ITEM1, ITEM2, ITEM3, ITEM4
        )
    }

    // Billing client
    private  lateinit var billingClient: BillingClient


    /** purchases clicked
     * This call brings up the Google Play "license dialog". This dialog lists in- and new subscription products available to purchase
     *
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        // skuDetails should come from the lists posted by querySkuDetailsAsync; the purchase
        // outcome arrives later in onPurchasesUpdated, not here.
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        // The returned BillingResult is ignored, so an immediate launch error surfaces only
        // through onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }


    /**
     * Instantiate billingClient instance
     */
    fun instantiateAndConnectToPlayBillingService() {
        // enablePendingPurchases lets PENDING purchases be delivered, and setListener(this) routes
        // purchase updates to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(App.CONTEXT)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        // connect playbillinglib
        connectToPlayBillingService()
    }

    /**
     * Create service connection to Google Play Billing
     */
    private fun connectToPlayBillingService(): Boolean {
        d(TAG, "connectToPlayBillingService")
        // Returns true only when a new connection attempt starts; callers ignore the result, and
        // setup completes asynchronously in onBillingSetupFinished.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
            return true
        }
        return false
    }

    override fun onBillingServiceDisconnected() {
        d(TAG, "onBillingServiceDisconnected")
        // Reconnects at once on every disconnect, which ends in onBillingSetupFinished again and
        // so re-runs all queries.
        connectToPlayBillingService()
    }

    /**
     * used by startConnection
     * @param billingResult
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                d(TAG, "onBillingSetupFinished successfully")
                // These run only after setup succeeds; the in-app and subscription callbacks
                // arrive independently and in no fixed order.
                querySkuDetailsAsync(BillingClient.SkuType.INAPP, VPKSku.INAPP_SKUS)
                querySkuDetailsAsync(BillingClient.SkuType.SUBS, VPKSku.SUBS_SKUS)
                //get the all purchases from cache
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                d(TAG, debugMessage)
                // With no billing available, the last stored preference value stands in as the
                // entitlement.
                EventBus.getDefault().post(
                    KotlinEvent(
                    kotlin
                )
                )
            }
            else -> {
                d(TAG, debugMessage)
            }
        }
    }

    fun queryPurchasesAsync() {
        d(TAG, "queryPurchasesAsync called")
        // A set merges the in-app and subscription results into one batch for processPurchases.
        val purchasesResult = HashSet<Purchase>()
        // queryPurchases returns synchronously from the Play Store cache, so this method blocks
        // briefly instead of using a callback.
        var result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        d(
            TAG, "queryPurchasesAsync INAPP results: "
                    + result?.purchasesList?.size
        )
        result?.purchasesList?.apply { purchasesResult.addAll(this) }
        // Subscriptions are added only when the feature check passes; otherwise only in-app
        // purchases are processed.
        if (isSubscriptionSupported()) {
            result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            result?.purchasesList?.apply { purchasesResult.addAll(this) }
            d(
                TAG, ("queryPurchasesAsync SUBS results: "
                        + result?.purchasesList?.size)
            )

        }
        // Runs even for an empty set, which ends with KotlinEvent(false) because no expiry exceeds
        // the current time.
        processPurchases(purchasesResult)
    }

    /**
     * Query Google Playbilling for skus
     *
     * @param skuType subs or in-app
     * @param skuList
     */
    private fun querySkuDetailsAsync(
        @BillingClient.SkuType skuType: String,
        skuList: List<String>
    ) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(skuType)
            .build()

        d(TAG, "querySkuDetailsAsync for $skuType")

        // The callback runs later, so the events below are posted asynchronously after this method
        // returns.
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            // Process the result.
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            when (responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // A null or empty list posts nothing. The posts are sticky so that subscribers
                    // registering later still receive the latest list for each type.
                    if (skuDetailsList.orEmpty().isNotEmpty()) {
                        if (skuType == BillingClient.SkuType.INAPP)
                            EventBus.getDefault().postSticky(
                                QuerySkuInappEvent(
                                    skuDetailsList!!
                                )
                            )

                        if (skuType ==  BillingClient.SkuType.SUBS)
                            EventBus.getDefault().postSticky(
                                QuerySkuSubEvent(
                                    skuDetailsList!!
                                )
                            )

                        for (skuDetails in skuDetailsList!!) {
                            d(TAG, "querySkuDetailsAsync for ${skuDetails?.description}")
                        }
                    }
                }
                else -> {
                    Log.e(TAG, debugMessage)
                }
            }
        }
    }

    /**
     * Check if device supports Google Play Billing Service for Subscriptions
     */
    private fun isSubscriptionSupported(): Boolean {
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var succeeded = false
        when (billingResult.responseCode) {
            // A disconnect starts a reconnect but still returns false, so subscriptions are
            // skipped in this round; the reconnect's setup queries them again.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            BillingClient.BillingResponseCode.OK -> succeeded = true
            else -> Log.w(
                TAG, "isSubscriptionSupported() error: ${billingResult.debugMessage}"
            )
        }
        return succeeded
    }

    /**
     * Called from: queryPurchasesAsync() or onPurchasesUpdated()
     */
    private fun processPurchases(purchasesResult: Set<Purchase>) = CoroutineScope(Job() + Dispatchers.IO).launch {
        // Work runs in a new coroutine on the IO dispatcher with a fresh Job; the Job is not kept,
        // so nothing here waits for or cancels it.
        d(TAG, "processPurchases called")
        val validPurchases = HashSet<Purchase>(purchasesResult.size)
        d(TAG, "processPurchases newBatch content $purchasesResult")
        // Only PURCHASED items whose signature verifies are kept. PENDING ones are only logged,
        // and any other state is dropped.
        purchasesResult.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (isSignatureValid(purchase)) {
                        validPurchases.add(purchase)
                    }
            } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                d(TAG, "Received a pending purchase of SKU: ${purchase.sku}")
            }
        }

        // For example, a batch of ITEM2 and YEARLY yields consumables [ITEM2] and nonConsumables
        // [YEARLY].
        val (consumables, nonConsumables) = validPurchases.partition {
            VPKSku.CONSUMABLE_SKUS.contains(it.sku)
        }

        d(TAG, "processPurchases consumables content $consumables")
        d(TAG, "processPurchases non-consumables content $nonConsumables")

        // Consuming and acknowledging are asynchronous, so the entitlement decision below does not
        // wait for them to succeed.
        handleConsumablePurchasesAsync(consumables)
        nonConsumables.forEach { purchase ->
            acknowledgeNonConsumablePurchasesAsync(purchase)
        }


        // Any single auto-renewing non-consumable is enough to grant the entitlement at once.
        var isPurchased = false
        nonConsumables.forEach {
            if (it.isAutoRenewing) isPurchased = true
        }
        if (isPurchased) {
            EventBus.getDefault().post(KotlinEvent(true))
        } else {
            // Otherwise the purchase counts while its period, measured from the purchase time, lasts
            var maxTime = 0L
            // Each non-consumable gets an expiry equal to its purchase time plus its period, and
            // maxTime keeps the latest one. For example, MONTHLY bought on 15 March expires on 15
            // April. A sku matching no branch expires at its purchase time.
            nonConsumables.forEach {
                d(TAG, it.purchaseTime.toString())
                val purchaseTime = Date(it.purchaseTime) //purchase time
                val calendar = Calendar.getInstance()
                calendar.time = purchaseTime
                when {
                    it.sku.contains(VPKSku.MONTHLY)
                            || it.sku.contains(VPKSku.DONATION1)
                            || it.sku.contains(VPKSku.DONATION2)
                            || it.sku.contains(VPKSku.DONATION3)
                            || it.sku.contains(VPKSku.DONATION4) -> {
                        calendar.add(Calendar.MONTH, 1)
                    }
                    it.sku.contains(VPKSku.SIX_MONTH) -> {
                        calendar.add(Calendar.MONTH, 6)
                    }
                    it.sku.contains(VPKSku.YEARLY) -> {
                        calendar.add(Calendar.MONTH, 12)
                    }
                }

                if (calendar.time.time > maxTime) maxTime = calendar.time.time
            }

            // The check is inclusive: an expiry still in the future, or exactly now, posts true.
            // With no non-consumables, maxTime stays 0 and false is posted.
            if (maxTime >= Date().time) {
                EventBus.getDefault().post(
                    KotlinEvent(
                    true)
                )
            } else {
                EventBus.getDefault().post(
                    KotlinEvent(
                    false)
                )
            }

        }
    }



    /**
     * Each consumable is consumed by its token; success does nothing further, and a failure is
     * only logged, so the item remains owned until a later query retries it.
     */
    private fun handleConsumablePurchasesAsync(consumables: List<Purchase>) {
        d(TAG, "handleConsumablePurchasesAsync called")
        consumables.forEach {
            d(TAG, "handleConsumablePurchasesAsync foreach it is $it")

            val params =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(it.purchaseToken)
                    .build()

            billingClient.consumeAsync(params) { billingResult, outToken ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                    }
                    else -> {
                        Log.w(TAG, billingResult.debugMessage)
                    }
                }
            }
        }
    }

    // Handle only non-consumables (e.g premium sub)
    // After purchase of an item that is a consumable, use ConsumeAsync
    private fun acknowledgeNonConsumablePurchasesAsync(purchase: Purchase) {
        // Purchases already acknowledged are skipped. Play refunds purchases that are left
        // unacknowledged, and every pass over the cache retries them.
        if (!purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            billingClient.acknowledgePurchase(params.build(),
                object : AcknowledgePurchaseResponseListener {
                    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        } else {
                            d(
                                TAG, "verifyPurchasesAsync response is "
                                        + billingResult.debugMessage
                            )
                        }
                    }
                })
        }
    }

    /**
     * Verification is delegated to Security, using the purchase's original JSON, its signature and
     * the key held there.
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        return Security.verifyPurchase(
            Security.BASE_64_ENCODED_PUBLIC_KEY, purchase.originalJson, purchase.signature
        )
    }

    /**
     * Listener to the updated purchase events
     * that are initiated from outside the app (during the app is opened)
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Receives the result of launchBillingFlow as well as purchases made outside the app.
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToPlayBillingService()
            }
            BillingClient.BillingResponseCode.OK -> {
                // With OK but a null list, the elvis return leaves the whole method without
                // processing anything.
                processPurchases(purchases?.toSet() ?: return)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                //Item already owned: restore purchases
                Log.d(TAG, debugMessage)
                // The local state is out of sync with Play, so the cached purchases are re-read to
                // restore the entitlement.
                queryPurchasesAsync()
            }
            else -> {
                Log.i(TAG, debugMessage)
            }
        }

    }


    /**
     * The destructor, basic function: `endConnection()`
     */
    fun endDataSourceConnections() {
        // A client cannot be reused after endConnection; instantiateAndConnectToPlayBillingService
        // must run again before any further billing call.
        billingClient.endConnection()
    }

    companion object {
        /**
         *  Singleton
         */
        @Volatile
        private var repositoryInstance: HomeRepository? = null

        private const val TAG = "HomeRepository"

        fun getInstance(
            ) =
            repositoryInstance ?: synchronized(this) {
                repositoryInstance ?: HomeRepository().also { repositoryInstance = it }
            }
    }

}
