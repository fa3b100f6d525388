/*
 * Lets the user pick one of three subscription plans, highlights the chosen plan's labels and
 * starts a purchase for the matching SkuDetails through HomeViewModel. SKU details arrive as a
 * sticky QuerySkuSubEvent on the main thread. The handler stores the list and picks the entry for
 * the current itemIndex, so a plan chosen before the details arrive is still matched. Plan clicks
 * and the event handler share skuDetails, itemIndex and skuDetail. The subscribe button does
 * nothing until skuDetail has been set.
 */
package clem.app.mymvvm.ui

import android.widget.TextView

import clem.app.core.base.BaseVMFragment
import clem.app.mymvvm.R
import clem.app.mymvvm.event.QuerySkuSubEvent
import clem.app.mymvvm.model.viewmodel.HomeViewModel
import clem.app.mymvvm.view.CornerButton
import clem.app.mymvvm.view.CornerLayout

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

fun newPurchaseInstance(): PurchaseFragment {
    return PurchaseFragment()
}

class PurchaseFragment : BaseVMFragment<HomeViewModel>() {
    /**
     * Holds the latest list from the event; until the first event it is empty, so plan clicks
     * change only colours.
     */
    private var skuDetails: List<SkuDetails> = emptyList()
    private var nonConsumables: List<Purchase> = emptyList()
    /**
     * Set only when some SKU id contains the selected plan's key; the subscribe button checks
     * isInitialized before reading it.
     */
    private lateinit var skuDetail: SkuDetails
    /**
     * Values 0, 1 and 2 map to the keys ending sub1, sub2 and sub3; starting at 1 means the second
     * plan is matched if the event arrives before any click.
     */
    private var itemIndex = 1
    override fun providerVMClass() = HomeViewModel::class.java
    override fun getLayoutResId(): Int {
        return R.layout.fragment_remove_ads
    }

    override fun initData() {
    }

    override fun startObserve() {

    }

    override fun initView() {
        // Each plan listener follows the same order: set the index, reset every label to the
        // default colour, highlight its own labels, then scan for its key. Matching uses contains,
        // so if several SKU ids include the key, the last one in the list wins.
        view!!.findViewById<CornerLayout>(R.id.plan1_cl).setOnClickListener {
            itemIndex = 0
            resetColor()
            view!!.findViewById<TextView>(R.id.progress_tv).setTextColor(resources.getColor(R.color.backred))
            if (skuDetails.isNotEmpty()) {
                for (skuDetail in skuDetails) {
                    val item = skuDetail
                    val skuKey = item.sku
                    if (skuKey.contains("com.clem.dailybible.sub1")) {
                        this.skuDetail = item
                    }
                }
            }
        }
        view!!.findViewById<CornerLayout>(R.id.plan2_cl).setOnClickListener {
            itemIndex = 1
            resetColor()
            view!!.findViewById<TextView>(R.id.progress_tv2).setTextColor(resources.getColor(R.color.backred))
            view!!.findViewById<TextView>(R.id.off30).setTextColor(resources.getColor(R.color.backred))
            if (skuDetails.isNotEmpty()) {
                for (skuDetail in skuDetails) {
                    val item = skuDetail
                    val skuKey = item.sku
                    if (skuKey.contains("com.clem.dailybible.sub2")) {
                        this.skuDetail = item
                    }
                }
            }
        }
        view!!.findViewById<CornerLayout>(R.id.plan3_cl).setOnClickListener {
            itemIndex = 2
            resetColor()
            view!!.findViewById<TextView>(R.id.progress_tv3).setTextColor(resources.getColor(R.color.backred))
            view!!.findViewById<TextView>(R.id.off50).setTextColor(resources.getColor(R.color.backred))
            if (skuDetails.isNotEmpty()) {
                for (skuDetail in skuDetails) {
                    val item = skuDetail
                    val skuKey = item.sku
                    if (skuKey.contains("com.clem.dailybible.sub3")) {
                        this.skuDetail = item
                    }
                }
            }
        }
        view!!.findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            // Cancel leaves the screen through the activity's normal back handling.
            mActivity.onBackPressed()
        }
        view!!.findViewById<CornerButton>(R.id.sub).setOnClickListener {
            // Reading an unset lateinit property throws, so a tap before any SKU has matched is
            // ignored.
            if (::skuDetail.isInitialized) {
                mViewModel.makePurchase(mActivity, skuDetail)
            }
        }
    }

    /**
     * Reverts all five plan labels so only the newly selected plan remains highlighted.
     */
    private fun resetColor() {
        view!!.findViewById<TextView>(R.id.progress_tv).setTextColor(resources.getColor(R.color.text_black1))
        view!!.findViewById<TextView>(R.id.progress_tv2).setTextColor(resources.getColor(R.color.text_black1))
        view!!.findViewById<TextView>(R.id.progress_tv3).setTextColor(resources.getColor(R.color.text_black1))
        view!!.findViewById<TextView>(R.id.off30).setTextColor(resources.getColor(R.color.text_black1))
        view!!.findViewById<TextView>(R.id.off50).setTextColor(resources.getColor(R.color.text_black1))
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible, but unregistering happens only in
        // onDestroy, so this check prevents registering twice.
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

    /**
     * Sticky delivery hands over the last posted event as soon as the fragment registers, so
     * details posted before this screen opened still arrive; MAIN keeps the handler on the same
     * thread as the click listeners that share these fields.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(querySkuSubEvent: QuerySkuSubEvent) {
        skuDetails = querySkuSubEvent.skuDetails
        // For example, if the user tapped the third plan before the details arrived, itemIndex is
        // 2 and the entry whose id contains sub3 is chosen here.
        when (itemIndex) {
            0 -> {
                if (skuDetails.isNotEmpty()) {
                    for (skuDetail in skuDetails) {
                        val item = skuDetail
                        val skuKey = item.sku
                        if (skuKey.contains("com.clem.dailybible.sub1")) {
                            this.skuDetail = item
                        }
                    }
                }
            }
            1 -> {
                if (skuDetails.isNotEmpty()) {
                    for (skuDetail in skuDetails) {
                        val item = skuDetail
                        val skuKey = item.sku
                        if (skuKey.contains("com.clem.dailybible.sub2")) {
                            this.skuDetail = item
                        }
                    }
                }
            }
            2 -> {
                if (skuDetails.isNotEmpty()) {
                    for (skuDetail in skuDetails) {
                        val item = skuDetail
                        val skuKey = item.sku
                        if (skuKey.contains("com.clem.dailybible.sub3")) {
                            this.skuDetail = item
                        }
                    }
                }
            }
        }
    }

}
