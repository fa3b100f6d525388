// Stands in for the kotlinx.android.synthetic properties of layout/fragment_sagashi_detail.xml (Fragment receiver).

package kotlinx.android.synthetic.main.fragment_sagashi_detail

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.R
import kotlinx.android.synthetic.main.syntheticView

/**
 * Each read looks the view up again, while the plugin caches found views per fragment until
 * onDestroyView.
 */
val Fragment.switch_iv get() = syntheticView<ImageView>(R.id.switch_iv)
val Fragment.area get() = syntheticView<LinearLayout>(R.id.area)
val Fragment.area_tv get() = syntheticView<TextView>(R.id.area_tv)
val Fragment.search_et get() = syntheticView<EditText>(R.id.search_et)
val Fragment.search_iv get() = syntheticView<ImageView>(R.id.search_iv)
val Fragment.genre get() = syntheticView<LinearLayout>(R.id.genre)
val Fragment.genre_tv get() = syntheticView<TextView>(R.id.genre_tv)
val Fragment.sagashi_rv get() = syntheticView<RecyclerView>(R.id.sagashi_rv)
val Fragment.progress get() = syntheticView<ProgressBar>(R.id.progress)
