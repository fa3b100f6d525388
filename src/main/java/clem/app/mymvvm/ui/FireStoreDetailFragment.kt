/*
 * Shows one article with its comments stored in Firestore, pages through those comments and lets a
 * logged-in user post a new one. The factory packs the article and user into the arguments;
 * initData unpacks them, gets the Firestore instance and loads the first page of up to six
 * comments; initView wires up the list, the post button and the load-more listener. Every load
 * writes into the shared itemlist, which holds the article first and then comments newest first,
 * and sets lastDoc, the cursor after which the next page starts. Posting writes the comment,
 * updates the stored article, then reloads the first page.
 */
package clem.app.mymvvm.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import clem.app.core.base.BaseFragment
import clem.app.core.ext.toast
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.adapter.MultipleItemQuickAdapter
import clem.app.mymvvm.model.bean.Article
import clem.app.mymvvm.model.bean.Comment
import clem.app.mymvvm.model.bean.MultipleItem
import clem.app.mymvvm.model.bean.User
import clem.app.mymvvm.util.KeyBoardUtil

import cn.like.nightmodel.NightModelManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot

import kotlinx.android.synthetic.main.fragment_firestore.*

import java.util.Date
import java.util.UUID

class FireStoreDetailFragment : BaseFragment() {
    companion object {
        const val FIRE_ARTICLE = "fire_article"
        const val FIRE_USER = "fire_user"
        const val TAG = "FireStoreDetailFragment"
        @JvmStatic
        fun newFireStoreDetailFragment(article: Article, user: User) : FireStoreDetailFragment{
            return FireStoreDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(FIRE_ARTICLE, article)
                    putParcelable(FIRE_USER, user)
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
            return R.layout.fragment_firestore
    }

    lateinit var article: Article
    lateinit var appUser: User
    private var itemlist:MutableList<MultipleItem> = mutableListOf()
    /**
     * The adapter is built lazily around the same itemlist instance that the load callbacks clear
     * and refill. It is then handed that list again through replaceData.
     */
    private val itemAdapter : MultipleItemQuickAdapter by lazy {
        MultipleItemQuickAdapter(App.CONTEXT, itemlist, MultipleItemQuickAdapter.COMMENT)
    }

    lateinit var firestore: FirebaseFirestore
    // last loaded comment document, used as the paging cursor
    lateinit var lastDoc: QueryDocumentSnapshot
    var loadmore= false

    override fun initView() {
        // In night mode the post button gets a different icon; otherwise it keeps the icon from
        // the layout.
        if (NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT)){
            save_iv2.setImageResource(R.mipmap.ic_profile_save0)
        }
        article_rv1.layoutManager = LinearLayoutManager(mActivity)
        article_rv1.adapter = itemAdapter
        // Any touch-down on the list hides the soft keyboard. Returning false leaves the event
        // unconsumed, so the list still scrolls and handles clicks.
        article_rv1.setOnTouchListener { v, event  ->
            //隐藏键盘
            if (event !=null && event.action == MotionEvent.ACTION_DOWN) {
                KeyBoardUtil.hideSoftKeyboard(mActivity)
            }
            false
        }
        save_iv2.setOnClickListener {
            // A missing or invalid user only gets a toast, and nothing is written.
            if (!this::appUser.isInitialized || !User.isValid(appUser)) {
                toast(App.CONTEXT, "設定ページでログインしてください")
            }
            else if (!TextUtils.isEmpty(comment_et1.text.toString())) {
                    progress.visibility = View.VISIBLE
                    val comment = Comment()
                    comment.articleId = article.articleId
                    comment.comment = comment_et1.text.toString()
                    // The comment id is a fresh random UUID, so the same text posted twice still
                    // gives two distinct ids. The timestamp is the epoch milliseconds as a string.
                    comment.commentId = UUID.randomUUID().toString()
                    comment.createTimeStamp = Date().time.toString()
                    comment.userId = appUser.userId
                    // With the anonymous box checked, a fixed placeholder replaces the name and
                    // the picture is blanked. The real userId is still stored either way.
                    if (anon_cb.isChecked) {
                        comment.username = "ID非公開"
                        comment.profilePic = ""
                    } else {
                        comment.profilePic = appUser.profilePic
                        comment.username = appUser.user
                    }
                comment.type = article.type
                    // Appends the new comment id to the shown article. Its count always equals
                    // the list size, e.g. 3 existing ids plus this one gives commentsCount 4.
                    var comments = mutableListOf<String>()
                    if (article.comments != null) {
                        comments = article.comments
                    }
                    comments.add(comment.commentId)
                    article.comments = comments
                    article.commentsCount = comments.size.toLong()
                    // add() lets Firestore choose the document id, so the generated commentId
                    // lives only as a field inside the document.
                    firestore.collection("comments")
                        .add(comment)
                    .addOnSuccessListener { documentReference ->
                        Log.d(TAG, "DocumentSnapshot successfully written!")
                        // Once the comment is stored, its id is added to the stored article and the
                        // stored count raised by one, so comments that others posted meanwhile
                        // stay; only an article with a docId is updated.
                        if (!TextUtils.isEmpty(article.docId)) {
                            firestore.collection("articles").document(article.docId)
                                .update("comments", FieldValue.arrayUnion(comment.commentId), "commentsCount", FieldValue.increment(1))
                                .addOnSuccessListener { Log.d(TAG, "DocumentSnapshot successfully written!") }
                                .addOnFailureListener { e -> Log.w(TAG, "Error writing document", e) }
                        }
                        // Reloads the first page after a successful post. The new comment has the
                        // latest timestamp, so with the descending order it appears right below
                        // the article.
                        val ref = firestore.collection("comments")

                        // Create a query against the collection.
                        val query = ref.whereEqualTo("articleId", article.articleId)
                            .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                            .limit(6)
                            // The query filters on articleId and orders by createTimeStamp, which
                            // is a string; equal-length millisecond strings sort the same way as
                            // their numbers.
                            query.get()
                                .addOnSuccessListener { result ->
                                    itemlist.clear()
                                    // The list is rebuilt from scratch: the article goes first
                                    // with type 11, then each returned comment with type 12.
                                    itemlist.add(MultipleItem(11, article))
                                    if (result.size() > 0)
                                        for (document in result) {
                                            Log.d(
                                                TAG,
                                                document.id + " => " + document.data
                                            )
                                            val cm = Comment.getCommentFromDoc(document)
                                            itemlist.add(MultipleItem(12, cm))
                                            // The last document of the page becomes lastDoc, the
                                            // cursor that startAfter uses for the next page.
                                            if (result.indexOf(document) == result.size() - 1)
                                                lastDoc = document
                                        }
                                    // Fewer than six results means no further page, e.g. 4 results
                                    // turn load-more off. Exactly six turn it on even if nothing
                                    // follows; the next request then comes back empty and calls
                                    // loadMoreEnd.
                                    if (result.size() < 6) {
                                        itemAdapter.setEnableLoadMore(false)
                                    } else {
                                        itemAdapter.setEnableLoadMore(true)
                                    }
                                    itemAdapter.replaceData(itemlist)
                                    // The safe call tolerates a progress view that is gone because
                                    // the callback arrived after the fragment's view was
                                    // destroyed.
                                    progress?.visibility = View.GONE
                                    itemAdapter.loadMoreComplete()
                                }
                                .addOnFailureListener { exception ->
                                    Log.w(
                                        TAG,
                                        "Error getting documents: ",
                                        exception
                                    )
                                    progress?.visibility = View.GONE
                                    itemAdapter.loadMoreComplete()
                                }
                    }
                    .addOnFailureListener { e ->
                        Log.w(TAG, "Error writing document", e)
                        // On a failed write the progress view is hidden. The article in memory
                        // keeps the id and count already added before the write.
                        progress?.visibility = View.GONE
                    }


            }
            // These steps run on every click, whatever the branch. Clearing the field right away
            // is harmless because the text was already copied into the comment.
            KeyBoardUtil.hideSoftKeyboard(mActivity)
            comment_et1.setText("")
            comment_et1.clearFocus()
        }
        itemAdapter.openLoadAnimation()
        // Each load-more request fetches the next six comments after lastDoc and appends them to
        // the list.
        itemAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            Log.d("message", "load more")
            // Until a page has produced a lastDoc there is no cursor, so the request returns
            // without querying.
            if (!this::lastDoc.isInitialized)
                return@RequestLoadMoreListener
            loadmore = true
            val ref = firestore.collection("comments")
            val query = ref.whereEqualTo("articleId", article.articleId)
                .orderBy("createTimeStamp", Query.Direction.DESCENDING)
                .startAfter(lastDoc)
                .limit(6)
            query.get()
                .addOnSuccessListener { result ->
                    if (result.size() == 0) {
                        // An empty page tells the adapter there is nothing more to load.
                        itemAdapter.loadMoreEnd()
                    } else {
                        // Unlike the first-page loads, this path appends without clearing, so
                        // earlier pages stay in the list.
                        for (document in result) {
                            Log.d(
                                TAG,
                                document.id + " => " + document.data
                            )
                            val cm = Comment.getCommentFromDoc(document)
                            itemlist.add(MultipleItem(12, cm))
                            if (result.indexOf(document) == result.size() - 1)
                                lastDoc = document
                        }
                        itemAdapter.replaceData(itemlist)
                        itemAdapter.loadMoreComplete()
                    }
                    // The progress view is hidden whether or not the page had results.
                    progress?.visibility = View.GONE
                }
                .addOnFailureListener { exception ->
                    Log.w(
                        TAG,
                        "Error getting documents: ",
                        exception
                    )
                    progress?.visibility = View.GONE
                    // A failed page still calls loadMoreComplete, so the adapter can request that
                    // page again.
                    itemAdapter.loadMoreComplete()
                }
        }, article_rv1)
    }

    override fun initData() {
        // Both values must be present in the arguments; the factory is the only place that puts
        // them there.
        article = arguments?.getParcelable<Article>(FIRE_ARTICLE)!!
        appUser = arguments?.getParcelable<User>(FIRE_USER)!!
        // Hides the comment entry row for an invalid user, so only a valid user sees the post
        // controls.
        if (!this::appUser.isInitialized || !User.isValid(appUser)) {
            comment_rl.visibility = View.GONE
        }

        // The click and load-more listeners set up in initView also use this instance and article,
        // so they rely on initData having run first.
        firestore = FirebaseFirestore.getInstance()
        val ref = firestore.collection("comments")
        // Create a query against the collection.
        val query = ref.whereEqualTo("articleId", article.articleId)
            .orderBy("createTimeStamp", Query.Direction.DESCENDING)
            .limit(6)
        query.get()
            .addOnSuccessListener { result ->
                itemlist.clear()
                itemlist.add(MultipleItem(11, article))
                // The same rule as after posting: fewer than six comments disables load-more.
                if (result.size() < 6) {
                    itemAdapter.setEnableLoadMore(false)
                } else {
                    itemAdapter.setEnableLoadMore(true)
                }
                if (result.size() > 0)
                    for (document in result) {
                        Log.d(
                            TAG,
                            document.id + " => " + document.data
                        )
                        val cm = Comment.getCommentFromDoc(document)
                        // Only in this first load is a comment listed just when its text is longer
                        // than one character. Such a comment still counts toward the six and can
                        // still become lastDoc.
                        if (cm.comment.length > 1)
                            itemlist.add(MultipleItem(12, cm))
                        if (result.indexOf(document) == result.size() - 1)
                            lastDoc = document
                    }
                itemAdapter.replaceData(itemlist)
                // Checks that the progress view still exists, since the result can arrive after
                // the view is gone.
                if (progress != null)
                    progress.visibility = View.GONE
                itemAdapter.loadMoreComplete()
            }
            .addOnFailureListener { exception ->
                Log.w(
                    TAG,
                    "Error getting documents: ",
                    exception
                )
                if (progress != null)
                    progress.visibility = View.GONE
                itemAdapter.loadMoreComplete()
            }

    }
}
