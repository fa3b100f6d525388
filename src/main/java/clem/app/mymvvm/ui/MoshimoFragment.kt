/*
 * Shows every row of the moshimo table as a two-column staggered grid, and turns a tap into a
 * detail request sent over EventBus. initData wraps each row as a view type 9 MultipleItem in
 * itemlist and hands the list to the adapter, which was built over that same list. The click
 * handler reads itemlist by adapter position, so the adapter's data and itemlist must keep the
 * same order. A tap copies the entry's title and content into a new Articlebible before it is
 * posted.
 */
package clem.app.mymvvm.ui

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import clem.app.core.base.BaseFragment
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.adapter.MultipleItemQuickAdapter
import clem.app.mymvvm.event.GoDetailEvent
import clem.app.mymvvm.model.bean.Articlebible
import clem.app.mymvvm.model.bean.MultipleItem
import clem.app.mymvvm.util.GreenDaoManager

import kotlinx.android.synthetic.main.fragment_moshimo.view.*

import org.greenrobot.eventbus.EventBus

class MoshimoFragment : BaseFragment() {

    var itemlist = mutableListOf<MultipleItem>()

    private val multipleItemAdapter: MultipleItemQuickAdapter by lazy {
        MultipleItemQuickAdapter(App.CONTEXT, itemlist, MultipleItemQuickAdapter.MOSHIMO)
    }


    /**
     * The table is queried only on first access, so later reads reuse the same loaded list.
     */
    private val moshimo  by lazy {
        val mDaoSession = GreenDaoManager.getInstance().getmDaoSession()
        return@lazy mDaoSession.moshimoDao.loadAll()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_moshimo

    override fun initView() {

        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        view!!.moshimo_rv.layoutManager = staggeredGridLayoutManager
        view!!.moshimo_rv.adapter = multipleItemAdapter

        // Position indexes itemlist directly, so it assumes no header items shift the adapter
        // positions.
        multipleItemAdapter.setOnItemClickListener { adapter, view, position ->

            val moshimo = itemlist[position].moshimo
            var articlebible = Articlebible()

            articlebible.content = moshimo.content
            articlebible.title = moshimo.title
            articlebible.type = 99
            EventBus.getDefault().post(GoDetailEvent(articlebible,false))
        }
    }


    override fun initData() {

        for (m in moshimo) {

            // 9 is the moshimo item view type
            itemlist.add(MultipleItem(9, m))

        }

        multipleItemAdapter.replaceData(itemlist)
    }

    companion object {
        @JvmStatic
        fun newMoshimoInstance() = MoshimoFragment()
    }
}
