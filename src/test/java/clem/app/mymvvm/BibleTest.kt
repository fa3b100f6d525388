/*
 * Drives the Bible tab through the base class's launch, tab, click and pick helpers and checks the
 * verse texts on the BibleDetailFragment page after each action. page() looks the fragment up
 * again on every call, so each check reads the page as it stands after a step, pick or version
 * switch instead of holding stale views. Favourite checks read the favourites table through
 * GreenDaoManager, whose singleton the base class resets before each test, so every test starts
 * with an empty table.
 */
package clem.app.mymvvm

import android.content.Intent
import android.view.View
import clem.app.mymvvm.model.bean.FavItem
import clem.app.mymvvm.ui.BibleDetailFragment
import clem.app.mymvvm.ui.MainActivity
import clem.app.mymvvm.util.GreenDaoManager
import clem.app.mymvvm.view.advancedtextview.VerticalTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Bible tab: reading, picking, stepping, switching version, verse actions. */
class BibleTest : AppTest() {

    /**
     * Verses are matched whole against view texts, so these strings must equal the served text
     * exactly.
     */
    private val gen1 = "はじめに、神は天と地を造られた。"
    private val gen2 = "こうして天と地と、その中のすべてのものが出来上がった。"
    private val gen3 = "神が「光があれ」と言われると、光があった。"
    private val exo1 = "ヤコブと共にエジプトへ下ったイスラエルの子らの名は次のとおりである。"
    private val mat2 = "ヘロデ王の時代に、イエスはユダヤのベツレヘムで生まれた。そのとき、東の方から学者たちがエルサレムに来た。"
    private val jhn1 = "はじめに言葉があった。言葉は神と共にあり、言葉は神であった。"
    private val jhn2 = "三日目に、ガリラヤのカナで婚礼があり、イエスの母がそこにいた。"
    /**
     * A getter rather than a stored value, so each use reaches the DAO of the current
     * GreenDaoManager session.
     */
    private val favs get() = GreenDaoManager.getInstance().getmDaoSession().favItemDao

    /**
     * requireView throws if the fragment has no view yet, so the Bible tab must have been opened
     * first.
     */
    private fun page(main: MainActivity) = fragment(main, BibleDetailFragment::class.java.simpleName).requireView()

    /** Opens the Bible tab and waits until [verse] is on the page. */
    private fun bible(main: MainActivity = launch(), verse: String = gen1) = main.also {
        // Tab 1 is the Bible tab; the chapter comes from the backend on background threads, so
        // waitFor polls for up to ten seconds.
        tab(it, 1)
        waitFor(verse) { verse in texts(page(it)) }
    }

    private fun step(main: MainActivity, arrow: Int) {
        // The arrow is clicked by id because it has no text for click() to match; idle lets the
        // next chapter load before any assertion.
        page(main).findViewById<View>(arrow).performClick()
        idle()
    }

    /** A later launch: the splash shows its logo and then opens MainActivity by itself. */
    private fun relaunch(): MainActivity {
        val splash = splash()
        // peek leaves the started intent in place, so next() can still take it and open
        // MainActivity.
        waitFor("MainActivity") { shadowOf(splash).peekNextStartedActivity() != null }
        return next(splash)
    }

    @Test
    fun readsAChapterAndRemembersItAcrossALaunch() {
        val main = bible()
        assertTrue(texts(page(main)).containsAll(listOf("創世記", "1", "2", "3")))
        step(main, R.id.next)
        assertTrue(gen2 in texts(page(main)))
        // After one next step the page shows gen2; a relaunch must show gen2 again, so the last
        // chapter read is kept.
        bible(relaunch(), gen2)
    }

    @Test
    fun pickerChoosesBookAndChapterAndNextCrossesIntoTheNextBook() {
        val main = bible()
        click(page(main), "創世記")
        pick("マタイによる福音書", "2")
        assertTrue(texts(page(main)).containsAll(listOf("マタイによる福音書", mat2)))
        // From マタイ 2, next lands on ヨハネ 1, crossing into the following book.
        step(main, R.id.next)
        assertTrue(texts(page(main)).containsAll(listOf("ヨハネによる福音書", jhn1)))
    }

    @Test
    fun stepsStopAtBothEndsAndPrevCrossesBack() {
        val main = bible()
        // Prev on 創世記 1 stays put, because there is nothing before it.
        step(main, R.id.prev)
        assertTrue(gen1 in texts(page(main)))
        click(page(main), "創世記")
        pick("出エジプト記", "1")
        assertTrue(exo1 in texts(page(main)))
        // Prev from 出エジプト記 1 shows gen2, the last 創世記 chapter served; next from ヨハネ 2 stays on
        // jhn2, the end.
        step(main, R.id.prev)
        assertTrue(gen2 in texts(page(main)))
        click(page(main), "創世記")
        pick("ヨハネによる福音書", "2")
        step(main, R.id.next)
        assertTrue(jhn2 in texts(page(main)))
    }

    @Test
    fun switchingVersionInSettingsGoesBackToGenesisOne() {
        val main = bible()
        step(main, R.id.next)
        tab(main, 4)
        // Tapping the current version's label switches to KJV; the page then restarts at Genesis 1
        // although chapter 2 was open.
        click(main, "新共同訳")
        assertTrue("KJV" in texts(main))
        bible(main, "In the beginning God made the heavens and the earth.")
        assertTrue("Genesis 1" in texts(page(main)))
        step(main, R.id.next)
        assertTrue(texts(page(main)).any { it.startsWith("So the heavens and the earth") })
        tab(main, 4)
        // Switching back must show gen1 again, not the chapter read before.
        click(main, "KJV")
        bible(main)
    }

    @Test
    fun verseMenuFavouritesAndSharesTheVerse() {
        val main = bible()
        val verse = find(page(main)) { it is VerticalTextView && it.text.toString() == gen1 }!!
        // The first お気に入り shows one toast; the second must add none, so the count stays at 1 and
        // the table keeps one row.
        menu(verse, "お気に入り")
        assertEquals("お気に入りに追加しました", ShadowToast.getTextOfLatestToast())
        menu(verse, "お気に入り") // stored once only
        assertEquals(1, ShadowToast.shownToastCount())
        // Generated ids are set to null before comparing, so only the stored fields are checked.
        assertEquals(listOf(FavItem(null, "創世記", "1", gen1, "JP")), favs.loadAll().onEach { it.id = null })
        menu(verse, "共有")
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("共有する", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Sharing opens a chooser whose inner send intent carries the verse after the 毎日聖書 prefix.
        assertEquals("毎日聖書: $gen1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aVerseAlreadyStoredIsNotStoredAgain() {
        val main = bible()
        // The row goes straight into the DAO, so the duplicate check reads the table rather than
        // remembering menu taps; a different verse is still stored.
        favs.insert(FavItem(null, "創世記", "1", gen1, "JP"))
        menu(find(page(main)) { it is VerticalTextView && it.text.toString() == gen1 }!!, "お気に入り")
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(1, favs.count())
        menu(find(page(main)) { it is VerticalTextView && it.text.toString() == gen3 }!!, "お気に入り")
        assertEquals(2, favs.count())
    }
}
