/*
 * Runs under Robolectric with native graphics, so the screenshot holds real drawing, and can also
 * be started from the command line: main runs the class through JUnitCore and turns the result
 * into the exit code. The server listens on the port taken from the api_base_url string, so the
 * app's requests reach it, and the finally block shuts it down once the run ends. find and texts
 * walk the view tree depth-first: run uses find to locate buttons by their text and texts to print
 * what is on screen.
 */
package clem.app.mymvvm

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import clem.app.mymvvm.ui.MainActivity
import clem.app.mymvvm.ui.SplashActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.FileOutputStream

/**
 * The start (not a test): runs the backend stand-in, launches SplashActivity as a user would, presses
 * the walkthrough's finish button on a first launch, follows it to MainActivity's home tab, prints
 * the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun run() {
        val server = backend.ApiServer()
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).port)
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // find ignores visibility, so the finish button is found while it is still hidden. The
            // loop below presses → until it is shown.
            val finish = find(splash.window.decorView) { it is Button && it.text == "始めましょう" }
            println("SPLASH: " + texts(splash.window.decorView).joinToString(" | "))
            while (!finish!!.isShown) find(splash.window.decorView) { it is Button && it.text == "→" }!!.performClick()
            finish.performClick()
            // The intent the splash screen started is used to build MainActivity, so the activity
            // gets the same extras.
            val intent = shadowOf(splash).nextStartedActivity
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            // Twenty rounds of 100 ms each give asynchronous loads time to land. Each idle runs
            // the tasks posted to the main looper.
            repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
            val root = main.window.decorView
            println("SCREEN: " + texts(root).joinToString(" | "))
            // createBitmap rejects a width or height of zero, which a root that was never laid out
            // would have.
            val b = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(b))
            // The target directory must already exist, or FileOutputStream throws.
            FileOutputStream("target/screen.png").use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } finally {
            server.shutdown()
        }
    }

    private fun find(v: View, p: (View) -> Boolean): View? {
        // Checks the view before its children (pre-order) and returns the first match. Hidden
        // views are included.
        if (p(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), p)?.let { return it }
        return null
    }

    /**
     * A view that is not VISIBLE hides its whole subtree. Buttons are TextViews, so their labels
     * count; blank texts are dropped.
     */
    private fun texts(v: View): List<String> =
        if (v.visibility != View.VISIBLE) emptyList()
        else if (v is TextView) listOf(v.text.toString()).filter { it.isNotBlank() }
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else emptyList()

    companion object {
        // Exits with 0 only when every test in Launch passes.
        @JvmStatic fun main(args: Array<String>) { System.exit(if (JUnitCore.runClasses(Launch::class.java).wasSuccessful()) 0 else 1) }
    }
}
