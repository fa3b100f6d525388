/*
 * Seeds Firestore collections directly, launches the app and checks what the prayer, Q&A, profile
 * and my-posts screens list and what they write back. article() and comment() add documents with
 * the field names the app reads; an article's id is "id" plus its time offset, so
 * comment("id1000", ...) belongs to the article seeded at time 1000. rows() reads adapter items
 * rather than views and scrolls to the end on every call, so polling it inside waitFor also pulls
 * later pages in. storageFails blocks an upload folder with a plain file, letting a test see a
 * failed save, delete the file and save again.
 */
package clem.app.mymvvm

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.adapter.BaseAdapter
import clem.app.mymvvm.model.bean.Article
import clem.app.mymvvm.model.bean.Comment
import clem.app.mymvvm.model.bean.MultipleItem
import clem.app.mymvvm.model.bean.User
import clem.app.mymvvm.ui.MainActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QueryDocumentSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Sign-in, profile, prayer and Q&A lists, posting, comments, my posts. */
class CommunityTest : AppTest() {

    /**
     * The userId the signed-in account gets; stored users, articles and comments are compared
     * against it.
     */
    private val me = "104857600000000000001" // the sign-in stand-in's account (res/values/firebase.xml)
    /**
     * createTimeStamp is stored as a string of T0 plus the offset: time 1000 gives
     * "1600000001000".
     */
    private val T0 = 1_600_000_000_000L // seeded times are T0 + n ms, stored as the app stores them

    private fun store() = FirebaseFirestore.getInstance()

    /**
     * get() returns a Task; waitFor idles the looper until it completes, and result!! fails if it
     * completed without a result.
     */
    private fun snapshots(collection: String): List<QueryDocumentSnapshot> {
        val task = store().collection(collection).get()
        waitFor("$collection read") { task.isComplete }
        return task.result!!.toList()
    }

    private fun docs(collection: String): List<Map<String, Any?>> = snapshots(collection).map { it.data }

    /**
     * commentsCount and the comments list agree in size: comments = 2 gives ["c0", "c1"] and a
     * count of 2.
     */
    private fun article(type: String, content: String, time: Long, comments: Int = 0, user: String = "other",
                        pic: String = "", anony: Boolean = false) =
        store().collection("articles").add(mapOf(
            "articleId" to "id$time", "type" to type, "content" to content, "createTimeStamp" to "${T0 + time}",
            "commentsCount" to comments, "comments" to List(comments) { "c$it" }, "userId" to user,
            "usernameAndDesc" to "ヨハネさん", "profilePic" to pic, "anony" to anony))

    /**
     * commentId is "c" plus the time offset; every seeded comment has type "pray".
     */
    private fun comment(articleId: String, text: String, time: Long, user: String = "other") =
        store().collection("comments").add(mapOf(
            "commentId" to "c$time", "articleId" to articleId, "type" to "pray", "userId" to user,
            "username" to "ペテロ", "profilePic" to "", "comment" to text, "createTimeStamp" to "${T0 + time}"))

    /**
     * T is inferred at the call site and unchecked, so a wrong type fails only where the view is
     * used.
     */
    private fun <T : View> view(f: Fragment, id: Int): T = f.requireView().findViewById(id)

    /** The texts of the list's rows, in order; the list is scrolled down, so its last row asks for the next page. */
    private fun rows(f: Fragment, id: Int = R.id.article_rv): List<String> {
        val rv = view<RecyclerView>(f, id)
        val a = rv.adapter as BaseQuickAdapter<*, *>
        // Scrolling to the last row lets the adapter's load-more fire, so repeated calls fetch
        // further pages.
        rv.scrollToPosition(a.itemCount - 1)
        // Rows come from getItem, so rows off screen are counted too; a detail list's MultipleItem
        // gives its article's content when it has one, else its comment's text.
        return (0 until a.itemCount).map {
            when (val row = a.getItem(it)) {
                is Article -> row.content
                is Comment -> row.comment
                else -> (row as MultipleItem).article?.content ?: row.comment.comment
            }
        }
    }

    /** Storage uploads to [folder] fail while this file stands where the folder would be. */
    private fun storageFails(folder: String) =
        File(app().filesDir, "firebase-storage/" + app().getString(R.string.standin_storage_bucket) + "/" + folder)
            .apply { parentFile!!.mkdirs(); writeText("") }

    /** Taps [text] under [root] and goes back at once, before the screen's first answer arrives. */
    private fun tapAndLeave(main: MainActivity, root: View, text: String) {
        // settle = false lets no looper task run between the tap and the back press.
        click(root, text, settle = false)
        // Commits the transaction the click queued, so the back press pops the screen just opened.
        main.supportFragmentManager.executePendingTransactions()
        main.onBackPressed()
        idle()
    }

    /** A picture file as the picker returns it: the fragment's pick is answered with its Uri. */
    private fun pickPhoto(main: MainActivity, f: Fragment) {
        f.requireView().findViewById<View>(R.id.choose_iv).performClick()
        val png = File(app().cacheDir, "pick.png")
        // A 200×200 ARGB_8888 bitmap encoded as PNG gives a non-empty file the upload can read.
        png.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The click started an activity for result; receiveResult answers that request with the
        // file's Uri as data.
        val req = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        idle()
    }

    @Test
    fun signInFromSettingsCreatesOrReadsTheUser() {
        val main = launch()
        signIn(main)
        assertTrue(texts(main).contains("山田 太郎"))
        // The first sign-in creates exactly one users document, keyed by the account's id.
        assertEquals(listOf(me), docs("users").map { it["userId"] })
        assertEquals("taro.yamada@example.com", docs("users")[0]["mail"])

        click(main, "ログアウト")
        waitFor("signed out") { texts(main).contains("ログイン") }
        assertFalse(texts(main).contains("山田 太郎"))

        // Signing in again reads the stored user instead of making a new one.
        store().collection("users").document(me).set(docs("users")[0] + ("user" to "祈る人") +
            ("comments" to listOf(mapOf("commentId" to "c1", "articleId" to "id1"))))
        signIn(main)
        assertTrue(texts(main).contains("祈る人"))
        assertEquals(1, docs("users").size)
        // The profile screen gets the user in its arguments, which are parcelled with the app's state.
        main.findViewById<View>(R.id.profile_iv).performClick()
        idle()
        // The arguments are written to a Parcel and read back, so User and its comments must
        // survive a Parcelable round trip; the class loader lets getParcelable find User.
        val parcel = Parcel.obtain().apply { writeBundle(fragment(main, "ProfileFragment").requireArguments()); setDataPosition(0) }
        val user = parcel.readBundle(User::class.java.classLoader)!!.getParcelable<User>("app_user")!!
        assertEquals("c1", user.comments.single().commentId)
    }

    @Test
    fun profileEditSavesNameAndUploadedAvatar() {
        val main = launch()
        signIn(main)
        main.findViewById<View>(R.id.profile_iv).performClick()
        idle()
        val profile = fragment(main, "ProfileFragment")
        view<EditText>(profile, R.id.username_et).setText("新しい名前")
        view<EditText>(profile, R.id.church_et).setText("恵み教会")
        pickPhoto(main, profile)
        // A failed upload stops the spinner and saves nothing; saving again then works.
        val blocked = storageFails("avatar")
        view<View>(profile, R.id.save_iv).performClick()
        idle()
        assertFalse(view<View>(profile, R.id.progress).isShown)
        assertEquals(null, docs("users").single()["church"])
        blocked.delete()
        view<View>(profile, R.id.save_iv).performClick()
        waitFor("saved") { ShadowToast.getTextOfLatestToast() == "プロファイル更新しました" }

        val user = docs("users").single()
        assertEquals("新しい名前", user["user"])
        assertEquals("恵み教会", user["church"])
        // The uploaded avatar is kept as a file Uri whose file is non-empty.
        val pic = Uri.parse(user["profilePic"] as String)
        assertEquals("file", pic.scheme)
        assertTrue(File(pic.path!!).length() > 0)
        assertTrue(texts(main).contains("新しい名前"))
    }

    @Test
    fun prayerAndQaTabsListTheirArticlesNewestFirst() {
        article("pray", "祈り：家族の健康のために", 1000)
        article("pray", "祈り：友の回復のために祈ります", 2000, anony = true)
        // Offsets 2000, 1000 and 500 give the newest-first order asserted below; only the oldest
        // has a picture.
        article("pray", "祈り：仕事が守られますように", 500, pic = Uri.fromFile(File("stubs/backend/pictures/dawn.png").absoluteFile).toString())
        article("qa", "質問：ヨハネ福音書の著者は誰ですか", 1500)
        val main = launch()
        tab(main, 2)
        val pray = fragment(main, "PrayFragment")
        // The anonymous row's view, bound to an author whose picture is still loading and at once
        // to the anonymous article again, keeps the placeholder avatar.
        val rv = view<RecyclerView>(pray, R.id.article_rv)
        waitFor("prayers") { rv.adapter!!.itemCount == 3 }
        // Position 2 is the article with a picture; binding it and then the anonymous position 0
        // into one holder must leave the default avatar once the load finishes within the 2000 ms
        // idle.
        val holder = rv.findViewHolderForAdapterPosition(0) as BaseViewHolder
        (rv.adapter as BaseAdapter).apply { bindViewHolder(holder, 2); bindViewHolder(holder, 0) }
        idle(2000)
        assertEquals(R.mipmap.ic_user_default_avatar, shadowOf(holder.getView<ImageView>(R.id.avatar_iv).drawable).createdFromResId)
        assertEquals(listOf("祈り：友の回復のために祈ります", "祈り：家族の健康のために", "祈り：仕事が守られますように"), rows(pray))
        tab(main, 3)
        waitFor("questions") { rows(fragment(main, "QAFragment")).isNotEmpty() }
        // The qa article shows only on the Q&A tab.
        assertEquals(listOf("質問：ヨハネ福音書の著者は誰ですか"), rows(fragment(main, "QAFragment")))
    }

    @Test
    fun newestOrMostCommentedOrder() {
        // Times 3000, 1000, 2000 with 1, 5, 2 comments: 人気 gives 5, 2, 1 comments, and 新着 gives
        // 3000, 2000, 1000.
        article("pray", "一番新しい祈りのリクエスト", 3000, comments = 1)
        article("pray", "コメントの多い祈りのリクエスト", 1000, comments = 5)
        article("pray", "中くらいの祈りのリクエスト", 2000, comments = 2)
        val main = launch()
        tab(main, 2)
        val pray = fragment(main, "PrayFragment")
        waitFor("prayers") { rows(pray).size == 3 }
        click(pray.requireView(), "人気")
        waitFor("by comments") { rows(pray).first() == "コメントの多い祈りのリクエスト" }
        assertEquals(listOf("コメントの多い祈りのリクエスト", "中くらいの祈りのリクエスト", "一番新しい祈りのリクエスト"), rows(pray))
        click(pray.requireView(), "新着")
        waitFor("by time") { rows(pray).first() == "一番新しい祈りのリクエスト" }
        assertEquals(listOf("一番新しい祈りのリクエスト", "中くらいの祈りのリクエスト", "コメントの多い祈りのリクエスト"), rows(pray))
    }

    @Test
    fun listsPageBySixAndDropShortTexts() {
        // Article i has time 1000 + i and 9 − i comments, so newest-first gives 8 down to 1 and by
        // comments gives 1 up to 8.
        for (i in 1..8) article("pray", "祈りのリクエスト番号$i です", 1000L + i, comments = 9 - i)
        // 短い is the newest but too short, so it is never listed: the first page of six keeps five
        // rows, as waited for below.
        article("pray", "短い", 2000)
        val main = launch()
        tab(main, 2)
        val pray = fragment(main, "PrayFragment")
        waitFor("all pages") { rows(pray).size == 8 }
        assertEquals((8 downTo 1).map { "祈りのリクエスト番号$it です" }, rows(pray))
        idle() // the empty page after the last one has come back
        // After the last page, the other order pages from its first page again.
        click(pray.requireView(), "人気")
        waitFor("all pages by comments") { rows(pray) == (1..8).map { "祈りのリクエスト番号$it です" } }
        // 人気 tapped while 新着 still asks for its next page: that page is not added to the new order.
        val rv = view<RecyclerView>(pray, R.id.article_rv)
        // Back at the top, 新着 reloads its first page of five rows.
        rv.scrollToPosition(0)
        click(pray.requireView(), "新着")
        waitFor("first page") { rv.adapter!!.itemCount == 5 }
        rv.scrollToPosition(4)
        // The looper runs one task at a time until the next-page request starts, so 人気 is tapped
        // while that request is still out.
        stepUntil("asking for the next page") { (rv.adapter as BaseQuickAdapter<*, *>).isLoading }
        click(pray.requireView(), "人気")
        // The list must equal the comment order exactly; a late 新着 page appended here would break
        // the equality.
        waitFor("only the order by comments") { rows(pray) == (1..8).map { "祈りのリクエスト番号$it です" } }
    }

    @Test
    fun postingAPrayerNeedsSignInThenStoresAndListsIt() {
        val main = launch()
        tab(main, 2)
        val pray = fragment(main, "PrayFragment")
        view<View>(pray, R.id.edit_iv).performClick()
        idle()
        // Signed out, the edit button only toasts and no compose screen opens.
        assertEquals("設定ページでログインしてください", ShadowToast.getTextOfLatestToast())
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("AddArticleFragment"))

        signIn(main)
        tab(main, 2)
        view<View>(pray, R.id.edit_iv).performClick()
        idle()
        val add = fragment(main, "AddArticleFragment")
        view<EditText>(add, R.id.username_et).setText("短すぎる")
        view<View>(add, R.id.save_iv2).performClick()
        // The short text is refused at once: the toast is read without idling.
        assertEquals("入力したテキストが短すぎる", ShadowToast.getTextOfLatestToast())
        view<EditText>(add, R.id.username_et).setText("仕事が見つかるよう祈ってください")
        pickPhoto(main, add)
        val blocked = storageFails("article")
        view<View>(add, R.id.save_iv2).performClick()
        idle()
        // With the article folder blocked, the spinner stops and no article is stored.
        assertFalse(view<View>(add, R.id.progress).isShown)
        assertTrue(docs("articles").isEmpty())
        blocked.delete()
        view<View>(add, R.id.save_iv2).performClick()
        waitFor("listed") { rows(pray) == listOf("仕事が見つかるよう祈ってください") }

        val stored = docs("articles").single()
        assertEquals("pray", stored["type"])
        assertEquals(me, stored["userId"])
        // usernameAndDesc is the signed-in name followed by さん.
        assertEquals("山田 太郎さん", stored["usernameAndDesc"])
        assertTrue(File(Uri.parse(stored["articlePicUrl"] as String).path!!).length() > 0)

        tab(main, 3)
        val qa = fragment(main, "QAFragment")
        view<View>(qa, R.id.edit_iv).performClick()
        idle()
        val ask = fragment(main, "AddArticleFragment")
        // Opened from the Q&A tab, the compose screen shows the Q&A headings and stores type qa.
        assertTrue(texts(ask.requireView()).containsAll(listOf("Q&A", "聖書に関する質問")))
        view<EditText>(ask, R.id.username_et).setText("洗礼はいつ受けるべきですか")
        view<View>(ask, R.id.save_iv2).performClick()
        waitFor("question listed") { rows(qa) == listOf("洗礼はいつ受けるべきですか") }
        assertEquals(listOf("pray", "qa"), docs("articles").map { it["type"] as String }.sorted())
    }

    @Test
    fun articleShowsCommentsPagedAndTakesANewOne() {
        article("pray", "試験のために祈ってください", 1000)
        // Seven comments at times 2001 to 2007 on article id1000; the detail list puts the article
        // first, then the comments newest first: eight rows.
        for (i in 1..7) comment("id1000", "祈っています $i", 2000L + i)
        val main = launch()
        signIn(main)
        tab(main, 2)
        val pray = fragment(main, "PrayFragment")
        waitFor("prayer") { rows(pray).isNotEmpty() }
        click(pray.requireView(), "試験のために祈ってください")
        val detail = fragment(main, "FireStoreDetailFragment")
        waitFor("comments") { rows(detail, R.id.article_rv1).size == 8 }
        assertEquals(listOf("試験のために祈ってください") + (7 downTo 1).map { "祈っています $it" }, rows(detail, R.id.article_rv1))

        // Meanwhile another user comments on the article.
        val doc = snapshots("articles").single()
        // Another user's comment raises the stored count to 1 while the screen still holds 0.
        store().collection("articles").document(doc.id).set(doc.data + mapOf("comments" to listOf("c0"), "commentsCount" to 1))
        view<EditText>(detail, R.id.comment_et1).setText("私も祈ります")
        view<View>(detail, R.id.save_iv2).performClick()
        waitFor("posted") { rows(detail, R.id.article_rv1).getOrNull(1) == "私も祈ります" }
        assertEquals(8, docs("comments").size)
        val stored = docs("articles").single()
        // After posting, the count is 2 and the list has two entries, so the post builds on the
        // stored values, not the loaded ones; Firestore returns numbers as Long.
        assertEquals(2L, stored["commentsCount"])
        assertEquals(2, (stored["comments"] as List<*>).size)
        // Another comment, and back at once: the screen is gone when its comments come back.
        view<EditText>(detail, R.id.comment_et1).setText("もう一度祈ります")
        view<View>(detail, R.id.save_iv2).performClick()
        main.onBackPressed()
        idle()
        // The comment is stored even though the screen is closed before its answer arrives.
        assertEquals(9, docs("comments").size)
    }

    @Test
    fun myPrayersQuestionsAndComments() {
        article("pray", "私の祈りのリクエストです", 1000, user = me)
        article("pray", "他の人の祈りのリクエスト", 2000)
        article("qa", "私の聖書についての質問です", 3000, user = me)
        comment("id2000", "あなたのために祈ります", 4000, user = me)
        comment("id2000", "他の人のコメントです", 5000)
        val main = launch()
        tab(main, 4)
        click(main, "私の祈り")
        // Signed out, 私の祈り only toasts.
        assertEquals("Googleアカウントでログインしてください", ShadowToast.getTextOfLatestToast())
        signIn(main)
        // A tap answered only after the screen is left must not break the next tap on the same
        // entry.
        tapAndLeave(main, main.window.decorView, "私の祈り")
        click(main, "私の祈り")
        waitFor("my prayers") { rows(fragment(main, "MePrayQAFragment")).isNotEmpty() }
        // Only the signed-in user's prayer is listed, not the other user's.
        assertEquals(listOf("私の祈りのリクエストです"), rows(fragment(main, "MePrayQAFragment")))
        main.onBackPressed()
        idle()
        click(main, "私のQ&A")
        waitFor("my questions") { rows(fragment(main, "MePrayQAFragment")).isNotEmpty() }
        assertEquals(listOf("私の聖書についての質問です"), rows(fragment(main, "MePrayQAFragment")))
        main.onBackPressed()
        idle()
        tapAndLeave(main, main.window.decorView, "私のコメント")
        click(main, "私のコメント")
        val mine = fragment(main, "MeCommentFragment")
        waitFor("my comments") { rows(mine).isNotEmpty() }
        assertEquals(listOf("あなたのために祈ります"), rows(mine))
        // Back at once after the tap: the list is gone when its article is found, which still opens.
        tapAndLeave(main, mine.requireView(), "あなたのために祈ります")
        val detail = fragment(main, "FireStoreDetailFragment")
        // The comment's article id2000 opens with its two comments newest first: three rows.
        waitFor("its article") { rows(detail, R.id.article_rv1).size == 3 }
        assertEquals(listOf("他の人の祈りのリクエスト", "他の人のコメントです", "あなたのために祈ります"), rows(detail, R.id.article_rv1))

        main.onBackPressed()
        idle()
        click(main, "ログアウト")
        waitFor("signed out") { texts(main).contains("ログイン") }
        // Resetting the toasts ensures the assertion sees a toast raised after sign-out, not an
        // earlier one.
        ShadowToast.reset()
        click(main, "私の祈り")
        assertEquals("Googleアカウントでログインしてください", ShadowToast.getTextOfLatestToast())
    }
}
