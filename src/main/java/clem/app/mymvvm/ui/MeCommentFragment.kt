/*
 * Lists the comments a given user has written, read from the Firestore "comments" collection and
 * shown newest first in a RecyclerView, eight at a time. newMeCommentInstance packs the type and
 * user into the arguments, and initData reads them back and runs the first query. The last
 * document of each page is kept in lastDoc as the cursor for the adapter's load-more query, and
 * both paths append to the shared itemlist before handing it to the adapter. Tapping a comment
 * looks up its article by articleId and posts a GoFireStoreEvent through EventBus. The click
 * handler uses firestore, which only initData assigns.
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
import clem.app.mymvvm.adapter.BaseCommentAdapter
import clem.app.mymvvm.event.GoFireStoreEvent
import clem.app.mymvvm.model.bean.Article
import clem.app.mymvvm.model.bean.Comment
import clem.app.mymvvm.model.bean.User
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import org.greenrobot.eventbus.EventBus

class MeCommentFragment : BaseFragment() {
    /**
     * Defaults to "comment" until initData replaces it with the value from the arguments.
     */
    private var type = "comment"
    private lateinit var firestore: FirebaseFirestore
    private var loadmore = false
    private lateinit var appUser: User
    /**
     * Paging cursor: the last snapshot of the newest page received. It stays uninitialized until a
     * query returns at least one document, and the load-more listener returns early until then.
     */
    private lateinit var lastDoc: QueryDocumentSnapshot
    /**
     * Backing list shared with itemAdapter. The first page clears and refills it, and each further
     * page appends to it, so list positions are also adapter positions.
     */
    private var itemlist: MutableList<Comment> = mutableListOf()


    /**
     * Built lazily over the same itemlist instance, so changes to itemlist and
     * replaceData(itemlist) act on one list.
     */
    val itemAdapter by lazy { BaseCommentAdapter(R.layout.item_article_comment, itemlist) }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_question_me
    }

    override fun initView() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.article_rv)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = itemAdapter
        }
        itemAdapter.openLoadAnimation()
        itemAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                if(!::appUser.isInitialized){
                    appUser = User()
                }

                view!!.findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE

                // The tapped position indexes itemlist directly, which holds because the adapter
                // is always given that same list.
                val query = firestore.collection("articles").whereEqualTo("articleId",  itemlist[position].articleId)

                query.get()
                    .addOnSuccessListener { result ->
                        if(result.size()>0) {
                            // One event is posted for each matching article, so two articles
                            // sharing an articleId produce two events.
                            for (document in result) {
                                EventBus.getDefault()
                                    .post(GoFireStoreEvent(Article.getArticleFromDoc(document), appUser))
                            }
                        }
                        else
                            toast(App.CONTEXT, "指定されたファイルが見つかりません")

                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    }
                    .addOnFailureListener { exception ->
                        Log.w(TAG, "Error getting documents: ", exception)
                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE

                    }

            }
    }

    override fun initData() {
        // getString falls back to "comment" only when the key is absent. The !! throws if the
        // fragment has no arguments at all.
        type = arguments?.getString(ME_TYPE, "comment")!!

        // A User must be supplied under ME_USER (as newMeCommentInstance does), otherwise the !!
        // throws here.
        appUser =  arguments?.getParcelable(ME_USER)!!
        firestore = FirebaseFirestore.getInstance()
        // The userId filter, descending createTimeStamp order and limit of 8 must match the
        // load-more query below, or startAfter(lastDoc) would continue a different ordering.
        val query = firestore.collection("comments").whereEqualTo("userId",  appUser.userId).orderBy("createTimeStamp", Query.Direction.DESCENDING).limit(8)

        query.get()
            .addOnSuccessListener { result ->
                itemlist.clear()
                if(result.size()==0){
                    toast(App.CONTEXT, "指定されたファイルが見つかりません")
                }
                for (document in result) {
                    Log.d(TAG, "${document.id} => ${document.data}")

                    itemlist.add(Comment.getCommentFromDoc(document))

                    // Only the final element of the page becomes the cursor. For example, with 8
                    // results the document at index 7 is kept.
                    if (result.indexOf(document)==result.size()-1) {
                        lastDoc = document
                    }
                }

                // A short page means nothing is left to load. For example, 5 results disable
                // load-more. Exactly 8 results enable it even if no more exist, and the next page
                // then comes back empty and hits loadMoreEnd.
                if(result.size()<8){
                    itemAdapter.setEnableLoadMore(false)
                }
                else{
                    itemAdapter.setEnableLoadMore(true)
                }

                itemAdapter.replaceData(itemlist)
                view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE

                itemAdapter.loadMoreComplete()
            }
            .addOnFailureListener { exception ->
                Log.w(TAG, "Error getting documents: ", exception)
                view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE

                itemAdapter.loadMoreComplete()

            }

        // The listener is bound to article_rv, so the fragment's view must already exist when
        // initData runs.
        itemAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            Log.d("message", "load more")
            if(!::lastDoc.isInitialized)
                return@RequestLoadMoreListener

            loadmore = true

            val next= firestore.collection("comments")
                .whereEqualTo("userId",  appUser.userId).orderBy("createTimeStamp", Query.Direction.DESCENDING)
                .startAfter(lastDoc)
                .limit(8)

            next.get()
                .addOnSuccessListener { result ->
                    if(result.size()==0){
                        // An empty page tells the adapter that the end is reached, so it stops
                        // asking for more.
                        itemAdapter.loadMoreEnd()
                    }
                    else{
                        for (document in result) {
                            Log.d(TAG, "${document.id} => ${document.data}")

                            // Appends after the existing items, so the order stays newest first
                            // across pages.
                            itemlist.add(Comment.getCommentFromDoc(document))

                            if (result.indexOf(document)==result.size()-1) {
                                lastDoc = document
                            }
                        }

                        itemAdapter.replaceData(itemlist)
                        itemAdapter.loadMoreComplete()
                    }

                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                }
                .addOnFailureListener { exception ->
                    Log.w(TAG, "Error getting documents: ", exception)
                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    itemAdapter.loadMoreComplete()
                }
        }, view!!.findViewById<RecyclerView>(R.id.article_rv))
    }

    companion object {
        const val ME_TYPE = "me_type"
        const val ME_USER = "me_user"
        const val TAG = "MePrayQAFragment"

        @JvmStatic
        fun newMeCommentInstance(type: String, user: User): MeCommentFragment {
            val fragment = MeCommentFragment()
            val args = Bundle()
            args.putString(ME_TYPE, type)
            args.putParcelable(ME_USER,user)
            fragment.arguments =  args
            return fragment
        }
    }
}
