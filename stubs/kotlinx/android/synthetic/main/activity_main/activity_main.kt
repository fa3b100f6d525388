// Stands in for the kotlinx.android.synthetic properties of layout/activity_main.xml (Activity receiver).

package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import clem.app.mymvvm.R
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A missing view throws here, while the plugin's platform-typed property gives null and caches the
 * views it finds.
 */
val Activity.bottom_navigation_bar: BottomNavigationBar get() = findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar)
val Activity.fab: FloatingActionButton get() = findViewById<FloatingActionButton>(R.id.fab)
val Activity.close_iv: ImageView get() = findViewById<ImageView>(R.id.close_iv)
val Activity.remove_ads_iv: ImageView get() = findViewById<ImageView>(R.id.remove_ads_iv)
val Activity.my_template: TemplateView get() = findViewById<TemplateView>(R.id.my_template)
val Activity.section_iv: ImageView get() = findViewById<ImageView>(R.id.section_iv)
