/*
 * Shows one reading plan as a timeline list: the plan number from the arguments picks one of
 * several lazily queried Plan lists and its saved scroll position, and both feed a
 * TimeLineAdapter. The lazy properties form a chain: planAdapter reads planList, which reads
 * planType and sets index. Because of that chain, planType must be set before the adapter is first
 * touched. From onStart until onDestroy it listens on the default EventBus for PlanDetailEvent and
 * redraws the whole list 200 ms later through its Handler.
 */
package clem.app.mymvvm.ui

import android.os.Bundle
import android.os.Handler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import clem.app.core.base.BaseFragment
import clem.app.mymvvm.R
import clem.app.mymvvm.adapter.TimeLineAdapter
import clem.app.mymvvm.event.PlanDetailEvent
import clem.app.mymvvm.gen.PlanDao
import clem.app.mymvvm.model.bean.Plan
import clem.app.mymvvm.util.GreenDaoManager
import clem.app.mymvvm.util.Preference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Bundle key shared by newTimelineInstance and initData.
 */
private const val PLAN_TYPE = "plan_type"

class TimelineFragment : BaseFragment() {
    private var planType = 0
    /**
     * Scroll position to restore; it is written only as a side effect of evaluating planList.
     */
    private var index = 0

    /**
     * Each list is queried at most once, on first access, and planList reads only the one that
     * matches planType.
     */
    private val planList1 by lazy { GreenDaoManager.getInstance().getmDaoSession().planDao.queryBuilder().where(PlanDao.Properties.Type.eq("plan1")).list() }
    private val planList2 by lazy { GreenDaoManager.getInstance().getmDaoSession().planDao.queryBuilder().where(PlanDao.Properties.Type.eq("plan1")).list() }
    private val planList3 by lazy { GreenDaoManager.getInstance().getmDaoSession().planDao.queryBuilder().where(PlanDao.Properties.Type.eq("plan2")).list() }
    private val planList4 by lazy { GreenDaoManager.getInstance().getmDaoSession().planDao.queryBuilder().where(PlanDao.Properties.Type.eq("plan3")).list() }
    private val planList5 by lazy { GreenDaoManager.getInstance().getmDaoSession().planDao.queryBuilder().where(PlanDao.Properties.Type.eq("plan4")).list() }
    private val planList6 by lazy { GreenDaoManager.getInstance().getmDaoSession().planDao.queryBuilder().where(PlanDao.Properties.Type.eq("plan5")).list() }
    private val planList7 by lazy { GreenDaoManager.getInstance().getmDaoSession().planDao.queryBuilder().where(PlanDao.Properties.Type.eq("plan6")).list() }
    private val planList8 by lazy { GreenDaoManager.getInstance().getmDaoSession().planDao.queryBuilder().where(PlanDao.Properties.Type.eq("plan7")).list() }
    /**
     * Saved positions per plan, read through Preference, with -1 when nothing is stored. This
     * class only reads them.
     */
    private var plan1 by Preference("plan1", -1)
    private var plan2 by Preference("plan2", -1)
    private var plan3 by Preference("plan3", -1)
    private var plan4 by Preference("plan4", -1)
    private var plan5 by Preference("plan5", -1)
    private var plan6 by Preference("plan6", -1)
    private var plan7 by Preference("plan7", -1)
    private var plan8 by Preference("plan8", -1)
    /**
     * Handler() binds to the Looper of whichever thread first evaluates this lazy property.
     */
    private val handler by lazy { Handler() }

    /**
     * Captures planType and planList when first created, so later changes to planType are not
     * seen.
     */
    private val planAdapter by lazy { TimeLineAdapter(planType, planList) }

    // Picks the list for the current plan type and takes over its saved scroll position
    private val planList by lazy {
        // Plan numbers 17 to 24 map to lists 1 to 8 and to preferences plan1 to plan8. Any other
        // value yields an empty list and leaves index at 0. For example, planType 19 sets index
        // from plan3 and returns planList3.
        when (planType) {
            17 -> {
                index = plan1
                planList1
            }
            18 -> {
                index = plan2
                planList2
            }
            19 -> {
                index = plan3
                planList3
            }
            20 -> {
                index = plan4
                planList4
            }
            21 -> {
                index = plan5
                planList5
            }
            22 -> {
                index = plan6
                planList6
            }
            23 -> {
                index = plan7
                planList7
            }
            24 -> {
                index = plan8
                planList8
            }
            else -> ArrayList<Plan>()
        }
    }

    companion object {
        @JvmStatic
        fun newTimelineInstance(planType: Int) = TimelineFragment().apply {
            arguments = Bundle().apply {
                putInt(PLAN_TYPE, planType)
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_timeline

    override fun initView() {

    }

    override fun initData() {
        arguments?.run {
            // Must run before the RecyclerView setup below, because assigning planAdapter is what
            // creates the adapter and planList from planType.
            planType = getInt(PLAN_TYPE)
        }
        view!!.findViewById<RecyclerView>(R.id.timeline).run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = planAdapter
            // index holds the saved position only because the adapter assignment above forced
            // planList to be evaluated, which set it.
            scrollToPosition(index)
        }
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check keeps repeated onStart calls from registering twice, which
        // EventBus rejects by throwing an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Drops any pending delayed refresh so it does not run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe
    fun onPlanListEvent(planListEvent: PlanDetailEvent) {
        handler.postDelayed({
            planAdapter.notifyDataSetChanged()
        }, 200)
    }
}
