/*
 * Checks MainActivity's shell: the five bottom-bar tabs, the double back press that exits, the
 * notice dialog at startup, night mode, and the floating audio button. A tab's fragment is found
 * by a tag equal to its simple class name, and it counts as shown when it isVisible. The audio
 * tests register one playable source with ShadowMediaPlayer before launching. They then look for a
 * showing MediaController among the windows held by the shadow window manager.
 */
package clem.app.mymvvm

import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import clem.app.mymvvm.event.GoDetailEvent
import clem.app.mymvvm.model.bean.Articlebible
import clem.app.mymvvm.ui.BibleDetailFragment
import clem.app.mymvvm.ui.ContentFragment
import clem.app.mymvvm.ui.MainActivity
import clem.app.mymvvm.ui.MeFragment
import clem.app.mymvvm.ui.PrayFragment
import clem.app.mymvvm.ui.QAFragment
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.util.DataSource

class MainActivityTest : AppTest() {

    /**
     * The list order matches the bar's tab indices: the test checks that tab(main, i) shows
     * tags[i].
     */
    private val tags = listOf(ContentFragment::class, BibleDetailFragment::class, PrayFragment::class,
        QAFragment::class, MeFragment::class).map { it.java.simpleName }

    /**
     * Keeps the order of tags. Exactly one entry is expected whenever a single tab is on screen.
     */
    private fun shownTabs(main: MainActivity) =
        tags.filter { main.supportFragmentManager.findFragmentByTag(it)?.isVisible == true }

    private fun color(id: Int) = app().getColor(id)

    /**
     * The cast throws if no label with this text is in the bar.
     */
    private fun barLabel(main: MainActivity, text: String) =
        find(main.findViewById(R.id.bottom_navigation_bar)) { it is TextView && it.text == text } as TextView

    /**
     * Returns null while the audio button is not in the activity's layout.
     */
    private fun audioButton(main: MainActivity): View? = main.findViewById<View>(R.id.textView)

    @Test
    fun bottomBarShowsOneTabAtATimeAndBackTwiceExits() {
        val main = launch()
        assertTrue(texts(main).containsAll(listOf("ホーム", "聖書", "祈り", "Q&A", "設定")))
        assertEquals(listOf(tags[0]), shownTabs(main))
        // Walks from index 4 down to 0, so the test ends on home, where back presses lead to
        // exiting.
        for (i in tags.indices.reversed()) {
            tab(main, i)
            assertEquals(listOf(tags[i]), shownTabs(main))
        }
        main.onBackPressed()
        assertEquals("もう一度戻るボタンを押すとアプリを終了します", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // The second press, right after the toast, finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun noticeShowsAtEachStartUntilNotShowAgain() {
        val main = launch()
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(1, ShadowDialog.getShownDialogs().size) // once, though the first launch recreates
        assertTrue(texts(dialog.window!!.decorView).contains("Version 2.3 adds the church search. Please update the app. "))
        click(dialog.window!!.decorView, "OK")
        // OK opens the store page given by this market link.
        assertEquals("market://details?id=com.example.otherapp", shadowOf(main).nextStartedActivity.dataString)

        // OK only closes it: the next start shows it again, until "not show again" is chosen.
        start(Robolectric.buildActivity(MainActivity::class.java))
        // Waits for a dialog other than the first one, which is the notice shown at this start.
        waitFor("the notice again") { ShadowDialog.getLatestDialog() != dialog }
        dialog = ShadowDialog.getLatestDialog()
        click(dialog.window!!.decorView, "今後表示しない")
        assertFalse(dialog.isShowing)
        // The choice is stored as false under key "23" in share_data. The default of true means
        // the notice is still shown.
        assertFalse(app().getSharedPreferences("share_data", 0).getBoolean("23", true))

        val third = start(Robolectric.buildActivity(MainActivity::class.java))
        // Waiting until the notice data has been answered makes sure the absence of a new dialog
        // below is not just a matter of timing.
        waitFor("the notice answered") { third.mViewModel.mNoticeLiveData.value != null }
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun nightModeFromSettingsSwitchesTheAppAndTheBar() {
        val main = launch()
        val home = fragment(main, ContentFragment::class.java.simpleName).view!!
        // Reads the resource the ads_iv drawable was created from. It is null while that view or
        // drawable is missing.
        val adIcon = { (find(home) { it.id == R.id.ads_iv } as ImageView?)?.drawable?.let { shadowOf(it).createdFromResId } }
        waitFor("the feed") { adIcon() == R.mipmap.ic_home_remove_ad }
        tab(main, 4)
        val me = fragment(main, MeFragment::class.java.simpleName).view!!
        // In day mode the setting's label reads デイモード; clicking it turns night mode on and changes
        // the label to ナイトモード.
        click(me, "デイモード")
        assertTrue(texts(me).contains("ナイトモード"))
        assertEquals(color(R.color.night_active), barLabel(main, "設定").currentTextColor)
        assertEquals(color(R.color.night_inactive), barLabel(main, "ホーム").currentTextColor)
        assertEquals(color(R.color.night), main.findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar).backgroundColor)

        tab(main, 0)
        // In night mode the home header shows the other remove-ads icon.
        assertEquals(R.mipmap.ic_home_remove_ad0, adIcon())

        tab(main, 4)
        click(me, "ナイトモード")
        // Back in day mode, the selected tab label uses colorAccent again.
        assertEquals(color(R.color.colorAccent), barLabel(main, "設定").currentTextColor)
    }

    /** Only [url] can be played: the player fails on any other source. */
    private fun playable(url: String) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60000, 100))

    /**
     * The MediaController shows in its own window, outside the activity's view tree, so every
     * window view is searched.
     */
    private fun controllerShown(main: MainActivity) = Shadow.extract<ShadowWindowManagerImpl>(main.windowManager)
        .views.any { w -> find(w) { it is MediaController && it.isShowing } != null }

    @Test
    fun audioButtonOnBibleTabPlaysTheChapterAndSettingsHideIt() {
        // The app must request exactly this URL for the Bible chapter, or playback fails.
        playable("http://localhost/audio/jp/GEN_1.mp3")
        val main = launch()
        // Checking with != true passes whether the button is absent or only hidden.
        assertTrue(audioButton(main)?.isShown != true)
        tab(main, 1)
        waitFor("the chapter") { texts(main).contains("創世記") }
        assertTrue(audioButton(main)!!.isShown)

        audioButton(main)!!.performClick()
        waitFor("playback") { main.isPlaying }
        assertTrue(controllerShown(main))

        tab(main, 4)
        // The button stays on the settings tab, until the アイコン表示 setting hides it there and on the
        // Bible tab.
        assertTrue(audioButton(main)!!.isShown)
        click(fragment(main, MeFragment::class.java.simpleName).view!!, "アイコン表示")
        assertFalse(audioButton(main)!!.isShown)
        tab(main, 1)
        assertFalse(audioButton(main)!!.isShown)
    }

    @Test
    fun audioButtonOnAnArticlePlaysItsAudio() {
        val url = "http://localhost:8089/audio/asa/2025-06-05.mp3"
        playable(url)
        val main = launch()
        tab(main, 1)
        waitFor("the chapter") { texts(main).contains("創世記") }
        tab(main, 0)
        // Home shows no audio button, even after the Bible tab showed one.
        assertFalse(audioButton(main)!!.isShown)
        // A type-8 article carries audio, so opening it brings the audio button back.
        EventBus.getDefault().post(GoDetailEvent(Articlebible().apply {
            type = 8; title = "新しい一日を迎えて"; content = "<p>朝の放送</p>"; audiourl = url
        }, false))
        waitFor("the audio button") { audioButton(main)?.isShown == true }
        audioButton(main)!!.performClick()
        waitFor("playback") { main.isPlaying }
        assertTrue(controllerShown(main))
    }
}
