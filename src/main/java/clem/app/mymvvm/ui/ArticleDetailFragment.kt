/*
 * Shows one article passed in as a parcelable argument and coordinates audio with other components
 * over the default EventBus. initView reads the article 300 ms later, trims marker-delimited tails
 * from its content, picks plain or HTML text by type and may post audio events. The fragment stays
 * on the bus from onStart to onDestroy, so any click event it gets resends the stored audio URL,
 * and onPause posts AudioPlayEvent(true).
 */
package clem.app.mymvvm.ui

import android.os.Bundle
import android.os.Handler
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

/**
 * newArticleDetailInstance writes and initView reads under this one key.
 */
const val KEY_ARTICLE = "article"
fun newArticleDetailInstance(article: Articlebible): ArticleDetailFragment {
    return ArticleDetailFragment().apply {
        arguments = Bundle().apply {
            putParcelable(KEY_ARTICLE, article)
        }
    }
}

class ArticleDetailFragment  : BaseFragment() {
    private val handler :Handler by lazy { Handler() }
    /**
     * Stays empty until the delayed block finds a non-empty audio URL.
     */
    private var audioUrl: String =""
    override fun initView() {
        // The 300 ms delay runs on the main thread; onDestroyView removes pending callbacks so this
        // never runs without the view, and a new view posts it again.
        handler.postDelayed({
            progress.visibility = View.GONE
            content_ll.visibility = View.VISIBLE
            arguments?.getParcelable<Articlebible>(KEY_ARTICLE)?.let {
                // Each trim below reassigns this local, and the article keeps its full text.
                var content = it.content
                    it.audiourl?.let {
                        audioUrl = it
                        if(!TextUtils.isEmpty(audioUrl)){
                            EventBus.getDefault().post(AudioPlayEvent(false))
                        }
                    }
                    // Cut off the trailing mail footer
                    if(content.contains("mikotoba.org") && content.contains("-*-*-*-*-*-*-")){
                        // lastIndexOf keeps earlier separators: in "a-*-*-*-*-*-*-b-*-*-*-*-*-*-c"
                        // only "-*-*-*-*-*-*-c" is cut.
                        val numIndex = content.lastIndexOf("-*-*-*-*-*-*-")
                        content = content.substring(0 , numIndex)
                    }

                    if(content.contains("※御言葉メールのスケジュール")){
                        // Drops the first occurrence of the marker and everything after it.
                        content = content.substring(0 , content.indexOf("※御言葉メールのスケジュール"))
                    }
                    when(it.type){
                        8 -> {
                            // For type 8, content containing this marker string shows a fixed
                            // plain-text notice instead of HTML.
                            if(content.contains("山田太郎")){
                                content_text.text = "原稿はありませんが、音声放送をお楽しみください。"
                            }else{
                                content_text.setHtml(content)
                            }
                        }
                        else -> {
                            content_text.setHtml(content)
                        }
                    }

                    when(it.type){
                        0 ,8 -> {
                            // Types 0 and 8 post this even when no audio URL was found.
                            EventBus.getDefault().post(InitAudioEvent())
                        }
                    }

                    // && binds tighter than ||, so types 8 and 99 show the title even when it is
                    // empty, while type 0 needs a non-empty title.
                    if(!TextUtils.isEmpty(it.title) && it.type == 0 || it.type == 8 || it.type == 99){
                        title_tv.visibility = View.VISIBLE
                        title_tv.text = it.title
                    }
                }
            },300)
        }

    override fun getLayoutResId(): Int  = R.layout.fragment_detail


    override fun initData() {}

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(AudioPlayEvent(true))
    }


    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        handler.removeCallbacksAndMessages(null)
    }
    override fun onStart() {
        super.onStart()
        // onStart can run many times, and EventBus throws if the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe
    fun onAudioClickEvent(audioClickEvent: AudioClickEvent) {
        // Clicks before the delayed block runs, or for articles without audio, send nothing.
        if(!TextUtils.isEmpty(audioUrl)) {
            EventBus.getDefault().post(AudioEvent(audioUrl))
        }
    }
}
