package clem.app.mymvvm.event

import com.android.billingclient.api.SkuDetails

/** The in-app products the billing service listed. */
class QuerySkuInappEvent(val skuDetails: List<SkuDetails>)
