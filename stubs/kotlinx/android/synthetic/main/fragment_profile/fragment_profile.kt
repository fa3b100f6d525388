// Stands in for the kotlinx.android.synthetic properties of layout/fragment_profile.xml (Fragment receiver).

package kotlinx.android.synthetic.main.fragment_profile

import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import clem.app.mymvvm.R
import kotlinx.android.synthetic.main.syntheticView

/**
 * Looked up on every read, while the plugin caches found views per fragment.
 */
val Fragment.save_iv get() = syntheticView<ImageView>(R.id.save_iv)
val Fragment.avatar_iv get() = syntheticView<ImageView>(R.id.avatar_iv)
val Fragment.choose_iv get() = syntheticView<ImageView>(R.id.choose_iv)
val Fragment.take_photo_iv get() = syntheticView<ImageView>(R.id.take_photo_iv)
val Fragment.username_et get() = syntheticView<EditText>(R.id.username_et)
val Fragment.church_et get() = syntheticView<EditText>(R.id.church_et)
val Fragment.city_et get() = syntheticView<EditText>(R.id.city_et)
val Fragment.year_et get() = syntheticView<EditText>(R.id.year_et)
