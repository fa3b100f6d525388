// Stands in for the kotlinx.android.synthetic properties of layout/fragment_detail.xml (Fragment receiver).

package kotlinx.android.synthetic.main.fragment_detail

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import clem.app.mymvvm.R
import kotlinx.android.synthetic.main.syntheticView
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Looked up on every read, while the plugin caches found views.
 */
val Fragment.progress get() = syntheticView<ProgressBar>(R.id.progress)
val Fragment.content_ll get() = syntheticView<LinearLayout>(R.id.content_ll)
val Fragment.title_tv get() = syntheticView<TextView>(R.id.title_tv)
val Fragment.content_text get() = syntheticView<HtmlTextView>(R.id.content_text)
