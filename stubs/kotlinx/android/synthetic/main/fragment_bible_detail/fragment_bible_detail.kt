// Stands in for the kotlinx.android.synthetic properties of layout/fragment_bible_detail.xml (Fragment receiver).

package kotlinx.android.synthetic.main.fragment_bible_detail

import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.R
import kotlinx.android.synthetic.main.syntheticView

/**
 * Found anew on each read, while the plugin caches found views.
 */
val Fragment.timeline get() = syntheticView<RecyclerView>(R.id.timeline)
val Fragment.prev get() = syntheticView<ImageView>(R.id.prev)
val Fragment.next get() = syntheticView<ImageView>(R.id.next)
val Fragment.progress get() = syntheticView<ProgressBar>(R.id.progress)
