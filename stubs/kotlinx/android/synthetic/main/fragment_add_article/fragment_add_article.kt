// Stands in for the kotlinx.android.synthetic properties of layout/fragment_add_article.xml (Fragment receiver).

package kotlinx.android.synthetic.main.fragment_add_article

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import clem.app.mymvvm.R
import kotlinx.android.synthetic.main.syntheticView

/**
 * Each read looks the view up again, while the plugin caches found views per fragment until
 * onDestroyView.
 */
val Fragment.scroll_v get() = syntheticView<ScrollView>(R.id.scroll_v)
val Fragment.header_tv get() = syntheticView<TextView>(R.id.header_tv)
val Fragment.hint_tv get() = syntheticView<TextView>(R.id.hint_tv)
val Fragment.username_et get() = syntheticView<EditText>(R.id.username_et)
val Fragment.anon_cb get() = syntheticView<CheckBox>(R.id.anon_cb)
val Fragment.choose_iv get() = syntheticView<ImageView>(R.id.choose_iv)
val Fragment.take_photo_iv get() = syntheticView<ImageView>(R.id.take_photo_iv)
val Fragment.selected_iv get() = syntheticView<ImageView>(R.id.selected_iv)
val Fragment.save_iv2 get() = syntheticView<ImageView>(R.id.save_iv2)
val Fragment.progress get() = syntheticView<ProgressBar>(R.id.progress)
