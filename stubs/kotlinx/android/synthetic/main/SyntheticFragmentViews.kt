// Stands in for the fragment view lookup that the kotlin-android-extensions plugin generated for
// kotlinx.android.synthetic: a view of the fragment's layout, or null once the fragment has none.
package kotlinx.android.synthetic.main

import android.view.View
import androidx.fragment.app.Fragment
import java.util.Optional

// The result keeps the platform type the plugin's properties had, so callers may use it directly
// or test it against null (`progress?.visibility`, `if (refresh != null)`).
internal fun <T : View> Fragment.syntheticView(id: Int) =
    Optional.ofNullable(view).map { it.findViewById<T>(id) }.orElse(null)
