// Stands in for the kotlinx.android.synthetic properties of layout/fragment_hoso.xml (Fragment receiver).

package kotlinx.android.synthetic.main.fragment_hoso

import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.R
import kotlinx.android.synthetic.main.syntheticView

/**
 * Found anew each read; the plugin caches found views.
 */
val Fragment.content_ll get() = syntheticView<LinearLayout>(R.id.content_ll)
val Fragment.recycler_view get() = syntheticView<RecyclerView>(R.id.recycler_view)
val Fragment.progress get() = syntheticView<ProgressBar>(R.id.progress)
