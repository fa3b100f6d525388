/*
 * Shows one user's articles of a single type from the Firestore "articles" collection as a paged
 * list, newest first, six documents per request. The factory stores the type and user in the
 * arguments, and initData reads them back, runs the first query and registers a load-more listener
 * that repeats the same query after the cursor lastDoc. Both success paths fill itemlist, which
 * the adapter shows, and move lastDoc to the last document returned. Tapping a row posts a
 * GoFireStoreEvent with that article and the user on the default EventBus.
 */
package clem.app.mymvvm.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import clem.app.core.base.BaseFragment
import clem.app.core.ext.toast
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.adapter.BaseAdapter
import clem.app.mymvvm.event.GoFireStoreEvent
import clem.app.mymvvm.model.bean.Article
import clem.app.mymvvm.model.bean.User
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import org.greenrobot.eventbus.EventBus

class MePrayQAFragment() : BaseFragment() {


    /**
     * Set from the arguments in initData; the click handler puts in an empty User if it is still
     * unset.
     */
    private lateinit var appUser: User
    private lateinit var firestore: FirebaseFirestore
    /**
     * Paging cursor: the last document of the most recent non-empty page. It moves even when that
     * document was left out for short content, so the next page never repeats it.
     */
    private lateinit var lastDoc: QueryDocumentSnapshot
    private var loadmore = false
    /**
     * Shared list that backs the adapter: the first load clears it and each later page appends to
     * it.
     */
    private var itemlist: MutableList<Article> = mutableListOf()
    private val itemAdapter: BaseAdapter by lazy {
        BaseAdapter(R.layout.item_article, itemlist)
    }
    /**
     * Overwritten in initData by the ME_TYPE argument; "pray" is used only when that argument is
     * missing.
     */
    private var type = "pray"

    companion object {
        const val TAG = "MePrayQAFragment"
        const val ME_TYPE = "me_type"
        const val ME_USER = "me_user"

        /**
         * Bundles the type and the user so that initData can rebuild the query after the fragment
         * is recreated.
         */
        @JvmStatic
        fun newMePrayQAInstance(
            type: String,
            user: User
        ): MePrayQAFragment {
            val fragment =
                MePrayQAFragment()
            val args = Bundle()
            args.putString(ME_TYPE, type)
            args.putParcelable(ME_USER, user)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_question_me
    }


    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.article_rv).layoutManager =
            LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.article_rv).adapter = itemAdapter
        itemAdapter.openLoadAnimation()
        // position indexes itemlist directly. This holds because every load hands the adapter
        // itemlist itself through replaceData.
        itemAdapter.setOnItemClickListener { adapter, view, position ->
            if (!this::appUser.isInitialized)
                appUser = User()
            EventBus.getDefault().post(
                GoFireStoreEvent(
                    itemlist[position],
                    appUser
                )
            )
        }
    }

    override fun initData() {
        // The !! throws if the fragment was built without arguments, as newMePrayQAInstance always
        // supplies them.
        type = arguments?.getString(ME_TYPE, "pray")!!
        appUser = arguments?.getParcelable(ME_USER)!!

        firestore = FirebaseFirestore.getInstance()
        val docRef =
            firestore.collection("articles")
                .whereEqualTo("type", type)
                .whereEqualTo("userId", appUser.userId)
                .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                .limit(6)

        docRef.get()
            .addOnSuccessListener { result ->
                itemlist.clear()
                // An empty result shows the message but still runs the rest of this block, so
                // load-more is disabled and the spinner is hidden.
                if (result.size() == 0)
                    toast( App.CONTEXT,"指定されたファイルが見つかりません")

                for (doc in result) {
                    Log.d(
                        TAG,
                        doc.id + " => " + doc.data
                    )
                    val article =
                        Article.getArticleFromDoc(doc)
                    article.docId = doc.id
                    // articles with very short content are not listed
                    if (article.content.length >= 10)
                        itemlist.add(article)
                    // Matches only on the final loop pass, for example indexOf 5 == size 6 - 1, so
                    // lastDoc ends on the page's last document.
                    if (result.indexOf(doc) == result.size() - 1)
                        lastDoc = doc
                }
                // Decided on the raw page size, not on how many articles passed the length filter.
                // A full page of 6 keeps load-more on even if fewer rows were added.
                if (result.size() < 6)
                    itemAdapter.setEnableLoadMore(false)
                else
                    itemAdapter.setEnableLoadMore(true)
                itemAdapter.replaceData(itemlist)
                view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                // Ends the adapter's load-more state.
                itemAdapter.loadMoreComplete()
            }
            .addOnFailureListener { exception ->
                Log.w(TAG, "Error getting documents: ", exception)
                view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                itemAdapter.loadMoreComplete()
            }


        // Bound to the RecyclerView, so the adapter calls this when the list is scrolled to its
        // end.
        itemAdapter.setOnLoadMoreListener(object :
            BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                Log.d("message", "load more")
                // Returns with nothing fetched if the first load has not returned any document
                // yet.
                if (!this@MePrayQAFragment::lastDoc.isInitialized)
                    return
                loadmore = true
                // Uses the same filters and ordering as the first query; startAfter(lastDoc) then
                // continues straight after the previous page.
                val docRef =
                    firestore.collection("articles")
                        .whereEqualTo("type", type)
                        .whereEqualTo("userId", appUser.userId)
                        .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                        .startAfter(lastDoc)
                        .limit(6)

                docRef.get()
                    .addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
                        override fun onSuccess(result: QuerySnapshot) {
                            // Only an empty page ends paging. A short non-empty page, for example
                            // 3 documents, leaves load-more on, so the next request gets 0 and
                            // reaches this branch.
                            if (result.size() == 0) {
                                itemAdapter.loadMoreEnd()
                            } else {
                                for (doc in result) {
                                    Log.d(TAG, doc.id + " => " + doc.data)
                                    val article =
                                        Article.getArticleFromDoc(doc)
                                    article.docId = doc.id
                                    if (article.content.length >= 10)
                                        // Appends to the rows already shown, with the same
                                        // 10-character minimum as the first load.
                                        itemlist.add(article)
                                    if (result.indexOf(doc) == result.size() - 1)
                                        lastDoc = doc
                                }
                                itemAdapter.replaceData(itemlist)
                                itemAdapter.loadMoreComplete()
                            }
                            view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                        }
                    })
                    .addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(exception: Exception) {
                            Log.w(
                                TAG,
                                "Error getting documents: ",
                                exception
                            )
                            // loadMoreComplete rather than loadMoreEnd, so scrolling to the end
                            // again asks for the same page.
                            view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                            itemAdapter.loadMoreComplete()
                        }
                    })
            }
        }, requireView().findViewById<RecyclerView>(R.id.article_rv))
    }
}
