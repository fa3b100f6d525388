/*
 * Shows a paged list of Firestore "articles" of type "pray", six documents per query, in one of
 * two orders: newest createTimeStamp first when isShin is true, or highest commentsCount first
 * when it is false. initData creates the Firestore handle and loads the first page. The shin and
 * nin buttons switch order and reload, swipe refresh reloads the current order, and the adapter's
 * load-more callback appends the page after lastDoc. Every path parses documents with
 * Article.getArticleFromDoc, keeps in itemlist only articles whose content has at least 10
 * characters, and pushes that list into itemAdapter. EventBus posts requests to add or open an
 * article, and its subscriptions reload on updates, store the profile user and redraw for night
 * mode while registered from onStart to onDestroy.
 */
package clem.app.mymvvm.ui

import android.text.TextUtils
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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_question.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrayFragment : BaseFragment() {

    /**
     * Set only in initData, yet every query in the listeners and in onArticleUpdateEvent reads it,
     * so they depend on initData having run before they fire.
     */
    private lateinit var firestore: FirebaseFirestore
    /**
     * Pagination cursor: the last document of the most recent page, whether or not its article
     * passed the content filter; load more starts after it, and does nothing until some page has
     * recorded it.
     */
    private lateinit var lastDoc: QueryDocumentSnapshot
    private var loadmore: Boolean = false
    /**
     * Filled from the sticky ProfileUpdateEvent; an item click replaces a still-unset value with a
     * new empty User.
     */
    private lateinit var appUser: User
    /**
     * List behind what is shown: first-page loads clear it, load more appends to it, and item
     * clicks index it by adapter position.
     */
    private var itemlist: MutableList<Article> = ArrayList()
    /**
     * Lazy, so the adapter is first built when initView attaches it, over itemlist with
     * item_article rows.
     */
    private val itemAdapter: BaseAdapter by lazy { BaseAdapter(R.layout.item_article, itemlist) }
    /**
     * Which order is shown: true for newest createTimeStamp first, false for most commentsCount
     * first; the toggles, refresh and load more all branch on it.
     */
    var isShin= true


    override fun getLayoutResId() = R.layout.fragment_question

    override fun initView() {
        article_rv.layoutManager = LinearLayoutManager(mActivity)

        article_rv.adapter = itemAdapter
        // Switches to the time order; it acts only while the comment order is showing, so a tap on
        // the already active order sends no query.
        shin.setOnClickListener {
            if(!isShin){
                progress?.visibility = View.VISIBLE

                // First page only, with no cursor: the six newest documents of type pray.
                val query: Query = firestore.collection("articles")
                        .whereEqualTo("type", "pray")
                        .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                        .limit(6)

                query.get()
                        .addOnSuccessListener { documents ->
                            Log.d(TAG, "Refresh success")
                            // Cleared inside the callback rather than before the query, so the old
                            // list stays on screen until the new page arrives, and stays there on
                            // failure.
                            itemlist.clear()


                            for (document in documents) {
                                Log.d(TAG, "${document.id} => ${document.data}")
                                val article = Article.getArticleFromDoc(document)
                                if (article != null) {
                                    article.docId = document.id
                                    if(!TextUtils.isEmpty(article.content) && article.content.length>=10)
                                        itemlist.add(article)
                                    // indexOf scans the snapshot, so this matches only the final
                                    // document; lastDoc moves only if that document parsed to a
                                    // non-null article.
                                    if (documents.indexOf(document) == (documents.size() - 1)) {
                                        lastDoc = document
                                    }

                                }

                            }
                            itemAdapter.replaceData(itemlist)
                            // The flag and icons switch once the list holds this order.
                            jp_iv?.visibility = View.VISIBLE
                            en_iv?.visibility = View.GONE
                            isShin = true


                            progress?.visibility = View.GONE
                            refresh?.isRefreshing = false
                            // when finish loading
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
        // Switches to the comment order, mirroring the shin handler: it acts only while the time
        // order is showing and sets isShin false once the page is in. Neither toggle changes
        // whether load more is enabled, so that stays as the last refresh or first load left it.
        nin.setOnClickListener {
            if(isShin){
                progress?.visibility = View.VISIBLE

                val query: Query = firestore.collection("articles")
                        .whereEqualTo("type", "pray")
                        .orderBy("commentsCount", Query.Direction.DESCENDING)
                        .limit(6)

                query.get()
                        .addOnSuccessListener { documents ->
                            Log.d(TAG, "Refresh success")
                            itemlist.clear()


                            for (document in documents) {
                                Log.d(TAG, "${document.id} => ${document.data}")
                                val article = Article.getArticleFromDoc(document)
                                if (article != null) {
                                    // Unlike refresh, this path keeps each article's commentsCount
                                    // as parsed instead of recounting it from commentIds.
                                    article.docId = document.id
                                    if(!TextUtils.isEmpty(article.content) && article.content.length >=10)
                                        itemlist.add(article)
                                    if (documents.indexOf(document) == (documents.size() - 1)) {
                                        lastDoc = document
                                    }

                                }

                            }
                            itemAdapter.replaceData(itemlist)
                            jp_iv?.visibility = View.GONE
                            en_iv?.visibility = View.VISIBLE
                            isShin = false


                            progress?.visibility = View.GONE
                            refresh?.isRefreshing = false
                            // when finish loading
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
        // Lets whichever subscriber handles AddArticleEvent start a new article of type pray.
        edit_iv.setOnClickListener { EventBus.getDefault().post(AddArticleEvent("pray")) }

        refresh.setOnRefreshListener {
            // A refresh started while a load-more request is running is cancelled at once, so it
            // does not begin on top of that request.
            if(itemAdapter.isLoading){
                refresh?.isRefreshing = false
                return@setOnRefreshListener
            }
            loadmore = false
            val query: Query
            // Rebuilds page one in whichever order is active, without a cursor.
            if(isShin){
                query = firestore.collection("articles")
                        .whereEqualTo("type", "pray")
                        .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                        .limit(6)        }
            else{
                query = firestore.collection("articles")
                        .whereEqualTo("type", "pray")
                        .orderBy("commentsCount", Query.Direction.DESCENDING)
                        .limit(6)


            }
            query.get()
                    .addOnSuccessListener { it ->
                        Log.d(TAG, "Refresh success")
                        itemlist.clear()

                        // A short page means nothing follows. For example, 4 documents disable
                        // load more, while exactly 6 keep it on even if the next page is empty,
                        // which load more then ends with loadMoreEnd. The count is of raw
                        // documents, before the content filter drops any.
                        if (it.size() < 6){
                            itemAdapter.setEnableLoadMore(false)

                        }
                        else{
                            itemAdapter.setEnableLoadMore(true)

                        }
                        for (document in it) {
                            Log.d(TAG, "${document.id} => ${document.data}")
                            val article = Article.getArticleFromDoc(document)
                            if (article != null) {
                                article.docId = document.id
                                // Only this refresh path recomputes commentsCount, from the size
                                // of commentIds, using 0 when the list is null; for example, three
                                // ids give 3.
                                if (article.commentIds == null){
                                    article.commentsCount = 0

                                }
                                else{
                                    article.commentsCount = article.commentIds.size.toLong()
                                }
                                // Content filter shared by all paths: null or empty content and
                                // anything under 10 characters, such as "Amen" with 4, is skipped,
                                // though the document can still become the cursor.
                                if(!TextUtils.isEmpty(article.content) && article.content.length >=10)
                                    itemlist.add(article)
                                if(it.indexOf(document)==(it.size()-1)){
                                    lastDoc = document
                                }
                            }

                        }

                        itemAdapter.replaceData(itemlist)

                        progress?.visibility = View.GONE

                        refresh?.isRefreshing = false
                        // when finish loading
                        itemAdapter.loadMoreComplete()

                    }
                    .addOnFailureListener { exception ->
                        Log.w(TAG, "Error getting documents: ", exception)
                        progress?.visibility = View.GONE

                        refresh?.isRefreshing = false
                        itemAdapter.loadMoreComplete()
                    }



        }


        // pagination loadmore
        itemAdapter.openLoadAnimation()
        // Called by the adapter when article_rv nears its end; fetches the six documents after
        // lastDoc in the active order and appends them.
        itemAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // While a refresh is running, the request is only marked complete, so the refreshed
            // first page is not mixed with an appended one.
            if (refresh != null) {
                if (refresh.isRefreshing) {
                    itemAdapter.loadMoreComplete()
                    return@RequestLoadMoreListener
                }
            }

            Log.d("message", "load more")
            // Before any page has recorded a cursor there is nothing to start after, so the
            // request is dropped.
            if (!::lastDoc.isInitialized){
                return@RequestLoadMoreListener
            }
            loadmore=true
            var query :Query
            // The order at request time, compared in the success callback below.
            val shin = isShin
            if(isShin){
                query = firestore.collection("articles")
                        .whereEqualTo("type", "pray")
                        .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                        .startAfter(lastDoc)
                        .limit(6)}
            else{
                query = firestore.collection("articles")
                        .whereEqualTo("type", "pray")
                        .orderBy("commentsCount", Query.Direction.DESCENDING)
                        .startAfter(lastDoc)
                        .limit(6)
            }



            query.get()
                    .addOnSuccessListener { documents ->
                        // A page of the order that was left meanwhile is dropped: the list and
                        // cursor now follow the other one.
                        if (shin != isShin) return@addOnSuccessListener
                        // An empty page ends pagination via loadMoreEnd. A non-empty one appends,
                        // so 6 + 6 raw documents can show up to 12 rows, or fewer if the filter
                        // drops some.
                        if (documents.size()!=0) {

                            for (document in documents) {
                                Log.d(TAG, "${document.id} => ${document.data}")
                                val article = Article.getArticleFromDoc(document)
                                if (article != null) {
                                    article.docId = document.id
                                    if (!TextUtils.isEmpty(article.content) && article.content.length >= 10)
                                        itemlist.add(article)
                                    if (documents.indexOf(document) == (documents.size() - 1)) {
                                        lastDoc = document
                                    }

                                }

                            }

                            itemAdapter.replaceData(itemlist)

                            // load more success
                            itemAdapter.loadMoreComplete()
                        } else {
                            itemAdapter.loadMoreEnd()
                        }
                        progress?.visibility = View.GONE

                        refresh?.isRefreshing = false


                    }
                    .addOnFailureListener { exception ->
                        Log.w(TAG, "Error getting documents: ", exception)
                        progress?.visibility = View.GONE

                        refresh?.isRefreshing = false
                        itemAdapter.loadMoreComplete()
                    }

        }, article_rv)


        // position indexes itemlist, which the adapter was built over and last filled from, so
        // both agree on order.
        itemAdapter.setOnItemClickListener { _, _, position ->
            if(!::appUser.isInitialized){
                appUser = User()
            }
            EventBus.getDefault().post(GoFireStoreEvent(itemlist[position],appUser))

        }

    }


    /**
     * Creates the Firestore handle that all other queries use, then loads the first page in time
     * order, matching the default isShin of true.
     */
    override fun initData() {
        firestore = FirebaseFirestore.getInstance()
        val query: Query = firestore.collection("articles")
                .whereEqualTo("type", "pray")
                .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                .limit(6)

        query.get()
                .addOnSuccessListener { documents ->
                    itemlist.clear()

                    // Same rule as refresh: fewer than six documents means no further page, so
                    // load more is turned off.
                    if (documents.size() < 6){
                        itemAdapter.setEnableLoadMore(false)

                    }
                    else{
                        itemAdapter.setEnableLoadMore(true)

                    }
                    for (document in documents) {
                        Log.d(TAG, "${document.id} => ${document.data}")
                        val article = Article.getArticleFromDoc(document)
                        if (article != null) {
                            article.docId = document.id
                            if(!TextUtils.isEmpty(article.content) && article.content.length >=10)
                                itemlist.add(article)
                            if(documents.indexOf(document)==(documents.size()-1)){
                                lastDoc = document
                            }
                        }
                    }

                    itemAdapter.replaceData(itemlist)


                    progress?.visibility = View.GONE

                    refresh?.isRefreshing = false
                    // when finish loading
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
     * Reloads from scratch after an article change: it forces the time order and its icons before
     * querying, so the newest articles come first, and resets pagination state as the first load
     * does.
     */
    @Subscribe
    fun onArticleUpdateEvent(articleUpdateEvent: ArticleUpdateEvent){
        isShin = true
        jp_iv?.visibility = View.VISIBLE
        en_iv?.visibility = View.GONE
        loadmore = false

        val query: Query = firestore.collection("articles")
                .whereEqualTo("type", "pray")
                .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                .limit(6)

        query.get()
                .addOnSuccessListener { documents ->
                    itemlist.clear()

                    if (documents.size() < 6){
                        itemAdapter.setEnableLoadMore(false)

                    }
                    else{
                        itemAdapter.setEnableLoadMore(true)

                    }
                    for (document in documents) {
                        Log.d(TAG, "${document.id} => ${document.data}")
                        val article = Article.getArticleFromDoc(document)
                        if (article != null) {
                            article.docId = document.id
                            if(!TextUtils.isEmpty(article.content) && article.content.length >=10)
                                itemlist.add(article)
                            if(documents.indexOf(document)==(documents.size()-1)){
                                lastDoc = document
                            }
                        }
                    }

                    itemAdapter.replaceData(itemlist)


                    progress?.visibility = View.GONE

                    refresh?.isRefreshing = false
                    // when finish loading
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
     * Sticky and delivered on the main thread: registering in onStart delivers the last posted
     * profile at once, so appUser is set even if the event was posted before this fragment
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky =  true)
    fun onProfileUpdateEvent(event: ProfileUpdateEvent) {
        appUser = event.mUser

    }



    /**
     * Redraws every row so item views rebind under the new theme; the data itself is unchanged.
     */
    @Subscribe
    fun onNightModeEvent(nightModeEvent: NightModeEvent) {
        itemAdapter.notifyDataSetChanged()
    }

    /**
     * Unregisters only in onDestroy, so events are still received while the fragment is stopped;
     * the isRegistered check keeps this from running when onStart never registered it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * onStart can run many times between creation and destruction; the check avoids a second
     * register call, which EventBus rejects for an already registered subscriber.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    companion object {
        /**
         * Log tag for every Log call here except the "message" line in load more.
         */
        const val TAG = "PrayFragment"

        /**
         * Factory that returns a fresh fragment; the apply block sets nothing.
         */
        @JvmStatic
        fun newPrayInstance(): PrayFragment = PrayFragment().apply {
        }
    }
}
