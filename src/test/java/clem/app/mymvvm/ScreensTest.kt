/*
 * Drives MainActivity under Robolectric the way a user would and checks each screen against the
 * data the app reads itself. Each test starts from home(). Screens are found by fragment tag
 * through top(). Expected values come from the GreenDAO session in dao(), which is the database
 * the screens read, or from rows a test inserts first. Toast checks call ShadowToast.reset before
 * the action, so toast() only sees toasts shown after it.
 */
package clem.app.mymvvm

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.event.HeaderGoDetailEvent
import clem.app.mymvvm.gen.AnswerDao
import clem.app.mymvvm.model.bean.FavItem
import clem.app.mymvvm.ui.MainActivity
import clem.app.mymvvm.util.GreenDaoManager
import com.lzf.easyfloat.EasyFloat
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Sermons, quiz practice, moshimo, church search and favourites, opened as a user opens them. */
class ScreensTest : AppTest() {

    /**
     * The activity is handed back only once some shown text equals 教会検索, so no test clicks before
     * the home header is drawn.
     */
    private fun home(): MainActivity = launch().also { m -> waitFor("home header") { texts(m).contains("教会検索") } }

    /** The view of the fragment tagged [tag] (the newest one with that tag). */
    private fun top(main: MainActivity, tag: String): View = fragment(main, tag).requireView()

    /**
     * Matches part of any shown text, whereas texts(...).contains needs the whole text; this is
     * used for long article bodies.
     */
    private fun has(root: View, part: String) = texts(root).any { it.contains(part) }

    /**
     * Counts as shown only when isShow answers true, so a null or false answer both mean hidden.
     */
    private fun floatShown(main: MainActivity) = EasyFloat.isShow(main, "audio") == true

    /**
     * The app's own session, so rows inserted or deleted here are the ones its screens list.
     */
    private fun dao() = GreenDaoManager.getInstance().getmDaoSession()

    /**
     * Counts the adapter's items, not the laid-out views, so rows scrolled off screen count too;
     * the !! fails the test if the list has no adapter yet.
     */
    private fun rows(root: View, id: Int) = root.findViewById<RecyclerView>(id).adapter!!.itemCount

    /** The toast shown since the last [ShadowToast.reset]. */
    private fun toast(text: String) = waitFor("toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun sermonCardSectionAndStoredText() {
        val main = home()
        click(main, "説教")
        val cards = top(main, "SeishoFragment")
        for (i in 1..12) { // each card's label has its sections in the database
            // The ids type1 to type12 are looked up by name through reflection on R.id; an id
            // missing from R throws NoSuchFieldException and fails the test.
            cards.findViewById<View>(R.id::class.java.getField("type$i").getInt(null)).performClick()
            idle()
            assertTrue(rows(top(main, "SeishoTypeFragment"), R.id.seisho_type_rv) >= 2)
            // Back pops the section list, so the next pass clicks on the card grid held in cards
            // again; idle lets the fragment transaction finish.
            main.onBackPressed(); idle()
        }
        click(cards, "旧約聖書")
        val list = top(main, "SeishoTypeFragment")
        // Book headings are interleaved with sermon titles and their chapter lines, in this order;
        // the 創世記 2章 row carries PDF, and its sermon 七日目の休み opens to the PDF note in the next
        // test.
        assertEquals(
            listOf("創世記", "天地の創造", "創世記 1章", "七日目の休み", "創世記 2章   PDF",
                "出エジプト記", "葦の中のかご", "出エジプト記 2章", "原稿紛失・掲載なし"), texts(list))
        click(list, "天地の創造")
        val detail = top(main, "SeishoArticleDetailFragment")
        assertTrue(texts(detail).contains("天地の創造"))
        assertTrue(has(detail, "神の言葉によって、世界に光が与えられたのです。"))
        // A sermon with stored text also brings up the floating player tagged audio.
        assertTrue(floatShown(main))
    }

    @Test
    fun sermonWithoutStoredTextShowsPdfNoteAudioNoteOrNothing() {
        val main = home()
        click(main, "説教")
        click(top(main, "SeishoFragment"), "旧約聖書")
        val list = top(main, "SeishoTypeFragment")

        click(list, "七日目の休み")
        var detail = top(main, "SeishoArticleDetailFragment")
        // With only a PDF note, no audio float appears.
        assertFalse(floatShown(main))
        click(detail, "原稿はブラウザで開いてください。")
        // The intent the note's click started; its URL points at the local server.
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://localhost/seisho/genesis2.pdf", browser.dataString)
        // Back pops the detail, so the next click lands on the same list.
        main.onBackPressed(); idle()

        click(list, "葦の中のかご")
        detail = top(main, "SeishoArticleDetailFragment")
        assertTrue(texts(detail).contains("原稿はありませんが、音声をお楽しみください。"))
        assertTrue(floatShown(main))
        main.onBackPressed(); idle()
        // Leaving the detail hides the float again, so it does not carry over to the list.
        assertFalse(floatShown(main))

        click(list, "原稿紛失・掲載なし")
        detail = top(main, "SeishoArticleDetailFragment")
        // A sermon with neither text nor audio shows only this plain note and no float.
        assertTrue(texts(detail).contains("原稿はありません。"))
        assertFalse(floatShown(main))
    }

    @Test
    fun quizPracticeFiveQuestionsThenRetry() {
        val main = home()
        click(main, "クイズ")
        var quiz = top(main, "QuizFragment")
        val question = quiz.findViewById<TextView>(R.id.quiz_tv).text.toString()
        // The shown question is looked up in the answer table; unique() needs exactly one row with
        // that question.
        val row = dao().answerDao.queryBuilder().where(AnswerDao.Properties.Question.eq(question)).unique()
        val options = listOf(row.option1, row.option2, row.option3, row.option4)
        val explanation = quiz.findViewById<TextView>(R.id.explan_tv)
        // answer is 1-based, and answer % 3 always gives the index of another option. For example,
        // 1 gives index 1, 2 gives 2, 3 gives 0 and 4 gives 1, while the right indexes are 0, 1, 2
        // and 3.
        click(quiz, options[row.answer % 3]) // a wrong one: no explanation
        assertFalse(explanation.isShown)
        // answer - 1 turns the 1-based answer into the list index.
        click(quiz, options[row.answer - 1])
        assertTrue(explanation.isShown)
        assertEquals(row.explanation, explanation.text.toString())

        // From the first question, four Next clicks reach the fifth, and the quiz must still be
        // added.
        repeat(4) { quiz.findViewById<View>(R.id.next_quiz).performClick() }
        assertTrue(fragment(main, "QuizFragment").isAdded)
        // The fifth Next ends the round; afterwards only the retry choice and 毎日聖書 remain as
        // texts.
        quiz.findViewById<View>(R.id.next_quiz).performClick()
        idle()
        assertEquals(listOf("再挑戦する", "毎日聖書"), texts(main))
        click(main, "再挑戦する")
        quiz = top(main, "QuizFragment")
        // The new round's question is compared against every stored question rather than a single
        // row, since a different question may come up.
        assertTrue(dao().answerDao.loadAll().any { it.question == quiz.findViewById<TextView>(R.id.quiz_tv).text.toString() })
        assertTrue(texts(main).contains("聖書クイズ"))
    }

    @Test
    fun moshimoListOpensItsText() {
        val main = home()
        // Opens the moshimo list by posting the event with 7 on the default bus; idle lets its
        // subscriber act.
        EventBus.getDefault().post(HeaderGoDetailEvent(7))
        idle()
        val list = top(main, "MoshimoFragment")
        // The list must show exactly the stored titles, in loadAll order.
        assertEquals(dao().moshimoDao.loadAll().map { it.title }, texts(list))
        click(list, "もしも祈り方がわからなかったら")
        val detail = top(main, "ArticleDetailFragment")
        // The body is polled, while the title is checked once the body is there.
        waitFor("moshimo text") { has(detail, "祈りは、神との会話です。") }
        assertTrue(texts(detail).contains("もしも祈り方がわからなかったら"))
    }

    @Test
    fun churchSearchByAreaCountsAndPages() {
        val main = home()
        click(main, "教会検索")
        click(top(main, "SagashiFragment"), "関東")
        val search = top(main, "SagashiDetailFragment")
        click(search, "エリアを選択")
        // The area picker is the newest dialog. Its texts are the two buttons, the prefectures and
        // the cities of the selected prefecture.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("キャンセル", "OK", "東京都", "神奈川県", "新宿区", "千代田区", "八王子市"), texts(picker))
        // With no argument, pick() leaves the first prefecture and city, so the label then reads
        // 東京都 新宿区.
        pick()
        assertTrue(texts(search).contains("エリア: 東京都 新宿区"))

        ShadowToast.reset()
        search.findViewById<View>(R.id.search_iv).performClick()
        // 12 matches in total.
        toast("12 件該当しました")
        // The first page holds 10 of the 12 rows.
        waitFor("first page") { rows(search, R.id.sagashi_rv) == 10 }
        assertTrue(texts(search).contains("新宿恵み教会"))
        val rv = search.findViewById<RecyclerView>(R.id.sagashi_rv)
        // The second page fails while the API is down; the retry asks for it once more.
        failNextPageThenRetry(rv)
        // Ten first-page rows plus the two of the retried page give 12.
        waitFor("second page") { rows(search, R.id.sagashi_rv) == 12 }
        // One toast in all: neither the second page nor its failure shows another.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun churchSearchOtherPrefectureThenKeywordInGenreReplacesRows() {
        val main = home()
        click(main, "教会検索")
        click(top(main, "SagashiFragment"), "関東")
        val search = top(main, "SagashiDetailFragment")
        click(search, "エリアを選択")
        // Choosing 神奈川県 moves the city wheel to that prefecture's first city, 横浜市.
        pick("神奈川県")
        assertTrue(texts(search).contains("エリア: 神奈川県 横浜市"))
        ShadowToast.reset()
        search.findViewById<View>(R.id.search_iv).performClick()
        toast("1 件該当しました")
        assertTrue(texts(search).contains("横浜いのち教会"))

        // Keyword mode, another genre: the rows of the area search are replaced, not appended to.
        search.findViewById<View>(R.id.switch_iv).performClick()
        idle()
        click(search, "ジャンル: 教会")
        val genres = ShadowDialog.getLatestDialog().window!!.decorView
        // Selecting a genre alone does not close the dialog; OK applies it to the label checked
        // below.
        click(genres, "学校・幼稚園・神学校")
        click(genres, "OK")
        assertTrue(texts(search).contains("ジャンル: 学校・幼稚園・神学校"))
        search.findViewById<EditText>(R.id.search_et).setText("新宿")
        ShadowToast.reset()
        search.findViewById<View>(R.id.search_iv).performClick()
        toast("1 件該当しました")
        waitFor("keyword result") { has(search, "新宿ひかり幼稚園") }
        // A single row shows that the 横浜いのち教会 row of the area search was replaced.
        assertEquals(1, rows(search, R.id.sagashi_rv))
    }

    private fun seedFavourites() {
        // A null id lets greenDAO assign the key. The four rows are two JP, one EN and one PRAY,
        // and the PRAY row shows in neither list.
        dao().favItemDao.insert(FavItem(null, "創世記", "1", "はじめに、神は天と地を造られた。", "JP"))
        dao().favItemDao.insert(FavItem(null, "ヨハネによる福音書", "1", "はじめに言葉があった。", "JP"))
        dao().favItemDao.insert(FavItem(null, "Genesis", "1", "In the beginning God created the heaven and the earth.", "EN"))
        dao().favItemDao.insert(FavItem(null, "2025-01-01", "", "", "PRAY"))
    }

    private fun openFavourites(main: MainActivity): View {
        // Favourites are reached from the settings tab, tab 4.
        tab(main, 4)
        click(main, "お気に入り")
        return top(main, "FavFragment")
    }

    @Test
    fun favouritesFromSettingsListJpThenEn() {
        val main = home()
        seedFavourites()
        val fav = openFavourites(main)
        // The two version tabs come first. Each JP row shows the verse, then book-chapter, with
        // the later insert, ヨハネ, first.
        assertEquals(listOf("新共同訳", "KJV", "はじめに言葉があった。", "ヨハネによる福音書-1",
            "はじめに、神は天と地を造られた。", "創世記-1"), texts(fav))
        click(fav, "KJV")
        // KJV swaps in the single EN row.
        assertEquals(listOf("新共同訳", "KJV", "In the beginning God created the heaven and the earth.", "Genesis-1"), texts(fav))
    }

    /** Long-presses the list row that shows [text] and answers the confirm dialog with [answer]. */
    private fun longPressDelete(fav: View, text: String, answer: String) {
        // Finds the shown TextView with exactly this text. The !! fails the test if there is none.
        var row = find(fav) { it is TextView && it.isShown && it.text.toString() == text }!!
        // Climbs to the RecyclerView's direct child, the row view that takes the long click.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performLongClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(dialog).contains("選択した聖句を削除しますか？"))
        click(dialog, answer)
    }

    @Test
    fun favouriteDeletedOnlyAfterConfirm() {
        val main = home()
        seedFavourites()
        val fav = openFavourites(main)
        // Answering いいえ keeps both JP rows in the database.
        longPressDelete(fav, "はじめに、神は天と地を造られた。", "いいえ")
        assertEquals(2, dao().favItemDao.loadAll().count { it.version == "JP" })
        longPressDelete(fav, "はじめに、神は天と地を造られた。", "はい")
        assertEquals(listOf("はじめに言葉があった。"), dao().favItemDao.loadAll().filter { it.version == "JP" }.map { it.verse })
        // The list on screen drops the row as well as the table.
        assertEquals(listOf("新共同訳", "KJV", "はじめに言葉があった。", "ヨハネによる福音書-1"), texts(fav))
        longPressDelete(fav, "はじめに言葉があった。", "はい")
        // An emptied JP list shows the placeholder text.
        assertEquals(listOf("新共同訳", "KJV", "お気に入りはまだありません"), texts(fav))
        // The EN and PRAY rows remain.
        assertEquals(2, dao().favItemDao.loadAll().size)
    }
}
