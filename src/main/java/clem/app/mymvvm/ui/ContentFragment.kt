/*
 * Shows a list of randomly fetched articles below three fixed header rows, and both loads it and
 * extends it through HomeViewModel.getRandArticleList. Results come back through
 * mArticleListLiveData in startObserve. The loadmore flag, set by whichever trigger ran last,
 * decides whether a result rebuilds the list or is appended to it. EventBus subscriptions react to
 * scroll, night-mode, flag, prayer and profile events; registration happens in onStart and removal
 * in onDestroy. Item and child taps are turned into EventBus events for other screens to handle.
 */
package clem.app.mymvvm.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import clem.app.core.base.BaseVMFragment
import clem.app.mymvvm.App
import clem.app.mymvvm.adapter.MultipleItemQuickAdapter
import clem.app.mymvvm.event.GoDetailEvent
import clem.app.mymvvm.event.InitLoadEvent
import clem.app.mymvvm.event.KotlinEvent
import clem.app.mymvvm.event.NightModeEvent
import clem.app.mymvvm.event.ProfileUpdateEvent
import clem.app.mymvvm.event.ScrollTopEvent
import clem.app.mymvvm.event.ShowResultEvent
import clem.app.mymvvm.event.HeaderGoDetailEvent
import clem.app.mymvvm.gen.FavItemDao
import clem.app.mymvvm.model.bean.Articlebible
import clem.app.mymvvm.model.bean.FavItem
import clem.app.mymvvm.model.bean.MultipleItem
import clem.app.mymvvm.model.bean.User
import clem.app.mymvvm.model.viewmodel.HomeViewModel
import clem.app.mymvvm.util.DateUtils
import clem.app.mymvvm.util.GreenDaoManager
import clem.app.mymvvm.util.Preference
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.clem.dailybible.R
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.android.synthetic.main.fragment_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

const val KEY_MESSAGE = "message"

/**
 * Codes carried by HeaderGoDetailEvent to say which header entry was tapped; PRAY and PRAY2 are
 * separate codes for different header views.
 */
const val PRAY = 1
const val PRAY2 = 6
const val MIKOTOBA = 2
const val HOSO = 3
const val PLAN = 4
const val QUIZ = 5
const val MOSHIMO = 7
const val SAGASHI = 8

/**
 * The message is stored under KEY_MESSAGE, and initData reads it back into msg.
 */
fun newContentFragmentInstance(message: String) = ContentFragment().apply {
    arguments = Bundle().apply {
        putString(KEY_MESSAGE,message)
    }
}

class ContentFragment : BaseVMFragment<HomeViewModel>() {

    private lateinit var appUser: User
    private lateinit var firestore: FirebaseFirestore
    /**
     * Read when a result arrives: false rebuilds itemlist from scratch with headers, true appends
     * to it.
     */
    var loadmore = false
    private var msg: String? = null
    /**
     * The same list instance is handed to the adapter, so header rows occupy positions 0 to 2
     * after a full load, and the click handlers depend on that layout.
     */
    var itemlist = mutableListOf<MultipleItem>()
    /**
     * Persisted through Preference under "kotlin" with default false; while false, an extra type-4
     * row is placed after the second article.
     */
    private var kotlin by Preference("kotlin", false)

    override fun providerVMClass(): Class<HomeViewModel>? = HomeViewModel::class.java;

    override fun getLayoutResId() = R.layout.fragment_main

    @Subscribe
    fun onScrollTopEvent(scrollTopEvent: ScrollTopEvent) {
        content_rv.scrollToPosition(0)
    }

    @Subscribe
    fun onNightModeEvent(nightModeEvent: NightModeEvent) {
        multipleItemAdapter.notifyDataSetChanged()
    }

    /**
     * Type 0 records today's prayer as a FavItem with version "PRAY" and today's date string as
     * book; whether a repeat on the same date is skipped depends on FavItem's equality. After an
     * insert, a valid received user gets believeDays set to the PRAY record count, and their
     * "users" document keyed by userId is overwritten.
     */
    @Subscribe
    fun onShowResultEvent(showResultEvent: ShowResultEvent) {
        if (showResultEvent.type == 0) {
            val favList = GreenDaoManager.getInstance().getmDaoSession().favItemDao.queryBuilder().where(FavItemDao.Properties.Version.eq("PRAY")).list()
            val favItem = FavItem()
            favItem.version = "PRAY"
            favItem.book = DateUtils.getStringDate()
            favItem.verse = ""
            favItem.chapter = ""
            if (!favList.contains(favItem)) {
                GreenDaoManager.getInstance().getmDaoSession().favItemDao.insert(favItem)
                // appUser is only assigned by a ProfileUpdateEvent; reading it before one arrives
                // would throw, so this guard comes first.
                if (this::appUser.isInitialized) {
                    if (User.isValid(appUser)) {
                        // Re-queried after the insert so the count includes it, e.g. 4 earlier
                        // records plus today gives "5".
                        appUser.believeDays = GreenDaoManager.getInstance().getmDaoSession().favItemDao.queryBuilder().where(FavItemDao.Properties.Version.eq("PRAY")).list().size.toString()
                        firestore = FirebaseFirestore.getInstance()
                        val documentReference: DocumentReference = firestore.collection("users").document(appUser.userId)
                        documentReference.set(appUser)
                                .addOnSuccessListener { Log.d("MeFragment", "DocumentSnapshot successfully written!") }
                                .addOnFailureListener { e -> Log.w("MeFragment", "Error writing document", e) }
                    }
                }
            }
            multipleItemAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun onKotlinEvent(kotlinEvent: KotlinEvent) {
        // Storing the flag and forcing a full reload of 5 adds or removes the type-4 row.
        kotlin = kotlinEvent.isKotlin
        loadmore = false
        mViewModel.getRandArticleList(5)
    }

    /**
     * Created once, on first use, around itemlist.
     */
    private val multipleItemAdapter by lazy {
        MultipleItemQuickAdapter(App.CONTEXT, itemlist, MultipleItemQuickAdapter.RAND)
    }

    override fun initView() {

        val layoutManager = LinearLayoutManager(App.CONTEXT)
        content_rv.layoutManager = layoutManager
        content_rv.adapter = multipleItemAdapter

        refresh.setOnRefreshListener {

            // A pull while load-more is running is refused and the spinner is stopped at once, so
            // the two requests never overlap.
            if (multipleItemAdapter.isLoading) {
                refresh.isRefreshing = false
            } else {
                loadmore = false
                mViewModel.getRandArticleList(5)
            }
        }
        multipleItemAdapter.apply {
            setEnableLoadMore(true)
            openLoadAnimation()
            setOnLoadMoreListener({
                // refresh can be null when the view is gone; during a refresh, load-more is ended
                // right away instead of issuing a second request.
                if (refresh != null && refresh.isRefreshing) {
                    multipleItemAdapter.loadMoreComplete()
                } else {
                    Log.d("message", "load more")
                    mViewModel.getRandArticleList(10)
                    loadmore = true
                }
            }, content_rv)
            onItemClickListener = OnItemClickListener { _, _, position ->
                if (position > 2){
                    val item: MultipleItem = itemlist[position]
                EventBus.getDefault().post(GoDetailEvent(item.articlebible, false))}
            }
            // Child taps are mapped to header codes by row: row 0 is the prayer card and ad image,
            // row 1 holds three entries, and row 2 holds four.
            onItemChildClickListener = OnItemChildClickListener { _, view, position ->
                if (position == 1) {
                    if (view.id == R.id.pray_ll)
                        EventBus.getDefault().post(HeaderGoDetailEvent(PRAY))
                    if (view.id == R.id.mikotoba_ll)
                        EventBus.getDefault().post(HeaderGoDetailEvent(MIKOTOBA))
                    if (view.id == R.id.hoso_ll)
                        EventBus.getDefault().post(HeaderGoDetailEvent(HOSO))
                }
                else if (position == 2) {
                    if (view.id == R.id.plan_tv)
                        EventBus.getDefault().post(HeaderGoDetailEvent(PLAN))
                    if (view.id == R.id.quiz_tv)
                        EventBus.getDefault().post(HeaderGoDetailEvent(QUIZ))
                    if (view.id == R.id.moshimo_tv)
                        EventBus.getDefault().post(HeaderGoDetailEvent(SAGASHI))
                    if (view.id == R.id.pray_tv)
                        EventBus.getDefault().post(HeaderGoDetailEvent(PRAY2))
                }
                else if (position == 0) {
                    if (view.id == R.id.pray_cl)
                    EventBus.getDefault().post(HeaderGoDetailEvent(PRAY,true))
                    if (view.id == R.id.ads_iv)
                        EventBus.getDefault().post(PurchaseEvent(0))
                }
            }
        }
    }

    override fun initData() {
        // Null when no arguments bundle was set; "" when the bundle lacks the key.
        msg = arguments?.getString(KEY_MESSAGE, "")
    }

    override fun startObserve() {
        mViewModel.mArticleListLiveData.observe(this, Observer {
            run {
                if (it != null) {
                    progress.visibility = View.GONE
                    // Full load: posts InitLoadEvent, then rebuilds headers and articles. Titles
                    // containing "知らせ" and type 1 are dropped, types 5 and 2 become view type 5,
                    // and others become 3. Example with types [3,2,1,4] and kotlin false: headers
                    // 0,1,2, then 3, 5, the extra 4, and 3, giving seven rows.
                    if (!loadmore) {
                        EventBus.getDefault().post(InitLoadEvent())
                        itemlist.clear()
                        itemlist.add(MultipleItem(0))
                        itemlist.add(MultipleItem(1))
                        itemlist.add(MultipleItem(2))
                        for (articlebible: Articlebible in it.list) {
                            if (!articlebible.title.contains("知らせ")) {
                                if (articlebible.type == 1){

                                } else {
                                    if (articlebible.type == 5 || articlebible.type == 2) {
                                        itemlist.add(MultipleItem(5, articlebible))
                                    } else {
                                        itemlist.add(MultipleItem(3, articlebible))
                                    }
                                    // an extra item follows the second article unless the kotlin flag is set
                                    if (it.list.indexOf(articlebible) == 1 && !kotlin) {
                                        itemlist.add(MultipleItem(4))
                                    }
                                }
                            }
                        }

                        multipleItemAdapter.replaceData(itemlist)
                        refresh.isRefreshing = false
                    } else {
                        // Append path: rows go after the existing ones with no headers and no
                        // extra row; only type 5 maps to view type 5 here.
                        for (articlebible: Articlebible in it.list) {
                            if (!articlebible.title.contains("知らせ")) {
                                if (articlebible.type == 1) {

                                } else if (articlebible.type == 5) {
                                    itemlist.add(MultipleItem(5, articlebible))
                                } else {
                                    itemlist.add(MultipleItem(3, articlebible))
                                }
                            }
                        }
                        multipleItemAdapter.replaceData(itemlist)
                        // Ends the adapter's loading state so further scrolling can trigger the
                        // next load.
                        multipleItemAdapter.loadMoreComplete()
                    }
                }
            }
        })
        // On an error, whichever request was pending is wound down: the refresh spinner stops, and
        // a running load-more is marked failed.
        mViewModel.mErrorInfoLiveData.observe(this, Observer {
            run {
                if (it != null) {
                    progress.visibility = View.GONE
                    if (refresh.isRefreshing) {
                        refresh.isRefreshing = false
                    }

                    if (multipleItemAdapter.isLoading) {
                        multipleItemAdapter.loadMoreFail()
                    }
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration lasts from the first onStart until onDestroy.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and EventBus rejects a second
        // registration of the same subscriber, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Sticky, so the last posted profile is delivered as soon as the fragment registers, on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onProfileUpdateEvent(event: ProfileUpdateEvent) {
        appUser = event.mUser
    }
}
