// Stands in for the kotlinx.android.synthetic properties of layout/fragment_me.xml (View receiver).

package kotlinx.android.synthetic.main.fragment_me.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import clem.app.mymvvm.R

/**
 * Each property here throws when its id is not found under the receiver view, while the plugin's
 * properties have platform types and give null, so a caller's null test never sees null.
 */
val View.avatar_iv: ImageView get() = findViewById<ImageView>(R.id.avatar_iv)
val View.username_tv: TextView get() = findViewById<TextView>(R.id.username_tv)
val View.google_signin: LinearLayout get() = findViewById<LinearLayout>(R.id.google_signin)
val View.login_tv: TextView get() = findViewById<TextView>(R.id.login_tv)
val View.progress: ProgressBar get() = findViewById<ProgressBar>(R.id.progress)
val View.profile_iv: ImageView get() = findViewById<ImageView>(R.id.profile_iv)
val View.pray_ll: LinearLayout get() = findViewById<LinearLayout>(R.id.pray_ll)
val View.pray_iv: ImageView get() = findViewById<ImageView>(R.id.pray_iv)
val View.question_ll: LinearLayout get() = findViewById<LinearLayout>(R.id.question_ll)
val View.aquestion_iv: ImageView get() = findViewById<ImageView>(R.id.aquestion_iv)
val View.comment_ll: LinearLayout get() = findViewById<LinearLayout>(R.id.comment_ll)
val View.comment_iv: ImageView get() = findViewById<ImageView>(R.id.comment_iv)
val View.change_bible: LinearLayout get() = findViewById<LinearLayout>(R.id.change_bible)
val View.change_bible_iv: ImageView get() = findViewById<ImageView>(R.id.change_bible_iv)
val View.change_bible_tv: TextView get() = findViewById<TextView>(R.id.change_bible_tv)
val View.audio_icon: LinearLayout get() = findViewById<LinearLayout>(R.id.audio_icon)
val View.audio_icon_iv: ImageView get() = findViewById<ImageView>(R.id.audio_icon_iv)
val View.audio_icon_tv: TextView get() = findViewById<TextView>(R.id.audio_icon_tv)
val View.change_mode: LinearLayout get() = findViewById<LinearLayout>(R.id.change_mode)
val View.change_mode_iv: ImageView get() = findViewById<ImageView>(R.id.change_mode_iv)
val View.change_mode_tv: TextView get() = findViewById<TextView>(R.id.change_mode_tv)
val View.change_plan: LinearLayout get() = findViewById<LinearLayout>(R.id.change_plan)
val View.change_plan_iv: ImageView get() = findViewById<ImageView>(R.id.change_plan_iv)
val View.fav: LinearLayout get() = findViewById<LinearLayout>(R.id.fav)
val View.fav_iv: ImageView get() = findViewById<ImageView>(R.id.fav_iv)
val View.donation: LinearLayout get() = findViewById<LinearLayout>(R.id.donation)
val View.donation_iv: ImageView get() = findViewById<ImageView>(R.id.donation_iv)
val View.ads: LinearLayout get() = findViewById<LinearLayout>(R.id.ads)
val View.ads_iv: ImageView get() = findViewById<ImageView>(R.id.ads_iv)
val View.share: LinearLayout get() = findViewById<LinearLayout>(R.id.share)
val View.share_iv: ImageView get() = findViewById<ImageView>(R.id.share_iv)
val View.rate: LinearLayout get() = findViewById<LinearLayout>(R.id.rate)
val View.rate_iv: ImageView get() = findViewById<ImageView>(R.id.rate_iv)
