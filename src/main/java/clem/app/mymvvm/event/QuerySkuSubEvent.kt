package clem.app.mymvvm.event

import com.android.billingclient.api.SkuDetails

/** The subscriptions the billing service listed. */
class QuerySkuSubEvent(val skuDetails: List<SkuDetails>)
