// Stands in for the kotlinx.android.synthetic properties of layout/fragment_moshimo.xml (View receiver).

package kotlinx.android.synthetic.main.fragment_moshimo.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.R

val View.moshimo_rv: RecyclerView get() = findViewById<RecyclerView>(R.id.moshimo_rv)
