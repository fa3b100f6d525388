/*
 * Follows reading plans from the home header through the plan list, a plan's timeline of days and
 * a day's chapters, checking verses by their exact text. top<T> takes the most recently added
 * fragment of type T, so each helper acts on the newest screen of that kind. day clicks a day
 * label and waits for a verse before returning the page. step clicks an arrow and idles. The verse
 * fields serve both as expected texts and as wait conditions.
 */
package clem.app.mymvvm

import android.view.View
import clem.app.mymvvm.model.bean.FavItem
import clem.app.mymvvm.ui.MainActivity
import clem.app.mymvvm.ui.PlanDetailFragment
import clem.app.mymvvm.ui.PlanFragment
import clem.app.mymvvm.ui.TimelineFragment
import clem.app.mymvvm.util.GreenDaoManager
import clem.app.mymvvm.view.advancedtextview.VerticalTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Reading plans: PlanFragment → TimelineFragment → PlanDetailFragment. */
class PlanTest : AppTest() {

    private val mat1 = "ダビデの子、アブラハムの子、イエス・キリストの系図。"
    private val mat2 = "ヘロデ王の時代に、イエスはユダヤのベツレヘムで生まれた。そのとき、東の方から学者たちがエルサレムに来た。"
    private val jhn1 = listOf("はじめに言葉があった。言葉は神と共にあり、言葉は神であった。", "この言葉は、はじめに神と共にあった。", "すべてのものは、この方によって造られた。")
    private val jhn2 = listOf("三日目に、ガリラヤのカナで婚礼があり、イエスの母がそこにいた。", "イエスも弟子たちも、その婚礼に招かれた。")
    private val gen1 = "はじめに、神は天と地を造られた。"
    private val exo1 = "ヤコブと共にエジプトへ下ったイスラエルの子らの名は次のとおりである。"
    private val exo2 = "レビの家の一人の男が、レビの娘を妻に迎えた。"

    /** The home header's 通読プラン card: the plan list. */
    private fun plans(): MainActivity = launch().also { main ->
        waitFor("home header") { "通読プラン" in texts(main) }
        click(main, "通読プラン")
    }

    /**
     * last throws NoSuchElementException if no fragment of type T is attached.
     */
    private inline fun <reified T> top(main: MainActivity): View =
        main.supportFragmentManager.fragments.last { it is T }.requireView()

    /** Opens [day] of the shown timeline and waits for its first chapter, holding [verse]. */
    private fun day(main: MainActivity, day: String, verse: String): View {
        // The day label is clicked on the newest timeline, and the detail page is looked up only
        // afterwards.
        click(top<TimelineFragment>(main), day)
        val page = top<PlanDetailFragment>(main)
        waitFor(verse) { verse in texts(page) }
        return page
    }

    /**
     * Clicks a chapter arrow (R.id.next or R.id.prev) and lets the page update.
     */
    private fun step(page: View, arrow: Int) {
        page.findViewById<View>(arrow).performClick()
        idle()
    }

    @Test
    fun aPlanDayShowsItsChaptersAndTheProgressIsKept() {
        val main = plans()
        click(top<PlanFragment>(main), "52週間 新約聖書通読プラン")
        // The timeline lists the days and each day's reading.
        assertTrue(texts(top<TimelineFragment>(main)).containsAll(listOf("Day 1", "新約: マタイ1-2", "Day 3")))
        val page = day(main, "Day 1", mat1)
        assertTrue("マタイによる福音書" in texts(page))
        step(page, R.id.next)
        assertTrue(mat2 in texts(page))
        // Long-press menu on the verse's VerticalTextView, choosing お気に入り.
        menu(find(page) { it is VerticalTextView && it.text.toString() == mat2 }!!, "お気に入り")
        // Ids are cleared so the comparison ignores the generated key.
        val favs = GreenDaoManager.getInstance().getmDaoSession().favItemDao.loadAll().onEach { it.id = null }
        // The saved favourite holds the book, chapter "2", the verse text and "JP".
        assertEquals(listOf(FavItem(null, "マタイによる福音書", "2", mat2, "JP")), favs)
        main.onBackPressed()
        main.onBackPressed()
        idle()
        // After Day 1 is read, the plan list shows its progress as 33.33%.
        assertTrue("33.33%" in texts(top<PlanFragment>(main)))
    }

    @Test
    fun onlyReadDaysAndTheNextOneOpen() {
        val main = plans()
        click(top<PlanFragment>(main), "52週間 新約聖書通読プラン")
        click(top<TimelineFragment>(main), "Day 2")
        // Day 2 stays locked while Day 1 is unread: no detail page opens.
        assertTrue(main.supportFragmentManager.fragments.none { it is PlanDetailFragment })
        day(main, "Day 1", mat1)
        main.onBackPressed()
        idle()
        // Once Day 1 has been opened, Day 2 opens.
        day(main, "Day 2", mat2)
    }

    @Test
    fun aDayCutsVersesAndCrossesBooks() {
        // 13週間 day 1: ヨハネ1:2-2:1 and 創世記1-出エジプト記2.
        val main = plans()
        click(top<PlanFragment>(main), "13週間 聖書通読プラン")
        val page = day(main, "Day 1", jhn1[1])
        // The day starts at verse 2, so verse 1 is cut off.
        assertFalse(jhn1[0] in texts(page))
        step(page, R.id.prev)
        // prev on the day's first chapter stays on that chapter.
        assertTrue(jhn1[1] in texts(page))
        step(page, R.id.next)
        // The second chapter is cut after its first verse.
        assertTrue(jhn2[0] in texts(page) && jhn2[1] !in texts(page))
        step(page, R.id.next)
        assertTrue(texts(page).containsAll(listOf("創世記", gen1)))
        click(page, "創世記")
        // Picking a book and chapter from the 創世記 title jumps there within the same page.
        pick("出エジプト記", "1")
        assertTrue(exo1 in texts(page))
        step(page, R.id.next)
        step(page, R.id.next)
        assertTrue(exo2 in texts(page))
    }
}
