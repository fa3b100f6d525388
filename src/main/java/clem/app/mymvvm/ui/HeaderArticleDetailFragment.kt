/*
 * Shows one header article with a list of related articles, plus an optional native ad. It starts
 * from one of two argument sets. With an `Articlebible` from `newHeaderArticleDetailInstance2`,
 * the article is rendered from the arguments after 500 ms and a related-list request is sent. With
 * a header index and daily flag, a `HeaderBibleRequest` for today is sent instead; the detail
 * observer renders the first result and only then requests the related list. The list observer
 * drops the first article, fills the adapter, and on page 1 may insert one ad. Row taps and the
 * daily "next" button navigate by posting EventBus events.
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
import clem.app.mymvvm.event.HeaderGoDetailEvent
import clem.app.mymvvm.model.bean.Articlebible
import clem.app.mymvvm.model.bean.HeaderBibleRequest
import clem.app.mymvvm.model.bean.MultipleItem
import clem.app.mymvvm.model.viewmodel.HeaderArticleDetailModel
import clem.app.mymvvm.util.Preference

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.firebase.analytics.FirebaseAnalytics

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_detail.view.*

import org.greenrobot.eventbus.EventBus

/**
 * `initData` checks `KEY_ARTICLE2` first, so when an article is present the type and daily keys
 * are ignored.
 */
const val KEY_HEADER_ARTICLE = "header_article"
const val KEY_DAILY = "daily"

const val KEY_ARTICLE2 = "article2"

/**
 * `type` is compared against `PRAY` and `MIKOTOBA` in `initData`. `daily` turns on the
 * step-by-step next button.
 */
fun newHeaderArticleDetailInstance(type: Int,daily: Boolean) =
    HeaderArticleDetailFragment().apply {
        Bundle().apply {
            putInt(KEY_HEADER_ARTICLE, type)
            putBoolean(KEY_DAILY, daily)
        }.also {
            arguments = it
        }
    }

/**
 * This path skips the server detail request and renders the given article directly.
 */
fun newHeaderArticleDetailInstance2(article: Articlebible) =
    HeaderArticleDetailFragment().apply {
        Bundle().apply {
            putParcelable(KEY_ARTICLE2, article)
        }.also {
            arguments = it
        }
    }

class HeaderArticleDetailFragment : BaseVMFragment<HeaderArticleDetailModel>() {
    /**
     * Kept so the ad's resources can be released in `onDestroy`.
     */
    var nativeAd: UnifiedNativeAd? = null
    lateinit var adLoader: AdLoader
    /**
     * Used only for the delayed render; its pending callbacks are cleared in `onDestroy` so they
     * cannot touch the view afterwards.
     */
    private val handler: Handler by lazy{Handler()}
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private val itemlist = mutableListOf<MultipleItem>()
    private val multipleItemAdapter:MultipleItemQuickAdapter by lazy { MultipleItemQuickAdapter(
        App.CONTEXT,
        itemlist,
        MultipleItemQuickAdapter.HEADER
    )
    }
    /**
     * Passed to the list request and gates the ad load, which happens only when it is 1.
     */
    var page = 1
    /**
     * Set to "6" for `PRAY` or "4" for `MIKOTOBA` and otherwise stays empty. The detail observer
     * reuses it for the list request.
     */
    private var requestType = ""
    /**
     * Today's date in yyyyMMdd form, set in the type-based path and reused by the detail observer
     * for the list request.
     */
    private var currentDate = ""
    /**
     * Backed by a stored preference; when true, no native ad is loaded.
     */
    var kotlin: Boolean by Preference("kotlin", false)
    override fun providerVMClass(): Class<HeaderArticleDetailModel>? {
        return HeaderArticleDetailModel::class.java

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_detail

    }

    override fun initView() {
        val layoutManager = LinearLayoutManager(App.CONTEXT)
        requireView().recycler_view.layoutManager = layoutManager
        requireView().recycler_view.adapter = multipleItemAdapter
    }

    override fun initData() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity)
        val  article = arguments?.getParcelable<Articlebible>(KEY_ARTICLE2)
        if (article != null){
            // The article's numeric type becomes the string request type, so type 4 is sent as
            // "4", together with its `btime`.
            mViewModel.getHeaderArticleList(article.type.toString(),article.btime,7,page)
            handler.postDelayed({
                requireView().progress.visibility=View.GONE
                requireView().content_ll.visibility=View.VISIBLE
                requireView().content_ll.visibility=View.VISIBLE
                requireView().content_text.setHtml(article.content)
                // An image is shown only for type 6 with a non-empty `picurl`.
                when(article.type){
                    6-> if (!TextUtils.isEmpty(article.picurl)) {
                        requireView().bible_iv.visibility=View.VISIBLE
                        Glide.with(App.CONTEXT).load(article.picurl)
                            .placeholder(
                                R.mipmap.img_list_square_default_bg
                            ).into(requireView().bible_iv)
                    }
                }
                if (!TextUtils.isEmpty(article.title)) {
                    requireView().title_tv.visibility=View.VISIBLE
                    // For type 4 the title is prefixed with `btime` and " - ". Otherwise the plain
                    // title is shown.
                    val title = when(article.type){
                        4->{
                            article.btime+" - "+article.title
                        }
                        else->{
                            article.title
                        }
                    }
                    requireView().title_tv.text =title
                }
            }, 500)
            multipleItemAdapter.setOnItemClickListener { adapter, view, position ->
                val item=itemlist[position]
                EventBus.getDefault().post(GoDetailEvent(item.articlebible, true))

            }

        }else{
            // This branch requires the arguments from `newHeaderArticleDetailInstance`; `!!`
            // throws if none were set.
            val headerIndex = arguments!!.getInt(KEY_HEADER_ARTICLE)
            val daily = arguments!!.getBoolean(KEY_DAILY)
            // Daily mode walks a three-step sequence. `PRAY` shows "1/3" and leads to `MIKOTOBA`,
            // which shows "2/3" and leads to `QUIZ`. For any other index the button is shown but
            // has no listener.
            if (daily){
                requireView().next_cl.visibility=View.VISIBLE
                if (headerIndex==PRAY){
                    requireView().progress_tv.setText("1/3")
                    requireView().next_cl.setOnClickListener {
                        EventBus.getDefault().post(HeaderGoDetailEvent(MIKOTOBA,true))

                    }
                }
                if (headerIndex==MIKOTOBA){
                    requireView().progress_tv.setText("2/3")
                    requireView().next_cl.setOnClickListener {
                        EventBus.getDefault().post(HeaderGoDetailEvent(QUIZ,true))

                    }
                }
            }
            multipleItemAdapter.setOnItemClickListener { adapter, view, position ->
                val item=itemlist[position]
                EventBus.getDefault().post(GoDetailEvent(item.articlebible, true))

            }
            when(headerIndex){
                PRAY->{
                    requestType="6"
                }
                MIKOTOBA->{
                    requestType="4"
                }
            }
            // Asks for one type, page "1", size "10", with `extraDate` set and the date formatted
            // as yyyyMMdd.
            val data = HeaderBibleRequest()
            val types= arrayListOf<String>(requestType)
            data.typeList =types
            data.page="1"
            data.size="10"
            data.extraDate=true
            currentDate=SimpleDateFormat("yyyyMMdd").format(Date())
            data.time=currentDate
            mViewModel.getHeaderArticleDetail(data)
        }

    }

    override fun startObserve() {
        // The list request is chained here, after the detail arrives, and is sent even when the
        // result list is empty. Only the first entry is rendered as content.
        mViewModel.mHeaderArticleDetailLiveData.observe(this, Observer {
            it?.let{
                requireView().progress.visibility=View.GONE
                mViewModel.getHeaderArticleList(requestType,currentDate,7,page)
                if (it.list.size>0){
                    requireView().content_ll.visibility=View.VISIBLE
                    requireView().content_text.setHtml(it.list[0].content)
                    when(it.list[0].type){
                        6-> if (!TextUtils.isEmpty(it.list[0].picurl)) {
                            requireView().bible_iv.visibility=View.VISIBLE
                            Glide.with(App.CONTEXT).load(it.list[0].picurl)
                                .placeholder(
                                    R.mipmap.img_list_square_default_bg
                                ).into(requireView().bible_iv)
                        }
                    }
                    if(!TextUtils.isEmpty( it.list[0].title)){
                        requireView().title_tv.visibility=View.VISIBLE
                        val title = when(it.list[0].type){
                            4->{
                                it.list[0].btime+" - "+it.list[0].title
                            }
                            else->{
                                it.list[0].title
                            }
                        }
                        requireView().title_tv.text =title
                    }
                }
            }
        })
        mViewModel.mHeaderArticleListLiveData.observe(this, Observer {
            it?.let{
                requireView().divider.visibility=View.VISIBLE
                requireView().recycler_view.visibility=View.VISIBLE
                itemlist.clear()
                // the first article is already shown as the page content
                for (article in it.list){
                    if(it.list.indexOf(article)==0){
                        continue
                    }else{
                        itemlist.add(MultipleItem(6,article))
                    }
                }
                multipleItemAdapter.replaceData(itemlist)
                // Each page-1 list emission starts a new ad load when the `kotlin` flag is false.
                if (page == 1&&!kotlin) {
                    adLoader = AdLoader.Builder(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                        .forUnifiedNativeAd { unifiedNativeAd ->
                            if (!adLoader!!.isLoading) {
                                nativeAd = unifiedNativeAd
                                // The ad goes in at index `min(2, size)`. With five rows it sits
                                // at index 2, with one row at index 1, and with none at index 0.
                                // It is added only once the loader reports it is no longer
                                // loading.
                                itemlist.add(minOf(2, itemlist.size), MultipleItem(41, nativeAd!!))
                                multipleItemAdapter.replaceData(itemlist)
                                multipleItemAdapter!!.loadMoreComplete()
                            }
                        }
                        .withAdListener(object : AdListener() {
                            override fun onAdFailedToLoad(errorCode: Int) {
                            }

                            // Each ad click logs an analytics event carrying the current time in
                            // milliseconds.
                            override fun onAdClicked() {
                                val bundle = Bundle()
                                bundle.putLong("time", System.currentTimeMillis())
                                mFirebaseAnalytics!!.logEvent("click_event_native_main", bundle)
                                super.onAdClicked()
                            }
                        })
                        .withNativeAdOptions(NativeAdOptions.Builder().build())
                        .build()
                    adLoader!!.loadAd(AdRequest.Builder().build())
                }
            }
        })
        // A detail error only hides the progress indicator.
        mViewModel.mErrorInfoLiveData.observe(this, Observer {
            it?.let{
                requireView().progress.visibility=View.GONE
            }
        })

        mViewModel.mListErrorInfoLiveData.observe(this, Observer {
            it?.let{
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        nativeAd?.destroy()
    }
}
