package clem.app.mymvvm

import android.widget.ImageView
import clem.app.mymvvm.model.bean.FavItem
import clem.app.mymvvm.ui.ContentFragment
import clem.app.mymvvm.ui.MainActivity
import clem.app.mymvvm.ui.SplashActivity
import clem.app.mymvvm.util.GreenDaoManager
import clem.app.mymvvm.view.WaveDrawable
import jonathanfinerty.once.Once
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StartTest : AppTest() {

    private fun db() = GreenDaoManager.getInstance().getmDaoSession()

    /** A later launch: the splash shows the logo and, with no ad loaded, opens MainActivity. */
    private fun laterLaunch(): MainActivity {
        val splash = splash()
        assertTrue(splash.findViewById<ImageView>(R.id.logo_iv).drawable is WaveDrawable)
        assertFalse(texts(splash).contains("聖書を学ぶ"))
        waitFor("MainActivity to start") { shadowOf(splash).peekNextStartedActivity() != null }
        return next(splash)
    }

    @Test
    fun firstLaunchShowsWalkthroughThenHome() {
        // The database can't be written (a folder stands at its path): the splash says so and
        // closes, and the next launch extracts it.
        val blocked = app().getDatabasePath("images").apply { mkdirs() }
        val failed = splash()
        waitFor("the splash to close") { failed.isFinishing }
        assertEquals("データベースを準備できませんでした。もう一度起動してください。", ShadowToast.getTextOfLatestToast())
        blocked.delete()
        val splash = splash()
        assertTrue(texts(splash).contains("聖書を学ぶ"))
        click(splash, "→")
        click(splash, "→")
        assertTrue(texts(splash).contains("祈りを捧げる"))
        click(splash, "始めましょう")
        val main = next(splash)
        assertTrue(app().getDatabasePath("images").length() > 0)
        assertTrue(fragment(main, ContentFragment::class.java.simpleName).isVisible)
        assertTrue(texts(main).contains("ホーム"))
    }

    @Test
    fun laterLaunchShowsLogoAndReusesTheDatabase() {
        launch()
        db().moshimoDao.deleteAll()
        val main = laterLaunch()
        assertTrue(fragment(main, ContentFragment::class.java.simpleName).isVisible)
        assertEquals(0, db().moshimoDao.count())
    }

    @Test
    fun newDatabaseIsExtractedAgainKeepingFavourites() {
        launch()
        db().favItemDao.insert(FavItem(null, "創世記", "1", "初めに、神は天地を創造された。", "JP"))
        db().moshimoDao.deleteAll()
        Once.clearDone(SplashActivity.DB_UPDATE) // an update brings a new database
        laterLaunch()
        assertEquals("データベースが更新されています。完了するまでお待ちください。", ShadowToast.getTextOfLatestToast())
        assertTrue(db().moshimoDao.count() > 0)
        assertEquals(listOf("初めに、神は天地を創造された。"), db().favItemDao.loadAll().map { it.verse })
        assertTrue(Once.beenDone(SplashActivity.DB_UPDATE))

        // With no favourites to keep, the session moves to the new file all the same.
        db().favItemDao.deleteAll()
        db().moshimoDao.deleteAll()
        Once.clearDone(SplashActivity.DB_UPDATE)
        laterLaunch()
        assertTrue(db().moshimoDao.count() > 0)
    }
}
