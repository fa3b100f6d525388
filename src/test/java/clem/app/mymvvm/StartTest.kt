package clem.app.mymvvm

import clem.app.mymvvm.ui.ContentFragment
import clem.app.mymvvm.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun firstLaunchShowsWalkthroughThenHome() {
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
}
