/*
 * Shows a paged list of entries in a RecyclerView, with one native ad mixed into the first page.
 * initView connects the adapter and its load-more and click listeners. initData records today's
 * date and asks the view model for page 1. startObserve takes each page from LiveData, appends
 * entries that have an audio URL to itemlist and refreshes the adapter. On the first page it may
 * also load an ad into that same list, and a second LiveData handles errors.
 */
package clem.app.mymvvm.ui

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import clem.app.core.base.BaseVMFragment
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.adapter.MultipleItemQuickAdapter
import clem.app.mymvvm.event.GoDetailEvent
import clem.app.mymvvm.model.bean.MultipleItem
import clem.app.mymvvm.model.viewmodel.HeaderHosoModel
import clem.app.mymvvm.util.Preference

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.firebase.analytics.FirebaseAnalytics

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.fragment_hoso.*

import org.greenrobot.eventbus.EventBus

/**
 * Builds the fragment with no arguments.
 */
fun newHeaderHosoInstance(): HeaderHosoFragment = HeaderHosoFragment()

class HeaderHosoFragment : BaseVMFragment<HeaderHosoModel>() {

    override fun providerVMClass(): Class<HeaderHosoModel>? = HeaderHosoModel::class.java

    private val handler: Handler by lazy { Handler() }

    // The one list behind the adapter, filled by the page observer and the ad callback; it only
    // grows across pages and is never cleared here.
    val itemlist: MutableList<MultipleItem> = ArrayList()

    lateinit var adLoader: AdLoader
    var nativeAd: UnifiedNativeAd? = null

    // Backed by the "kotlin" preference, false by default; when true the ad is never requested.
    var kotlin by Preference("kotlin", false)
        private set

    override fun getLayoutResId(): Int {
        return R.layout.fragment_hoso
    }

    // Created on first use in initView, bound to itemlist in HEADER mode.
    val multipleItemAdapter: MultipleItemQuickAdapter by lazy {
        MultipleItemQuickAdapter(App.CONTEXT, itemlist,MultipleItemQuickAdapter.HEADER)
    }
    // Page counter starting at 1; load-more raises it and a failed load-more lowers it again.
    var page=1
    override fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(App.CONTEXT)
        recycler_view.adapter = multipleItemAdapter

        multipleItemAdapter.setEnableLoadMore(true)
        multipleItemAdapter.openLoadAnimation()
        multipleItemAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page number advances before the request (a failed page takes it back), and
                // every page reuses the date captured in initData, so paging stays on that same day.
                page++
                mViewModel.getHeaderHosoList("0-8",currentDate,8,page)
            }
        }, recycler_view)

        multipleItemAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Finds the clicked entry by its position in itemlist and posts a GoDetailEvent on
                // the default EventBus, passing false as the second argument.
                val item = itemlist[position]
                EventBus.getDefault().post(GoDetailEvent(item.articlebible,false))
            }
        }
    }

    private lateinit var mFirebaseAnalytics : FirebaseAnalytics
    private var currentDate=""
    override fun initData() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getMActivity())

        // Formats the date as four-digit year, month and day in the default time zone, so the
        // request always names the device's current day.
        val sdf = SimpleDateFormat("yyyyMMdd")
        currentDate = sdf.format(Date())
        // Requests page 1 for the captured date, eight entries per page.
        mViewModel.getHeaderHosoList("0-8",currentDate,8,page)//最初
    }

    override fun startObserve() {

        mViewModel.mHeaderHosoLiveData.observe(
            this, Observer {
                progress.visibility = View.GONE
                content_ll.visibility = View.VISIBLE
                recycler_view.visibility = View.VISIBLE

                // TextUtils.isEmpty is true for null or "", so entries without an audio URL are
                // dropped. A page can therefore add fewer than eight rows and still not count as
                // the last one.
                for (articlebible in it.list) {
                    if(TextUtils.isEmpty(articlebible.audiourl)){
                        continue
                    }
                    itemlist.add(MultipleItem(6, articlebible))

                }
                // Hands the adapter the whole list built so far, not just the new page.
                multipleItemAdapter.replaceData(itemlist)
                // An empty page is the last one: no more pages are asked for.
                if (it.list.isEmpty()) multipleItemAdapter.loadMoreEnd() else multipleItemAdapter.loadMoreComplete()

                // Runs only for the first page's response, so at most one ad request is made per
                // fragment.
                if (page == 1 && !kotlin) {
                    adLoader = AdLoader.Builder(activity, "YOUR_NATIVE_AD_UNIT_ID")
                        .forUnifiedNativeAd { ad ->
                            // デフォルトのOnUnifiedNativeAdLoadedListenerコールバックを上書き
                            // ユーザに広告情報を表示できるようにする
                            if (!adLoader.isLoading) {
                                nativeAd = ad
                                // Inserts the ad at index 4, or at the end if the list is shorter.
                                // With 3 rows it lands at index 3, the end; with 10 rows it
                                // becomes the fifth row.
                                itemlist.add(minOf(4, itemlist.size),MultipleItem(41, nativeAd!!))
                                multipleItemAdapter.replaceData(itemlist)
                                multipleItemAdapter.loadMoreComplete()
                            }

                        }.withAdListener(object : AdListener() {
                            override fun onAdClicked() {
                                // 広告クリック
                                val bundle = Bundle()
                                // Records the click time in milliseconds as the event's "time"
                                // value.
                                bundle.putLong("time", System.currentTimeMillis())
                                mFirebaseAnalytics.logEvent("click_event_native_main", bundle)
                                super.onAdClicked()
                            }

                            // A failed ad request is ignored and the list simply shows without it.
                            override fun onAdFailedToLoad(errorCode: Int) { // 広告リクエスト失敗
                            }
                        }).withNativeAdOptions(NativeAdOptions.Builder().build())
                        .build()
                    adLoader.loadAd(AdRequest.Builder().build())
                }
            })
        mViewModel.mErrorInfoLiveData.observe(
            this, Observer {
                progress.visibility = View.GONE
                // A failed first load only hides the progress bar; while a load-more is pending, its
                // page number is taken back, so the retry asks for the same page, and the footer is
                // marked failed.
                if (multipleItemAdapter.isLoading) {
                    page--
                    multipleItemAdapter.loadMoreFail()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        if (nativeAd != null) {
            // Releases the native ad loaded on the first page.
            nativeAd?.destroy()
        }
    }

}
