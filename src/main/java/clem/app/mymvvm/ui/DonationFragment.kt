/*
 * Shows a donation screen where two rows switch between monthly subscription and one-time
 * purchase, and four plan buttons start a billing purchase through HomeViewModel. Product details
 * arrive as sticky EventBus events on the main thread and are stored in two lists that the buttons
 * read when tapped. The fragment registers for events in onStart and unregisters in onDestroy. A
 * plan tap does nothing while the list for the selected mode is still empty.
 */
package clem.app.mymvvm.ui

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import clem.app.core.base.BaseVMFragment
import clem.app.mymvvm.R
import clem.app.mymvvm.event.QuerySkuInappEvent
import clem.app.mymvvm.event.QuerySkuSubEvent
import clem.app.mymvvm.model.viewmodel.HomeViewModel
import clem.app.mymvvm.view.CornerButton
import com.android.billingclient.api.SkuDetails
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Factory for the donation screen; it takes no arguments and returns a fresh fragment.
 */
fun newDonationInstance() = DonationFragment()

class DonationFragment : BaseVMFragment<HomeViewModel>() {
    // One-time product details, filled by QuerySkuInappEvent; empty until that event is delivered.
    private var skuDetails : List<SkuDetails> = emptyList()
    // Subscription product details, filled by QuerySkuSubEvent.
    private var subSkuDetails : List<SkuDetails> = emptyList()
    // Holds the product picked by the latest one-time plan search; it is only read right after
    // that search assigns it.
    private lateinit var skuDetail:SkuDetails
    private lateinit var subSkuDetail:SkuDetails

    override fun providerVMClass() = HomeViewModel::class.java

    // true: monthly subscription, false: one-time purchase
    private var isMonthly:Boolean = true

    override fun getLayoutResId() = R.layout.fragment_donation

    override fun initView() {
        // The two rows act as a toggle: each shows one check image, hides the other and sets
        // isMonthly, which the plan buttons read at tap time.
        requireView().findViewById<RelativeLayout>(R.id.monthly).apply {
            setOnClickListener{
                requireView().findViewById<ImageView>(R.id.jp_iv).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.en_iv).visibility = View.GONE
                isMonthly = true
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.onetime).apply {
            setOnClickListener{
                requireView().findViewById<ImageView>(R.id.jp_iv).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.en_iv).visibility = View.VISIBLE
                isMonthly = false
            }
        }
        // Each plan button picks a list by isMonthly, scans it for a product ID containing that
        // plan's suffix and buys the match. For example, with one-time mode and plan1, skuDetails
        // is searched for an ID containing "com.clem.dailybible.item1". The scan does not stop
        // early, so the last match wins.
        requireView().findViewById<CornerButton>(R.id.plan1).setOnClickListener{
            if (isMonthly){
                // An empty list means the product event has not arrived yet, so the tap is
                // ignored.
                if (subSkuDetails.isNotEmpty()){
                    subSkuDetails.forEach { subsku->
                        if (subsku.sku.contains("com.clem.dailybible.doa1")){
                            subSkuDetail = subsku
                        }
                    }
                    goPurchase(subSkuDetail)
                }
            }else{
                if (skuDetails.isNotEmpty()){
                    skuDetails.forEach { sku ->
                        if (sku.sku.contains("com.clem.dailybible.item1")){
                            skuDetail = sku
                        }
                    }
                    goPurchase(skuDetail)
                }
            }
        }
        // Same search as plan1, using the doa2 and item2 IDs.
        requireView().findViewById<CornerButton>(R.id.plan2).setOnClickListener{
            if (isMonthly){
                if (subSkuDetails.isNotEmpty()){
                    subSkuDetails.forEach { subsku->
                        if (subsku.sku.contains("com.clem.dailybible.doa2")){
                            subSkuDetail = subsku
                        }
                    }
                    goPurchase(subSkuDetail)
                }
            }else{
                if (skuDetails.isNotEmpty()){
                    skuDetails.forEach { sku ->
                        if (sku.sku.contains("com.clem.dailybible.item2")){
                            skuDetail = sku
                        }
                    }
                    goPurchase(skuDetail)
                }
            }
        }
        // Same search as plan1, using the doa3 and item3 IDs.
        requireView().findViewById<CornerButton>(R.id.plan3).setOnClickListener{
            if (isMonthly){
                if (subSkuDetails.isNotEmpty()){
                    subSkuDetails.forEach { subsku->
                        if (subsku.sku.contains("com.clem.dailybible.doa3")){
                            subSkuDetail = subsku
                        }
                    }
                    goPurchase(subSkuDetail)
                }
            }else{
                if (skuDetails.isNotEmpty()){
                    skuDetails.forEach { sku ->
                        if (sku.sku.contains("com.clem.dailybible.item3")){
                            skuDetail = sku
                        }
                    }
                    goPurchase(skuDetail)
                }
            }
        }
        // Same search as plan1, using the doa4 and item4 IDs.
        requireView().findViewById<CornerButton>(R.id.plan4).setOnClickListener{
            if (isMonthly){
                if (subSkuDetails.isNotEmpty()){
                    subSkuDetails.forEach { subsku->
                        if (subsku.sku.contains("com.clem.dailybible.doa4")){
                            subSkuDetail = subsku
                        }
                    }
                    goPurchase(subSkuDetail)
                }
            }else{
                if (skuDetails.isNotEmpty()){
                    skuDetails.forEach { sku ->
                        if (sku.sku.contains("com.clem.dailybible.item4")){
                            skuDetail = sku
                        }
                    }
                    goPurchase(skuDetail)
                }
            }
        }
    }

    private fun goPurchase(skuDetail: SkuDetails) {
        // Passes the host activity along with the product, since the billing purchase flow is
        // launched from an Activity.
        mViewModel.makePurchase(mActivity, skuDetail)
    }

    override fun initData() {

    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the fragment becomes visible again, but unregistering happens
        // only in onDestroy. The check stops a second register call, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    // Because the subscription is sticky, the last posted event is delivered as soon as the
    // fragment registers, so products queried before this screen opened still arrive. MAIN runs
    // the update on the UI thread, which the click listeners also use.
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: QuerySkuInappEvent) {
        skuDetails = event.skuDetails
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: QuerySkuSubEvent) {
        subSkuDetails = event.skuDetails
    }

    override fun startObserve() {

    }

}
