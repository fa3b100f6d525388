package clem.app.mymvvm

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.ui.MainActivity
import clem.app.mymvvm.ui.SplashActivity
import clem.app.mymvvm.util.GreenDaoManager
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

/**
 * Starts the app the way a user does: the backend stand-in runs, SplashActivity is launched, the
 * walkthrough's finish button is pressed and MainActivity opens from the intent the splash starts.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: backend.ApiServer
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startBackend() {
        // Static state outlives Robolectric's per-test application: the default EventBus keeps the
        // last test's subscribers and GreenDaoManager its closed session.
        for (name in listOf("subscriptionsByEventType", "typesBySubscriber", "stickyEvents")) {
            EventBus::class.java.getDeclaredField(name).apply { isAccessible = true }
                .let { (it.get(EventBus.getDefault()) as MutableMap<*, *>).clear() }
        }
        GreenDaoManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        FirebaseFirestore.clearStore()
        FirebaseAuth.getInstance().signOut()
        restartBackend()
    }

    @After
    fun stopBackend() {
        controllers.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.shutdown()
    }

    fun app() = RuntimeEnvironment.getApplication()

    fun <T : Activity> start(c: ActivityController<T>): T {
        controllers += c
        return c.setup().get()
    }

    /** The splash of a first launch, with its walkthrough showing. */
    fun splash(): SplashActivity = start(Robolectric.buildActivity(SplashActivity::class.java))

    /** First launch: walkthrough, finish button, MainActivity on its home tab. */
    fun launch(): MainActivity {
        val splash = splash()
        while (button(splash.window.decorView, "始めましょう")?.isShown != true) click(splash, "→")
        click(splash, "始めましょう")
        return next(splash)
    }

    /** Opens the MainActivity that [from] started. */
    fun next(from: Activity): MainActivity {
        val intent = shadowOf(from).nextStartedActivity
        val main = start(Robolectric.buildActivity(MainActivity::class.java, intent))
        idle()
        return main
    }

    /** Runs the main looper for [ms] of clock time while background threads (HTTP, IO) finish. */
    fun idle(ms: Long = 600) {
        repeat((ms / 100).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    /** Idles until [done] holds, for at most ten seconds. */
    fun waitFor(what: String, done: () -> Boolean) {
        repeat(100) {
            if (done()) return
            idle(100)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Signs in from 設定 with the sign-in stand-in's account. */
    fun signIn(main: MainActivity) {
        tab(main, 4)
        click(main, "ログイン")
        val req = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, req.intent)
        waitFor("signed in") { texts(main).contains("ログアウト") }
    }

    fun tab(main: MainActivity, index: Int) {
        main.findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar).selectTab(index)
        idle()
    }

    fun fragment(main: MainActivity, tag: String): Fragment = main.supportFragmentManager.findFragmentByTag(tag)!!

    /** Texts of the views that are shown under [root]. */
    fun texts(root: View): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(a: Activity) = texts(a.window.decorView)

    fun find(root: View, match: (View) -> Boolean): View? {
        if (match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Clicks the shown view whose text is [text], or the clickable view that holds it; [settle] idles after. */
    fun click(root: View, text: String, settle: Boolean = true) {
        var v: View = find(root) { it is TextView && it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no '$text' in ${texts(root)}")
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        if (settle) idle()
    }

    fun click(a: Activity, text: String, settle: Boolean = true) = click(a.window.decorView, text, settle)

    /** Runs the main looper's tasks one at a time until [done] holds, so a test can act in between. */
    fun stepUntil(what: String, done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).runOneTask()
        }
        throw AssertionError("never $what")
    }

    /**
     * Has the next page of [rv] fail while the backend is down, then retries it with the backend
     * back, as the footer's tap does by binding the list's last row again.
     */
    fun failNextPageThenRetry(rv: RecyclerView) {
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        val last = adapter.itemCount - 1
        server.shutdown()
        rv.scrollToPosition(last)
        stepUntil("asking for the next page") { adapter.isLoading }
        waitFor("the next page failed") { !adapter.isLoading }
        restartBackend()
        adapter.notifyItemChanged(last)
    }

    /** Starts the backend stand-in again after a test shut it down. */
    fun restartBackend() {
        server = backend.ApiServer()
        server.start(Uri.parse(app().getString(R.string.api_base_url)).port)
    }

    fun button(root: View, text: String) = find(root) { it is Button && it.text.toString() == text } as Button?

    /** In the latest picker dialog (OptionsPicker stand-in): taps the rows [rows] in turn, then OK. */
    fun pick(vararg rows: String) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        for (row in rows) {
            val v = find(root) { it is TextView && it.isShown && it.text.toString() == row && it.parent is AdapterView<*> }
                ?: throw AssertionError("no row '$row' in ${texts(root)}")
            val list = v.parent as AdapterView<*>
            val at = list.getPositionForView(v)
            list.performItemClick(v, at, list.getItemIdAtPosition(at))
            idle()
        }
        click(root, "OK")
    }

    /** Long-presses [view] and picks [item] in the popup menu it opens. */
    fun menu(view: View, item: String) {
        view.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        menu.performIdentifierAction((0 until menu.size()).map(menu::getItem).first { it.title == item }.itemId, 0)
        idle()
    }
}
