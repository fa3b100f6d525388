// Stands in for the kotlinx.android.synthetic properties of layout/fragment_fav.xml (Fragment receiver).

package kotlinx.android.synthetic.main.fragment_fav

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.R
import kotlinx.android.synthetic.main.syntheticView

/**
 * Each read searches again, while the plugin keeps a per-fragment view cache.
 */
val Fragment.jp get() = syntheticView<LinearLayout>(R.id.jp)
val Fragment.jp_iv get() = syntheticView<ImageView>(R.id.jp_iv)
val Fragment.en get() = syntheticView<LinearLayout>(R.id.en)
val Fragment.en_iv get() = syntheticView<ImageView>(R.id.en_iv)
val Fragment.fav_rv get() = syntheticView<RecyclerView>(R.id.fav_rv)
val Fragment.empty_tv get() = syntheticView<TextView>(R.id.empty_tv)
