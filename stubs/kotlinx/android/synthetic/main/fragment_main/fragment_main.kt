// Stands in for the kotlinx.android.synthetic properties of layout/fragment_main.xml (Fragment receiver).

package kotlinx.android.synthetic.main.fragment_main

import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import clem.app.mymvvm.R
import kotlinx.android.synthetic.main.syntheticView

/**
 * Found anew each read; the plugin caches found views.
 */
val Fragment.refresh get() = syntheticView<SwipeRefreshLayout>(R.id.refresh)
val Fragment.content_rv get() = syntheticView<RecyclerView>(R.id.content_rv)
val Fragment.progress get() = syntheticView<ProgressBar>(R.id.progress)
