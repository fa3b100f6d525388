package clem.app.mymvvm.ui

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import clem.app.mymvvm.R
import clem.app.mymvvm.event.AudioClickEvent
import clem.app.mymvvm.event.ScrollTopEvent
import clem.app.mymvvm.model.bean.Notice
import clem.app.mymvvm.model.bean.User
import clem.app.mymvvm.util.SPUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.lzf.easyfloat.interfaces.OnInvokeView
import org.greenrobot.eventbus.EventBus
import kotlin.reflect.KMutableProperty0

class MainActivity : BaseActivity() {

    //google登陆
    private val gso by lazy {
        GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(
                "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
            )
            .requestEmail()
            .build()
    }

    //广告
    private lateinit var mInterstitialAd: InterstitialAd

    var tabIndex = 0

    override fun onResume() {
        super.onResume()
    }

    inner class FloatInvoker : OnInvokeView {
        override fun invoke(view: View) {
            val textView = view.findViewById<ImageView>(R.id.textView)
            textView.setOnClickListener(AudioClickListener())
        }

        inner class AudioClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                // tabIndex is read at click time, so the event carries the tab current then, not
                // when the view was set up.
                EventBus.getDefault().post(AudioClickEvent(tabIndex))
            }
        }
    }

    private object ScrollTopClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            EventBus.getDefault().post(ScrollTopEvent())
        }
    }

    private object MediaPlayerProvider : () -> MediaPlayer {
        override fun invoke(): MediaPlayer = MediaPlayer()
    }

    private val mediaPlayer by lazy(MediaPlayerProvider)

    private lateinit var appUser: User

    private object HandlerProvider : () -> Handler {
        override fun invoke(): Handler = Handler()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first reads this property.
     */
    private val handler by lazy(HandlerProvider)

    // Shows the notice held in the second list entry, unless the user chose not to see it again
    private inner class NoticeObserver : Observer<Notice.DataBean> {
        override fun onChanged(t: Notice.DataBean) {
            if (t.list != null)
                // Index 1 is read below, so at least two entries are required; a null size counts
                // as 0 and skips the whole notice.
                if (t.list?.size ?: 0 > 1) {
                    when (t.list?.get(1)?.version) {
                        "2.3" -> {
                            t.list?.get(1)?.let {
                                // A null isMajorUpdate counts as false and shows nothing.
                                if (t.list?.get(1)?.isMajorUpdate ?: false)
                                    // Keyed by noticeId with a default of true, so each notice
                                    // keeps showing until "not show again" stores false under its
                                    // own id.
                                    if (SPUtils.get("share_data", "${it.noticeId}", true) as Boolean)
                                        if (t.list?.get(1)?.noticeEn?.contains("http") == true) {
                                            MaterialDialog(this@MainActivity).apply {
                                                // contains("http") was checked above, so indexOf is
                                                // never -1 here; only the text before the link is
                                                // shown.
                                                message(text = t.list?.get(1)?.noticeEn?.substring(0, t.list?.get(1)?.noticeEn?.indexOf("http")
                                                        ?: 0))
                                                positiveButton(R.string.not_show_again) {
                                                    SPUtils.put("share_data", "${t.list?.get(1)?.noticeId}", false)
                                                }
                                                negativeButton(R.string.ok) {
                                                    // The package name is everything after the first
                                                    // "=", e.g. "…details?id=com.a.b" gives "com.a.b".
                                                    // With no "=", indexOf gives -1 and the whole text
                                                    // is used.
                                                    val pkgName = t.list?.get(1)?.noticeEn?.substring(
                                                            (t.list?.get(1)?.noticeEn?.indexOf("=") ?: 0) + 1)
                                                    try {
                                                        // Without a market handler the exception is
                                                        // swallowed and the button just closes the dialog.
                                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkgName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                                    } catch (anfe: android.content.ActivityNotFoundException) {
                                                    }
                                                }
                                                show()
                                            }
                                        } else MaterialDialog(this@MainActivity).apply {
                                            message(text = t.list?.get(1)?.noticeEn)
                                            positiveButton(R.string.not_show_again) {
                                                SPUtils.put("share_data", "${t.list?.get(1)?.noticeId}", false)
                                            }
                                            show()
                                        }
                            }
                        }
                        else -> {
                            // Every version other than "2.3" shares this one fixed key, so
                            // dismissing once hides the update prompt for all of them.
                            if (SPUtils.get("share_data", "2.3", true) as Boolean)
                                MaterialDialog(this@MainActivity).apply {
                                    message(text = t.list?.get(1)?.descEn)
                                    positiveButton(R.string.update) {
                                        try {
                                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp")))
                                        } catch (anfe: java.lang.Exception) {
                                        }
                                    }
                                    negativeButton(R.string.not_show_again) {
                                        SPUtils.put("share_data", "2.3", false)
                                    }
                                    show()
                                }
                        }
                    }
                }
        }
    }

    /**
     * Reads and writes go straight to appUser; reading before it is set throws like any lateinit
     * access.
     */
    private inner class AppUserProperty(a: MainActivity) : KMutableProperty0<User> by a::appUser

    private inner class InterstitialAdProperty(a: MainActivity) : KMutableProperty0<InterstitialAd> by a::mInterstitialAd

}
