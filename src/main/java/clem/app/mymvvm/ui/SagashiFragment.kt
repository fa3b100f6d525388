/*
 * Shows eight region cards, and on a tap posts a SagashiEvent carrying that region's Japanese name
 * over the default EventBus. Whichever subscriber handles the event decides what follows. The
 * fragment keeps no state and reads no arguments.
 */
package clem.app.mymvvm.ui

import androidx.cardview.widget.CardView
import clem.app.core.base.BaseFragment
import clem.app.mymvvm.R
import clem.app.mymvvm.event.SagashiEvent
import org.greenrobot.eventbus.EventBus

class SagashiFragment : BaseFragment() {
    companion object {
        /**
         * Returns a plain instance; no Bundle is attached, since nothing is read back.
         */
        @JvmStatic
        fun newSagashiInstance(): SagashiFragment {
            return SagashiFragment()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_sagashi
    }

    /**
     * Each listener posts a fixed string, so subscribers must match these exact texts; editing a
     * label here changes what they receive. Needs the fragment's view to exist when called,
     * because of view!!.
     */
    override fun initView() {
        view!!.findViewById<CardView>(R.id.hokaido).setOnClickListener {
            val dist = "北海道"
            EventBus.getDefault().post(SagashiEvent(dist))
        }
        view!!.findViewById<CardView>(R.id.tohoku).setOnClickListener {
            val dist = "東北"
            EventBus.getDefault().post(SagashiEvent(dist))
        }
        view!!.findViewById<CardView>(R.id.kanto).setOnClickListener {
            val dist = "関東"
            EventBus.getDefault().post(SagashiEvent(dist))
        }
        view!!.findViewById<CardView>(R.id.chubu).setOnClickListener {
            val dist = "中部"
            EventBus.getDefault().post(SagashiEvent(dist))
        }
        view!!.findViewById<CardView>(R.id.kinki).setOnClickListener {
            val dist = "近畿"
            EventBus.getDefault().post(SagashiEvent(dist))
        }
        view!!.findViewById<CardView>(R.id.chugoku).setOnClickListener {
            val dist = "中国"
            EventBus.getDefault().post(SagashiEvent(dist))
        }
        view!!.findViewById<CardView>(R.id.shigoku).setOnClickListener {
            val dist = "四国"
            EventBus.getDefault().post(SagashiEvent(dist))
        }
        view!!.findViewById<CardView>(R.id.kyushu).setOnClickListener {
            // This card joins two regions into one label with a middle dot, and subscribers
            // receive it as a single value.
            val dist = "九州・沖縄"
            EventBus.getDefault().post(SagashiEvent(dist))
        }
    }

    /**
     * No data to load; the cards are wired in initView.
     */
    override fun initData() {
    }
}
