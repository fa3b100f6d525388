// Stands in for the kotlinx.android.synthetic properties of layout/fragment_detail.xml (View receiver).

package kotlinx.android.synthetic.main.fragment_detail.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.R
import clem.app.mymvvm.view.CornerLayout
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * A view that is not found throws here, while the plugin's platform-typed property gives null.
 */
val View.progress: ProgressBar get() = findViewById<ProgressBar>(R.id.progress)
val View.content_ll: LinearLayout get() = findViewById<LinearLayout>(R.id.content_ll)
val View.title_tv: TextView get() = findViewById<TextView>(R.id.title_tv)
val View.bible_iv: ImageView get() = findViewById<ImageView>(R.id.bible_iv)
val View.content_text: HtmlTextView get() = findViewById<HtmlTextView>(R.id.content_text)
val View.divider: View get() = findViewById<View>(R.id.divider)
val View.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)
val View.next_cl: CornerLayout get() = findViewById<CornerLayout>(R.id.next_cl)
val View.progress_tv: TextView get() = findViewById<TextView>(R.id.progress_tv)
