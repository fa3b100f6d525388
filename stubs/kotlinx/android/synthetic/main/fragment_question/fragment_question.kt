// Stands in for the kotlinx.android.synthetic properties of layout/fragment_question.xml (Fragment receiver).

package kotlinx.android.synthetic.main.fragment_question

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import clem.app.mymvvm.R
import kotlinx.android.synthetic.main.syntheticView

/**
 * Each read searches the layout again, while the plugin caches found views until onDestroyView.
 */
val Fragment.shin get() = syntheticView<LinearLayout>(R.id.shin)
val Fragment.jp_iv get() = syntheticView<ImageView>(R.id.jp_iv)
val Fragment.nin get() = syntheticView<LinearLayout>(R.id.nin)
val Fragment.en_iv get() = syntheticView<ImageView>(R.id.en_iv)
val Fragment.edit_iv get() = syntheticView<ImageView>(R.id.edit_iv)
val Fragment.refresh get() = syntheticView<SwipeRefreshLayout>(R.id.refresh)
val Fragment.article_rv get() = syntheticView<RecyclerView>(R.id.article_rv)
val Fragment.progress get() = syntheticView<ProgressBar>(R.id.progress)
