/*
 * Tests the home tab's feed and the screens reached from it, each test launching MainActivity
 * through AppTest and reading ContentFragment's RecyclerView through its MultipleItemQuickAdapter.
 * Tests drive the app as a user would: tap scrolls a row into view before clicking it, pull calls
 * the SwipeRefreshLayout listener and waits for the spinner to stop, and pullUntil repeats pull
 * until the feed matches a predicate. After each tap the test reads top() to see which fragment
 * now fills home_activity_frag_container. Loads run asynchronously, so every step is followed by
 * idle or waitFor. EventBus posts and stopping or restarting the backend server steer the app from
 * outside.
 */
package clem.app.mymvvm

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import clem.app.mymvvm.adapter.MultipleItemQuickAdapter
import clem.app.mymvvm.event.HeaderGoDetailEvent
import clem.app.mymvvm.event.KotlinEvent
import clem.app.mymvvm.gen.AnswerDao
import clem.app.mymvvm.gen.FavItemDao
import clem.app.mymvvm.model.bean.MultipleItem
import clem.app.mymvvm.ui.*
import clem.app.mymvvm.util.DateUtils
import clem.app.mymvvm.util.GreenDaoManager
import com.google.firebase.firestore.FirebaseFirestore
import com.lzf.easyfloat.EasyFloat
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {

    /**
     * The fragment is found by ContentFragment's simple class name, and the cast throws if another
     * fragment holds that tag.
     */
    private fun feed(main: MainActivity) = fragment(main, ContentFragment::class.java.simpleName) as ContentFragment
    /**
     * Screens opened from the feed replace the content of this container, so tests read it right
     * after a tap. The !! fails the test at once if the container is empty.
     */
    private fun top(main: MainActivity): Fragment = main.supportFragmentManager.findFragmentById(R.id.home_activity_frag_container)!!
    /**
     * Defaults to the feed's content_rv. Detail screens pass recycler_view instead.
     */
    private fun list(f: Fragment, id: Int = R.id.content_rv) = f.requireView().findViewById<RecyclerView>(id)
    /**
     * Reads items from the adapter rather than from views, so rows that are off screen count too.
     */
    private fun rows(rv: RecyclerView) = (rv.adapter as MultipleItemQuickAdapter).let { a -> (0 until a.itemCount).map { a.getItem(it) } }
    /**
     * Header and banner rows carry no articlebible and are dropped, leaving the article titles in
     * feed order.
     */
    private fun titles(rv: RecyclerView) = rows(rv).mapNotNull { it.articlebible?.title }
    /**
     * Returns null unless the TextView is shown. Tests use null to check that a title is hidden,
     * and non-null as the sign that content has loaded.
     */
    private fun text(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()

    /** Taps row [pos] of [rv] (or its child view [id]) after scrolling it into view. */
    private fun tap(rv: RecyclerView, pos: Int, id: Int = 0) {
        // findViewHolderForAdapterPosition only finds rows that have been laid out. Without the
        // scroll and the idle that lets layout run, the !! below would throw for a row off screen.
        rv.scrollToPosition(pos)
        idle()
        val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        (if (id == 0) row else row.findViewById<View>(id)).performClick()
        // Lets the click's fragment transaction run before the caller reads top().
        idle()
    }

    /** What the pull gesture ends in: the spinner starts and the refresh listener runs. */
    private fun pull(f: ContentFragment) {
        val refresh = f.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)
        // Setting isRefreshing from code does not call the listener. The private mListener field
        // is therefore read by reflection and invoked, as the end of a drag would do.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A load that fails must also clear the spinner, or this wait times out.
        waitFor("refresh done") { !refresh.isRefreshing }
    }

    private fun pullUntil(f: ContentFragment, done: (List<MultipleItem>) -> Boolean) {
        // The predicate is checked before each pull, so a feed that already matches costs no pull.
        repeat(15) { if (done(f.itemlist)) return; pull(f) }
        // Reached only after 15 pulls that do not match. The message lists the item types seen,
        // which shows whether a banner row (type 4) ever appeared.
        throw AssertionError("feed never matched: ${f.itemlist.map { it.itemType }}")
    }

    @Test
    fun feedLoadsAtStartRefreshesPagesAndScrollsToTop() {
        val main = launch()
        val home = feed(main)
        val rv = list(home)
        // More than three rows means at least one row past the three header rows.
        waitFor("feed") { rows(rv).size > 3 }
        // The header rows come first as types 0, 1 and 2. Other tests rely on these positions: row
        // 0 holds pray_cl, row 1 holds pray_ll, mikotoba_ll and hoso_ll, and row 2 holds the text
        // cards.
        assertEquals(listOf(0, 1, 2), rows(rv).take(3).map { it.itemType })
        // && binds tighter than ||. Each later row is therefore either a banner, or an article
        // that is not type 1 and whose title lacks 知らせ. articlebible is read only for rows that
        // are not banners.
        assertTrue(rows(rv).drop(3).all { it.itemType == 4 || it.articlebible.type != 1 && !it.articlebible.title.contains("知らせ") })
        // Load more appends a page when the last row shows; the fab scrolls back to the top.
        val before = titles(rv)
        rv.scrollToPosition(rows(rv).size - 1)
        // Also waiting for isLoading to clear makes sure the new page has fully arrived.
        waitFor("next page") { titles(rv).size > before.size && !(rv.adapter as MultipleItemQuickAdapter).isLoading }
        // Paging appends: the rows shown before keep their order at the front.
        assertEquals(before, titles(rv).take(before.size))
        val layout = rv.layoutManager as LinearLayoutManager
        // The list must first be away from the top, or the fab check below would prove nothing.
        assertTrue(layout.findFirstVisibleItemPosition() > 0)
        main.findViewById<View>(R.id.fab).performClick()
        idle()
        assertEquals(0, layout.findFirstVisibleItemPosition())
        // Pull-to-refresh starts a new list of five; a banner row follows the second article
        // unless premium (a dropped second article brings none, hence the pulls).
        pull(home)
        // A refresh replaces the paged list: 3 header rows + 5 articles + 1 banner gives at most 9
        // rows.
        assertTrue(rows(rv).size <= 9)
        pullUntil(home) { it.any { r -> r.itemType == 4 } }
        // The holder is looked up on every call because the header row can be rebound after a
        // reload.
        val removeAds = { rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ads_iv).isShown }
        assertTrue(removeAds())
        // Premium (KotlinEvent from the purchase check) reloads without banner or remove-ads icon.
        EventBus.getDefault().post(KotlinEvent(true))
        waitFor("reload") { rows(rv).none { it.itemType == 4 } }
        // Lets the header row rebind after the reload before ads_iv is checked.
        idle()
        assertFalse(removeAds())
    }

    @Test
    fun feedRowOpensArticleWithAudioButtonForTypes0And8() {
        val main = launch()
        val home = feed(main)
        // Articles of type 0 and 8 carry audio.
        val audio = { t: Int -> t == 0 || t == 8 }
        // One list must hold both kinds, because the loop below opens one article of each kind
        // from the same feed.
        pullUntil(home) { l -> l.any { it.articlebible != null && audio(it.articlebible.type) } && l.any { it.articlebible != null && !audio(it.articlebible.type) } }
        for (withAudio in listOf(true, false)) {
            // pos indexes itemlist and is then tapped as an adapter position, so itemlist must
            // match the adapter's rows.
            val pos = home.itemlist.indexOfFirst { it.articlebible != null && audio(it.articlebible.type) == withAudio }
            val article = home.itemlist[pos].articlebible
            tap(list(home), pos)
            val detail = top(main)
            assertTrue(detail is ArticleDetailFragment)
            waitFor("content") { text(detail, R.id.content_text) != null }
            // A broadcast whose text only names its speaker (山田太郎) shows a note instead.
            val plain = if (article.type == 8 && article.content.contains("山田太郎")) "原稿はありませんが"
                else android.text.Html.fromHtml(article.content).toString().trim().take(10)
            assertTrue(text(detail, R.id.content_text)!!.contains(plain))
            // title_tv is shown only for audio articles; for the others text() returns null.
            assertEquals(if (withAudio) article.title else null, text(detail, R.id.title_tv))
            // The floating window tagged "audio" is the audio button. Comparing with true treats a
            // null from isShow as not shown.
            assertEquals(withAudio, EasyFloat.isShow(main, "audio") == true)
            // Pops the detail screen so the next round taps the feed again.
            main.onBackPressed()
            idle()
        }
    }

    @Test
    fun headerCardsOpenTheirScreens() {
        val main = launch()
        val rv = list(feed(main))
        waitFor("feed") { rows(rv).size > 3 }
        // Each Triple holds the adapter position of a header row, the view clicked in it, and the
        // fragment class expected on top.
        val cards = listOf(
            Triple(1, R.id.pray_ll, HeaderArticleDetailFragment::class.java),
            Triple(1, R.id.mikotoba_ll, HeaderArticleDetailFragment::class.java),
            Triple(1, R.id.hoso_ll, HeaderHosoFragment::class.java),
            Triple(2, R.id.plan_tv, PlanFragment::class.java),
            Triple(2, R.id.quiz_tv, QuizFragment::class.java),
            Triple(2, R.id.pray_tv, SeishoFragment::class.java),
            Triple(2, R.id.moshimo_tv, SagashiFragment::class.java),
            Triple(0, R.id.pray_cl, HeaderArticleDetailFragment::class.java))
        for ((pos, id, screen) in cards) {
            tap(rv, pos, id)
            assertEquals(screen, top(main).javaClass)
            // The bottom bar is hidden while a header screen is open.
            assertFalse(main.findViewById<View>(R.id.bottom_navigation_bar).isShown)
            main.onBackPressed()
            idle()
            // The back stack empties, so each card is tapped from the plain feed.
            assertEquals(0, main.supportFragmentManager.backStackEntryCount)
        }
        // Posting this event opens MoshimoFragment without a tap; the text check shows its view
        // was built.
        EventBus.getDefault().post(HeaderGoDetailEvent(7))
        idle()
        assertTrue(top(main) is MoshimoFragment)
        assertTrue(texts(top(main).requireView()).contains("もしも聖書を初めて読むなら"))
    }

    @Test
    fun dailyPrayerCountsOneDayAndSyncsSignedInUser() {
        val main = launch()
        // The user signs in before praying so that the count can be synced to Firestore at the
        // end.
        signIn(main)
        tab(main, 0)
        val rv = list(feed(main))
        // FavItem rows with Version "PRAY" record prayer days, each holding its date in book.
        val prays = { GreenDaoManager.getInstance().getmDaoSession().favItemDao.queryBuilder().where(FavItemDao.Properties.Version.eq("PRAY")).list() }
        // it is 0 in the first round and 1 in the second, so the count check before a right answer
        // expects no record, then one.
        repeat(2) {
            tap(rv, 0, R.id.pray_cl)
            // The prayer runs in three steps: 1/3, 2/3, then the quiz.
            assertEquals("1/3", text(top(main), R.id.progress_tv))
            click(top(main).requireView(), "次へ")
            assertEquals("2/3", text(top(main), R.id.progress_tv))
            click(top(main).requireView(), "次へ")
            val quiz = top(main) as QuizFragment
            val question = text(quiz, R.id.quiz_tv)
            // The right answer is looked up in AnswerDao by the question text. It is 1-based,
            // since buttons[answer - 1] is the right button.
            val answer = GreenDaoManager.getInstance().getmDaoSession().answerDao.queryBuilder()
                .where(AnswerDao.Properties.Question.eq(question)).list()[0].answer
            val buttons = listOf(R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4)
            // answer % 3 always picks a wrong button: answers 1, 2, 3, 4 give indices 1, 2, 0, 1,
            // while the right ones are 0, 1, 2, 3.
            quiz.requireView().findViewById<View>(buttons[answer % 3]).performClick()
            idle()
            // A wrong answer shows no result screen and stores no new day.
            assertFalse(main.findViewById<View>(R.id.finish_ll).isShown)
            assertEquals(it, prays().size)
            quiz.requireView().findViewById<View>(buttons[answer - 1]).performClick()
            waitFor("result") { main.findViewById<View>(R.id.finish_ll).isShown }
            // Once per day: the second right answer on the same day counts no new day.
            assertEquals("1日間　神とつながる", main.findViewById<TextView>(R.id.finish_tv).text.toString())
            // Exactly one record, dated today, even after the second right answer.
            assertEquals(listOf(DateUtils.getStringDate()), prays().map { p -> p.book })
            assertEquals(0, main.supportFragmentManager.backStackEntryCount)
            main.onBackPressed()
            idle()
        }
        tap(rv, 0)
        // The pray_tv count in header row 0 shows the single day.
        assertEquals("1", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.pray_tv).text.toString())
        val users = FirebaseFirestore.getInstance().collection("users").get()
        waitFor("users") { users.isComplete }
        // The users collection holds one document, and its believeDays is "1".
        assertEquals(listOf("1"), users.result!!.map { it.data!!["believeDays"] })
    }

    @Test
    fun headerArticleShowsTodayAndRelatedRowOpensIt() {
        val main = launch()
        val rv = list(feed(main))
        // pray_ll on header row 1 opens today's prayer, and its related list loads separately.
        tap(rv, 1, R.id.pray_ll)
        var detail = top(main)
        waitFor("related") { rows(list(detail, R.id.recycler_view)).isNotEmpty() }
        assertEquals("感謝の祈り", text(detail, R.id.title_tv))
        assertTrue(text(detail, R.id.content_text)!!.startsWith("今日も命を与えてくださったことを感謝します"))
        assertEquals(listOf("家族のための祈り", "働く人のための祈り", "病の友のための祈り", "日曜日の祈り", "夜の祈り"),
            titles(list(detail, R.id.recycler_view)))
        tap(list(detail, R.id.recycler_view), 0)
        detail = top(main)
        // The opened article's title and its own related list load separately, so the wait covers
        // both.
        waitFor("article2") { text(detail, R.id.title_tv) != null && rows(list(detail, R.id.recycler_view)).isNotEmpty() }
        assertEquals("家族のための祈り", text(detail, R.id.title_tv))
        // The new related list is the old one without the article just opened.
        assertEquals(listOf("働く人のための祈り", "病の友のための祈り", "日曜日の祈り", "夜の祈り"), titles(list(detail, R.id.recycler_view)))
        main.onBackPressed()
        // Two backs pop both detail screens, back to the feed.
        main.onBackPressed()
        idle()
        tap(rv, 1, R.id.mikotoba_ll)
        detail = top(main)
        waitFor("word") { text(detail, R.id.title_tv) != null }
        // The word's title joins its date and heading with " - ".
        assertEquals("2025-06-05 - 恐れるな", text(detail, R.id.title_tv))
    }

    @Test
    fun broadcastsWithAudioArePagedAndOpenWithAudioButton() {
        val main = launch()
        tap(list(feed(main)), 1, R.id.hoso_ll)
        val hoso = top(main) as HeaderHosoFragment
        val rv = list(hoso, R.id.recycler_view)
        waitFor("page 1") { rows(rv).isNotEmpty() }
        val page1 = listOf("新しい一日を迎えて", "笑顔のちから", "創世記を読む", "小さな灯りをともす", "キリストに出会う", "東北の朝から", "ゆるすということ")
        assertEquals(page1, titles(rv))
        // Page 2 fails while the API is down; the retry asks for page 2 once more.
        failNextPageThenRetry(rv)
        waitFor("page 2") { rows(rv).size > page1.size }
        // Page 2 appends four rows after the seven of page 1, making eleven.
        assertEquals(page1 + listOf("今日の聖書日課", "朝の祈り", "種をまく人", "母の手"), titles(rv))
        rv.scrollToPosition(rows(rv).size - 1)
        // Gives the request for page 3 time to come back.
        idle(3000)
        assertEquals(3, hoso.page) // page 3 came back empty: no more are asked for
        // Position 7 is the first row of page 2, since the rows are counted from 0 and page 1
        // fills 0 to 6.
        tap(rv, 7)
        val detail = top(main)
        assertTrue(detail is ArticleDetailFragment)
        waitFor("title") { text(detail, R.id.title_tv) != null }
        assertEquals("今日の聖書日課", text(detail, R.id.title_tv))
        assertTrue(EasyFloat.isShow(main, "audio") == true)
    }

    @Test
    fun apiFailureStopsSpinnersAndKeepsFeedUsable() {
        val main = launch()
        val home = feed(main)
        val rv = list(home)
        waitFor("feed") { rows(rv).size > 3 }
        val shown = titles(rv)
        // From here on, every API call fails.
        server.shutdown()
        pull(home)
        // A failed refresh keeps the rows shown; pull returned only because the spinner was
        // cleared.
        assertEquals(shown, titles(rv))
        rv.scrollToPosition(rows(rv).size - 1)
        idle()
        // A failed load-more must still clear isLoading, or later pages could never be asked for.
        waitFor("load more failed") { !(rv.adapter as MultipleItemQuickAdapter).isLoading }
        idle()
        assertEquals(shown, titles(rv))
        // 放送 with the API down: the spinner goes, no rows.
        tap(rv, 1, R.id.hoso_ll)
        val hoso = top(main)
        // The progress view is hidden when the load fails.
        waitFor("hoso error") { !hoso.requireView().findViewById<View>(R.id.progress).isShown }
        assertTrue(rows(list(hoso, R.id.recycler_view)).isEmpty())
        main.onBackPressed()
        idle()
        // Back online: a failed page left no load stuck, so the pull reloads the feed.
        restartBackend()
        pull(home)
        // Titles that differ from before show the refresh really reloaded the feed.
        waitFor("new feed") { titles(rv) != shown }
    }
}
