/*
 * Shows Firestore articles whose type is "qa" in a RecyclerView, six per query, in one of two
 * orders: newest first by createTimeStamp or most commented first by commentsCount, with isShin
 * true meaning the newest order. initData loads the first page, the shin and nin buttons switch
 * the order, pull-to-refresh reloads the current order, and load-more fetches the next page with
 * startAfter(lastDoc). All handlers share itemlist, which the adapter renders, plus the isShin
 * flag and the lastDoc cursor that each non-empty result moves to its last document. EventBus is
 * registered in onStart and unregistered in onDestroy; its events reload the list, store the user
 * sent with item clicks, or redraw the rows.
 */
package clem.app.mymvvm.ui

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import clem.app.core.base.BaseFragment
import clem.app.mymvvm.R
import clem.app.mymvvm.adapter.BaseAdapter
import clem.app.mymvvm.event.AddArticleEvent
import clem.app.mymvvm.event.ArticleUpdateEvent
import clem.app.mymvvm.event.GoFireStoreEvent
import clem.app.mymvvm.event.NightModeEvent
import clem.app.mymvvm.event.ProfileUpdateEvent
import clem.app.mymvvm.model.bean.Article
import clem.app.mymvvm.model.bean.User

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot

import kotlinx.android.synthetic.main.fragment_question.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QAFragment : BaseFragment() {
    private lateinit var appUser: User
    private lateinit var firestore: FirebaseFirestore
    /**
     * Paging cursor for startAfter, set to the last document of a query result even when that
     * document was filtered out of the list, so paging follows the query and not what is shown;
     * load-more returns early until it has been set once.
     */
    private lateinit var lastDoc: QueryDocumentSnapshot
    private var loadmore = false
    private val itemlist = mutableListOf<Article>()
    /**
     * The adapter is built on the same itemlist instance the handlers fill, so
     * replaceData(itemlist) hands it the list it already holds.
     */
    private val itemAdapter: BaseAdapter by lazy { BaseAdapter(R.layout.item_article, itemlist) }

    /**
     * True while the list is in createTimeStamp order, false in commentsCount order; it starts
     * true because initData loads the createTimeStamp order.
     */
    private var isShin = true
    override fun getLayoutResId() = R.layout.fragment_question
    override fun initView() {
        article_rv.layoutManager = LinearLayoutManager(mActivity)
        article_rv.adapter = itemAdapter
        shin.setOnClickListener {
            // Acts only when the list is in the other order, so tapping the button of the order
            // already shown sends no query.
            if (!isShin) {
                progress?.visibility = View.VISIBLE
                val ref = firestore.collection("articles")
                    .whereEqualTo("type", "qa")
                    .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                    .limit(6)
                ref.get()
                    .addOnSuccessListener { result ->
                        Log.d(TAG, "Refresh success")
                        itemlist.clear()

                        for (document in result) {
                            Log.d(TAG, "${document.id} => ${document.data}")
                            val bean = Article.getArticleFromDoc(document)
                            bean.docId = document.id
                            // Articles whose content is shorter than 10 characters are left out,
                            // so a page of 6 documents with 2 short ones adds only 4 rows.
                            if (bean.content.length >= 10)
                                itemlist.add(bean)
                            // Picks the final document of the page: with 6 results, the one at
                            // index 5 equals size 6 minus 1 and becomes the cursor.
                            if (result.indexOf(document) == result.size() - 1)
                                lastDoc = document
                        }
                        // Unlike refresh and initData, this path leaves the load-more enable state
                        // as it was.
                        itemAdapter.replaceData(itemlist)
                        // The flag and icons switch once the list holds this order.
                        jp_iv?.visibility = View.VISIBLE
                        en_iv?.visibility = View.GONE
                        isShin = true
                        progress?.visibility = View.GONE
                        refresh?.isRefreshing = false
                        itemAdapter.loadMoreComplete()
                    }
                    .addOnFailureListener { exception ->
                        Log.w(TAG, "Error getting documents: ", exception)
                        progress?.visibility = View.GONE
                        refresh?.isRefreshing = false
                        itemAdapter.loadMoreComplete()
                    }
            }
        }
        nin.setOnClickListener {
            // Mirror of the shin handler: runs only while the list is in createTimeStamp order and
            // switches it to commentsCount order.
            if (isShin) {
                progress?.visibility = View.VISIBLE
                val ref = firestore.collection("articles")
                    .whereEqualTo("type", "qa")
                    .orderBy("commentsCount", Query.Direction.DESCENDING)
                    .limit(6)
                ref.get()
                    .addOnSuccessListener { result ->
                        Log.d(TAG, "Refresh success")
                        itemlist.clear()

                        for (document in result) {
                            Log.d(TAG, "${document.id} => ${document.data}")
                            val bean = Article.getArticleFromDoc(document)
                            bean.docId = document.id
                            if (bean.content.length >= 10)
                                itemlist.add(bean)
                            if (result.indexOf(document) == result.size() - 1)
                                lastDoc = document
                        }
                        itemAdapter.replaceData(itemlist)
                        // The hidden and shown icons are the reverse of the shin handler's,
                        // marking the commentsCount order.
                        jp_iv?.visibility = View.GONE
                        en_iv?.visibility = View.VISIBLE
                        isShin = false
                        progress?.visibility = View.GONE
                        refresh?.isRefreshing = false
                        itemAdapter.loadMoreComplete()
                    }
                    .addOnFailureListener { exception ->
                        Log.w(TAG, "Error getting documents: ", exception)
                        progress?.visibility = View.GONE
                        refresh?.isRefreshing = false
                        itemAdapter.loadMoreComplete()
                    }
            }
        }
        edit_iv.setOnClickListener {
            EventBus.getDefault().post(AddArticleEvent("qa"))
        }
        refresh.setOnRefreshListener {
            // While a load-more query is pending, the refresh is cancelled at once, so the two
            // never both rewrite itemlist and lastDoc.
            if (itemAdapter.isLoading()){
                refresh?.isRefreshing = false
            } else {
                loadmore = false
                // Reloads whichever order isShin says is shown, starting again from the first
                // page.
                val ref = if (isShin)
                    firestore.collection("articles")
                        .whereEqualTo("type", "qa")
                        .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                        .limit(6)
                else
                    firestore.collection("articles")
                        .whereEqualTo("type", "qa")
                        .orderBy("commentsCount", Query.Direction.DESCENDING)
                        .limit(6)
                ref.get()
                    .addOnSuccessListener { result ->
                        Log.d(TAG, "Refresh success")
                        itemlist.clear()

                        // A first page shorter than the limit means there is nothing after it: 4
                        // results disable load-more, 6 results enable it.
                        if (result.size() < 6)
                            itemAdapter.setEnableLoadMore(false)
                        else
                            itemAdapter.setEnableLoadMore(true)
                        for (document in result) {
                            Log.d(TAG, "${document.id} => ${document.data}")
                            val bean = Article.getArticleFromDoc(document)
                            bean.docId = document.id
                            // Only this path overwrites commentsCount, setting it from the size of
                            // commentIds, or 0 when that list is null.
                            if (bean.commentIds == null)
                                bean.commentsCount = 0
                            else
                                bean.commentsCount = bean.commentIds.size.toLong()
                            if (bean.content.length >= 10)
                                itemlist.add(bean)
                            if (result.indexOf(document) == result.size() - 1)
                                lastDoc = document
                        }
                        itemAdapter.replaceData(itemlist)
                        progress?.visibility = View.GONE
                        refresh?.isRefreshing = false
                        itemAdapter.loadMoreComplete()
                    }
                    .addOnFailureListener { exception ->
                        Log.w(TAG, "Error getting documents: ", exception)
                        progress?.visibility = View.GONE
                        refresh?.isRefreshing = false
                        itemAdapter.loadMoreComplete()
                    }
            }
        }
        itemAdapter.openLoadAnimation()
        itemAdapter.setOnLoadMoreListener ({
            // A load-more that fires during a refresh is ended at once, since the refresh is about
            // to replace the list and the cursor.
            if (refresh != null && refresh.isRefreshing){
                itemAdapter.loadMoreComplete()
            } else {
                Log.d("message", "load more")
                // There is no cursor before a first non-empty result, so nothing can be paged yet.
                if (!::lastDoc.isInitialized)
                    return@setOnLoadMoreListener
                loadmore = true
                // Records the order this page was requested in, so the success callback can tell
                // whether the user switched orders while the query ran.
                val shin = isShin
                val ref = if (isShin)
                    firestore.collection("articles")
                        .whereEqualTo("type", "qa")
                        .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                        .startAfter(lastDoc)
                        .limit(6)
                else
                    firestore.collection("articles")
                        .whereEqualTo("type", "qa")
                        .orderBy("commentsCount", Query.Direction.DESCENDING)
                        .startAfter(lastDoc)
                        .limit(6)

                ref.get()
                    .addOnSuccessListener { result ->
                        // A page of the order that was left meanwhile is dropped: the list and
                        // cursor now follow the other one.
                        if (shin != isShin) return@addOnSuccessListener
                        // An empty page means the query has no more documents; loadMoreEnd marks
                        // the end instead of only completing this load.
                        if (result.size() != 0) {
                            for (document in result) {
                                Log.d(TAG, "${document.id} => ${document.data}")
                                val bean = Article.getArticleFromDoc(document)
                                bean.docId = document.id
                                if (bean.content.length >= 10)
                                    itemlist.add(bean)
                                if (result.indexOf(document) == result.size() - 1)
                                    lastDoc = document
                            }
                            // Rows are appended to the existing itemlist rather than replacing it,
                            // so the whole list grows page by page.
                            itemAdapter.replaceData(itemlist)
                            itemAdapter.loadMoreComplete()
                        } else
                        //Set the load more state to the end
                            itemAdapter.loadMoreEnd()
                        progress?.visibility = View.GONE
                        refresh?.isRefreshing = false
                    }
                    .addOnFailureListener { exception ->
                        Log.w(TAG, "Error getting documents: ", exception)
                        progress?.visibility = View.GONE
                        refresh?.isRefreshing = false
                        itemAdapter.loadMoreComplete()
                    }
            }
        }, article_rv)

        // The position i indexes itemlist, which is the adapter's data; a blank User stands in
        // until a profile event has set appUser.
        itemAdapter.setOnItemClickListener { _, _, i ->
            if (!::appUser.isInitialized)
                appUser = User()
            EventBus.getDefault().post(GoFireStoreEvent(itemlist[i], appUser))
        }
    }

    override fun initData() {
        // The click, refresh and load-more handlers all query through this field, so they need
        // initData to have run first.
        firestore = FirebaseFirestore.getInstance()
        val ref = firestore.collection("articles")
            .whereEqualTo("type", "qa")
            .orderBy("createTimeStamp", Query.Direction.DESCENDING)
            .limit(6)
        ref.get()
            .addOnSuccessListener { result ->
                itemlist.clear()
                if (result.size() < 6)
                    itemAdapter.setEnableLoadMore(false)
                else
                    itemAdapter.setEnableLoadMore(true)
                for (document in result) {
                    Log.d(TAG, "${document.id} => ${document.data}")
                    val bean = Article.getArticleFromDoc(document)
                    bean.docId = document.id
                    if (bean.content.length >= 10)
                        itemlist.add(bean)
                    if (result.indexOf(document) == result.size() - 1)
                        lastDoc = document
                }
                itemAdapter.replaceData(itemlist)
                progress?.visibility = View.GONE
                refresh?.isRefreshing = false
                itemAdapter.loadMoreComplete()
            }
            .addOnFailureListener { exception ->
                Log.w(TAG, "Error getting documents: ", exception)
                progress?.visibility = View.GONE
                refresh?.isRefreshing = false
                itemAdapter.loadMoreComplete()
            }
    }

    /**
     * Called when an article changes: puts the list back into createTimeStamp order with matching
     * icons and reloads the first page. With no threadMode it runs on the thread that posted the
     * event.
     */
    @Subscribe
    fun onArticleUpdateEvent(articleUpdateEvent: ArticleUpdateEvent) {
        isShin = true
        jp_iv?.visibility = View.VISIBLE
        en_iv?.visibility = View.GONE
        loadmore = false
        val ref = firestore.collection("articles")
            .whereEqualTo("type", "qa")
            .orderBy("createTimeStamp", Query.Direction.DESCENDING)
            .limit(6)
        ref.get()
            .addOnSuccessListener { result ->
                itemlist.clear()
                if (result.size() < 6)
                    itemAdapter.setEnableLoadMore(false)
                else
                    itemAdapter.setEnableLoadMore(true)
                for (document in result) {
                    Log.d(TAG, "${document.id} => ${document.data}")
                    val bean = Article.getArticleFromDoc(document)
                    bean.docId = document.id
                    if (bean.content.length >= 10)
                        itemlist.add(bean)
                    if (result.indexOf(document) == result.size() - 1)
                        lastDoc = document
                }
                itemAdapter.replaceData(itemlist)
                progress?.visibility = View.GONE
                refresh?.isRefreshing = false
                itemAdapter.loadMoreComplete()
            }
            .addOnFailureListener { exception ->
                Log.w(TAG, "Error getting documents: ", exception)
                progress?.visibility = View.GONE
                refresh?.isRefreshing = false
                itemAdapter.loadMoreComplete()
            }
    }

/**
 * Being sticky, a profile event posted before this fragment registers is still delivered when
 * onStart registers it.
 */
@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
fun onProfileUpdateEvent(event: ProfileUpdateEvent) {
    appUser = event.mUser
}
    @Subscribe
    fun onNightModeEvent(nightModeEvent: NightModeEvent) {
        // Rebinds every row so items redraw after the night mode change.
        itemAdapter.notifyDataSetChanged()
    }

    //------------------------registration starts---------------------//
    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps unregister from running for a fragment that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible, and EventBus throws if the same
        // subscriber registers twice, so registration happens only if it has not happened already.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }
    //------------------------registration ends---------------------//

    companion object {
        const val TAG = "PrayFragment"

        /**
         * Plain factory with no arguments; the fragment keeps no state that a caller has to
         * supply.
         */
        @JvmStatic
        fun newQAInstance(): QAFragment {
            return QAFragment()
        }
    }
}
