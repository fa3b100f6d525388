package clem.app.mymvvm.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import clem.app.core.base.BaseFragment
import clem.app.mymvvm.R
import clem.app.mymvvm.event.AudioClickEvent
import clem.app.mymvvm.event.AudioEvent
import clem.app.mymvvm.event.AudioPlayEvent
import clem.app.mymvvm.event.InitAudioEvent
import clem.app.mymvvm.model.bean.Articlebible

import kotlinx.android.synthetic.main.fragment_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

const val KEY_ARTICLE_SEISHO = "article_seisho"

fun newSeishoArticleDetailInstance(article: Articlebible): SeishoArticleDetailFragment {
    val fragment = SeishoArticleDetailFragment()
    val args = Bundle()
    args.putParcelable(KEY_ARTICLE_SEISHO, article)
    fragment.arguments = args
    return fragment
}

/**
 * A sermon: type 100 shows its stored text (or a note that there is none), type 101 a note whose
 * tap opens the PDF manuscript (picurl) in a browser. A sermon with audio brings up the floating
 * audio button, whose tap plays it.
 */
class SeishoArticleDetailFragment : BaseFragment() {
    private var audioUrl: String = ""

    override fun getLayoutResId(): Int = R.layout.fragment_detail

    override fun initView() {
        progress.visibility = View.GONE
        content_ll.visibility = View.VISIBLE
        arguments?.getParcelable<Articlebible>(KEY_ARTICLE_SEISHO)?.let { article ->
            if (!TextUtils.isEmpty(article.title)) {
                title_tv.visibility = View.VISIBLE
                title_tv.text = article.title
            }
            content_text.setHtml(article.content)
            if (article.type == 101) {
                content_text.setOnClickListener {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(article.picurl)))
                    } catch (e: ActivityNotFoundException) {
                        // Without a browser the note stays as it is.
                    }
                }
            }
            // audioUrl stays empty for a sermon without audio, so audio clicks then post nothing.
            article.audiourl?.let { audioUrl = it }
            if (!TextUtils.isEmpty(audioUrl)) {
                EventBus.getDefault().post(AudioPlayEvent(false))
                EventBus.getDefault().post(InitAudioEvent())
            }
        }
    }

    override fun initData() {}

    override fun onPause() {
        super.onPause()
        // Pairs with the false value posted when the sermon has audio.
        EventBus.getDefault().post(AudioPlayEvent(true))
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onAudioClickEvent(audioClickEvent: AudioClickEvent) {
        if (!TextUtils.isEmpty(audioUrl)) {
            EventBus.getDefault().post(AudioEvent(audioUrl))
        }
    }
}
