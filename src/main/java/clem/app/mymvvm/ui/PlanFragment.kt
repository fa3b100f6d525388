/*
 * Shows eight reading-plan cards with a progress percentage for each, and lets the user open a
 * plan or read an explanatory dialog. Each percentage comes from a stored position held in a
 * preference, divided by the size of a list of Plan rows loaded from greenDAO. Tapping a card
 * posts a PlanEvent with a number for some other subscriber to handle. The fragment registers with
 * EventBus in onStart and unregisters in onDestroy. While registered, a PlanDetailEvent re-runs
 * the same percentage pass that initView does.
 */
package clem.app.mymvvm.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import clem.app.core.base.BaseFragment
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.event.PlanDetailEvent
import clem.app.mymvvm.event.PlanEvent
import clem.app.mymvvm.gen.PlanDao
import clem.app.mymvvm.util.GreenDaoManager
import clem.app.mymvvm.util.Preference

import cn.like.nightmodel.NightModelManager

import com.afollestad.materialdialogs.MaterialDialog

import java.text.NumberFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PlanFragment : BaseFragment() {

    /**
     * Each plan position is an Int persisted under a key equal to its property name. The default
     * -1 means "not started", and getPercentage treats any other value as a zero-based position.
     */
    private var plan1 by Preference("plan1", -1)
    private var plan2 by Preference("plan2", -1)
    private var plan3 by Preference("plan3", -1)
    private var plan4 by Preference("plan4", -1)
    private var plan5 by Preference("plan5", -1)
    private var plan6 by Preference("plan6", -1)
    private var plan7 by Preference("plan7", -1)
    private var plan8 by Preference("plan8", -1)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_plan
    }

    companion object {
        @JvmStatic
        fun newPlanInstance(): PlanFragment {
            return PlanFragment()
        }

    }


    override fun initData() {
    }

    override fun initView() {

        // Only the night theme swaps the question icon; in day mode the layout's own image is
        // kept.
        if (NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT)) {
            view!!.findViewById<ImageView>(R.id.question_iv).setImageResource(R.mipmap.wd_ic_bible_questions0)
        }

        // Tapping the header opens a dialog whose body is the R.string.why text.
        view!!.findViewById<TextView>(R.id.head_tv).setOnClickListener {

            MaterialDialog(mActivity)
                .title(text = "なぜ聖書通読か？")
            .message(R.string.why)
            .positiveButton(R.string.ok)
            .show()
        }

        // Each card posts its own fixed number, 17 through 24 in card order; nothing in this class
        // reacts to these events.
        view!!.findViewById<CardView>(R.id.type1).setOnClickListener {
            EventBus.getDefault().post(PlanEvent(17))
        }
        view!!.findViewById<CardView>(R.id.type2).setOnClickListener {
            EventBus.getDefault().post(PlanEvent(18))
        }
        view!!.findViewById<CardView>(R.id.type3).setOnClickListener {
            EventBus.getDefault().post(PlanEvent(19))
        }
        view!!.findViewById<CardView>(R.id.type4).setOnClickListener {
            EventBus.getDefault().post(PlanEvent(20))
        }
        view!!.findViewById<CardView>(R.id.type5).setOnClickListener {
            EventBus.getDefault().post(PlanEvent(21))
        }
        view!!.findViewById<CardView>(R.id.type6).setOnClickListener {
            EventBus.getDefault().post(PlanEvent(22))
        }
        view!!.findViewById<CardView>(R.id.type7).setOnClickListener {
            EventBus.getDefault().post(PlanEvent(23))
        }
        view!!.findViewById<CardView>(R.id.type8).setOnClickListener {
            EventBus.getDefault().post(PlanEvent(24))
        }


        // Each card's preference position is paired with one lazy list, and that list's size is
        // the denominator.
        getPercentage(plan1,view!!.findViewById(R.id.p1_tv),planList1.size.toFloat())
        getPercentage(plan2,view!!.findViewById(R.id.p2_tv),planList2.size.toFloat())
        getPercentage(plan3,view!!.findViewById(R.id.p3_tv),planList3.size.toFloat())
        getPercentage(plan4,view!!.findViewById(R.id.p4_tv),planList4.size.toFloat())
        getPercentage(plan5,view!!.findViewById(R.id.p5_tv),planList5.size.toFloat())
        getPercentage(plan6,view!!.findViewById(R.id.p6_tv),planList6.size.toFloat())
        getPercentage(plan7,view!!.findViewById(R.id.p7_tv),planList7.size.toFloat())
        getPercentage(plan8,view!!.findViewById(R.id.p8_tv),planList8.size.toFloat())


    }

    // Shows the progress (plan + 1) / size as a percentage once a plan has been started
    private fun getPercentage(plan :Int,tv :TextView,size: Float){
        // If the plan has not been started, the TextView is not touched, so it keeps whatever
        // visibility the layout gives it. Example: plan 9 and size 40 give 10 / 40 = 0.25, which
        // is formatted as 25.00% in a typical locale. A size of 0 makes the float division yield
        // Infinity rather than throw.
        if(plan>-1){
            tv.visibility = View.VISIBLE
            val formatter = NumberFormat.getPercentInstance()
            formatter.minimumFractionDigits = 2
            tv.text = formatter.format((plan+1)/size)
        }
    }

    /**
     * Each query runs on first access and its result is then cached for this fragment instance.
     * Later refreshes therefore reuse the same size and only re-read the preference positions.
     * Rows are selected by exact match on the Type column.
     */
    private val planList1 by lazy {
        (GreenDaoManager.getInstance().mDaoSession.planDao.queryBuilder()
                .where(PlanDao.Properties.Type.eq("plan1")).list()
                )
    }
    private val planList2 by lazy {
        (GreenDaoManager.getInstance().mDaoSession.planDao.queryBuilder()
                .where(PlanDao.Properties.Type.eq("plan1")).list()
                )
    }

    private val planList3 by lazy {
        (GreenDaoManager.getInstance().mDaoSession.planDao.queryBuilder()
                .where(PlanDao.Properties.Type.eq("plan2")).list()
                )
    }

    private val planList4 by lazy {
        (GreenDaoManager.getInstance().mDaoSession.planDao.queryBuilder()
                .where(PlanDao.Properties.Type.eq("plan3")).list()
                )
    }

    private val planList5 by lazy {
        (GreenDaoManager.getInstance().mDaoSession.planDao.queryBuilder()
                .where(PlanDao.Properties.Type.eq("plan4")).list()
                )
    }

    private val planList6 by lazy {
        (GreenDaoManager.getInstance().mDaoSession.planDao.queryBuilder()
                .where(PlanDao.Properties.Type.eq("plan5")).list()
                )
    }

    private val planList7 by lazy {
        (GreenDaoManager.getInstance().mDaoSession.planDao.queryBuilder()
                .where(PlanDao.Properties.Type.eq("plan6")).list()
                )
    }
    private val planList8 by lazy {
        (GreenDaoManager.getInstance().mDaoSession.planDao.queryBuilder()
                .where(PlanDao.Properties.Type.eq("plan7")).list()
                )
    }

    /**
     * The handler has no threadMode, so EventBus runs it on the thread that posts the event. It
     * calls view!!, so it throws if it runs while the fragment has no view.
     */
    @Subscribe
    fun onPlanListEvent(planListEvent: PlanDetailEvent) {
        getPercentage(plan1,view!!.findViewById(R.id.p1_tv),planList1.size.toFloat())
        getPercentage(plan2,view!!.findViewById(R.id.p2_tv),planList2.size.toFloat())
        getPercentage(plan3,view!!.findViewById(R.id.p3_tv),planList3.size.toFloat())
        getPercentage(plan4,view!!.findViewById(R.id.p4_tv),planList4.size.toFloat())
        getPercentage(plan5,view!!.findViewById(R.id.p5_tv),planList5.size.toFloat())
        getPercentage(plan6,view!!.findViewById(R.id.p6_tv),planList6.size.toFloat())
        getPercentage(plan7,view!!.findViewById(R.id.p7_tv),planList7.size.toFloat())
        getPercentage(plan8,view!!.findViewById(R.id.p8_tv),planList8.size.toFloat())
    }
    /**
     * The isRegistered check prevents unregistering a subscriber that was never registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }
    /**
     * Registration is guarded because onStart can run several times, and EventBus throws if the
     * same subscriber registers twice.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }



}
