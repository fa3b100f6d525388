// Stands in for the kotlinx.android.synthetic properties of layout/fragment_firestore.xml (Fragment receiver).

package kotlinx.android.synthetic.main.fragment_firestore

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.R
import kotlinx.android.synthetic.main.syntheticView

/**
 * Each read searches the layout again, while the plugin caches found views per fragment.
 */
val Fragment.article_rv1 get() = syntheticView<RecyclerView>(R.id.article_rv1)
val Fragment.comment_rl get() = syntheticView<RelativeLayout>(R.id.comment_rl)
val Fragment.comment_et1 get() = syntheticView<EditText>(R.id.comment_et1)
val Fragment.anon_cb get() = syntheticView<CheckBox>(R.id.anon_cb)
val Fragment.save_iv2 get() = syntheticView<ImageView>(R.id.save_iv2)
val Fragment.progress get() = syntheticView<ProgressBar>(R.id.progress)
