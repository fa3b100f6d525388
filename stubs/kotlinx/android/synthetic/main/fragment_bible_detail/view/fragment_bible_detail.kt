// Stands in for the kotlinx.android.synthetic properties of layout/fragment_bible_detail.xml (View receiver).

package kotlinx.android.synthetic.main.fragment_bible_detail.view

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import clem.app.mymvvm.R

val View.timeline: RecyclerView get() = findViewById<RecyclerView>(R.id.timeline)
val View.prev: ImageView get() = findViewById<ImageView>(R.id.prev)
val View.next: ImageView get() = findViewById<ImageView>(R.id.next)
