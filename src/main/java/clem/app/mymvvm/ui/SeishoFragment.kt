/*
 * Shows a menu of twelve cards and turns a tap on any of them into a SeishoEvent, posted on the
 * default EventBus with a fixed label for that card. It keeps no state and loads no data.
 * Whichever subscriber is registered for SeishoEvent decides what happens next.
 */
package clem.app.mymvvm.ui

import androidx.cardview.widget.CardView
import clem.app.core.base.BaseFragment
import clem.app.mymvvm.R
import clem.app.mymvvm.event.SeishoEvent
import org.greenrobot.eventbus.EventBus

/**
 * A simple [Fragment] subclass.
 * Use the [SeishoFragment.newSeishoInstance] factory method to
 * create an instance of this fragment.
 */
class SeishoFragment : BaseFragment() {

    /**
     * Factory with no arguments: the fragment needs no bundle because every label it posts is
     * fixed in initView.
     */
    companion object {
        @JvmStatic
        fun newSeishoInstance() = SeishoFragment()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_seisho
    }

    override fun initData() {

    }

    /**
     * Looks each card up in the inflated view, so it must run after the view exists, since
     * requireView throws an IllegalStateException otherwise. Cards type1 to type12 map one-to-one
     * to the labels below. The label string is the only thing a subscriber receives, so editing a
     * label changes what the receiver sees.
     */
    override fun initView() {
        requireView().findViewById<CardView>(R.id.type1).setOnClickListener { EventBus.getDefault().post(SeishoEvent("旧約聖書")) }
        requireView().findViewById<CardView>(R.id.type2).setOnClickListener { EventBus.getDefault().post(SeishoEvent("新約聖書")) }
        requireView().findViewById<CardView>(R.id.type3).setOnClickListener { EventBus.getDefault().post(SeishoEvent("説教")) }
        requireView().findViewById<CardView>(R.id.type4).setOnClickListener { EventBus.getDefault().post(SeishoEvent("アブラハム物語")) }
        requireView().findViewById<CardView>(R.id.type5).setOnClickListener { EventBus.getDefault().post(SeishoEvent("ヨセフ物語")) }
        requireView().findViewById<CardView>(R.id.type6).setOnClickListener { EventBus.getDefault().post(SeishoEvent("ルツ物語")) }
        requireView().findViewById<CardView>(R.id.type7).setOnClickListener { EventBus.getDefault().post(SeishoEvent("ダビデ物語")) }
        requireView().findViewById<CardView>(R.id.type8).setOnClickListener { EventBus.getDefault().post(SeishoEvent("ナアマン物語")) }
        requireView().findViewById<CardView>(R.id.type9).setOnClickListener { EventBus.getDefault().post(SeishoEvent("エステル物語")) }
        requireView().findViewById<CardView>(R.id.type10).setOnClickListener { EventBus.getDefault().post(SeishoEvent("ヨブ物語")) }
        requireView().findViewById<CardView>(R.id.type11).setOnClickListener { EventBus.getDefault().post(SeishoEvent("預言者ヨナ物語")) }
        requireView().findViewById<CardView>(R.id.type12).setOnClickListener { EventBus.getDefault().post(SeishoEvent("ペトロ物語")) }

    }
}
