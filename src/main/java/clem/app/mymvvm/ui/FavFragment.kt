/*
 * Shows the favourite entries saved in the local GreenDao database, filtered by a version field of
 * "JP" or "EN", in a RecyclerView with an empty-state text. `version` is the shared state: it
 * picks which query `initData` runs and which cached list a long-press delete reads from.
 * `initData` rebuilds `itemlist` in place and keeps the reversed query result in `favJp` or
 * `favEn`, so that adapter positions map back to stored entities. Deleting an entry or switching
 * tabs calls `initData` again, so the screen always reflects the database.
 */
package clem.app.mymvvm.ui

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import clem.app.core.base.BaseFragment
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.adapter.MultipleItemQuickAdapter
import clem.app.mymvvm.gen.FavItemDao
import clem.app.mymvvm.model.bean.FavItem
import clem.app.mymvvm.model.bean.MultipleItem
import clem.app.mymvvm.util.GreenDaoManager

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.fragment_fav.*

class FavFragment : BaseFragment() {
    // The adapter is built on this same list instance, and `initData` clears and refills it rather
    // than replacing it.
    var itemlist: MutableList<MultipleItem> = mutableListOf()
    // Holds the reversed JP query result, so its indexes line up with the adapter rows while
    // `version` is "JP".
    private lateinit var favJp: MutableList<FavItem>
    private lateinit var favEn: MutableList<FavItem>
    // Only "JP" and "EN" are acted on; any other value leaves the list empty and shows the empty
    // text.
    var version:String = "JP"

    // Lazy, so the adapter is created on first access in `initView` and bound to `itemlist`.
    private val multipleItemAdapter: MultipleItemQuickAdapter by lazy {
        MultipleItemQuickAdapter(App.CONTEXT, itemlist, MultipleItemQuickAdapter.FAV)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fav
    }

    override fun initView() {
        val mManager = LinearLayoutManager(App.CONTEXT)
        fav_rv.layoutManager = mManager
        fav_rv.adapter = multipleItemAdapter

        // A long-press asks for confirmation, and returning true consumes the event. The delete
        // relies on `initData` having already filled the list for the current version.
        multipleItemAdapter.setOnItemLongClickListener { adapter, view, position ->
            MaterialDialog(mActivity).show {
                message(text = "選択した聖句を削除しますか？")
                positiveButton(R.string.hai, null) {
                    if(version == "JP"){
                        // The position indexes favJp directly because favJp holds the same
                        // reversed query result the adapter rows were built from, in the same
                        // order.
                        GreenDaoManager.getInstance().getmDaoSession().delete(favJp[position])
                        initData()
                    }
                    if(version == "EN"){
                        GreenDaoManager.getInstance().getmDaoSession().delete(favEn[position])
                        initData()
                    }
                }
                negativeButton(R.string.iie)
            }
            true
        }

        // Switching tabs swaps which indicator icon is visible and then reloads from the database.
        jp.setOnClickListener {
            version = "JP"
            jp_iv.visibility = View.VISIBLE
            en_iv.visibility = View.INVISIBLE
            initData()
        }

        en.setOnClickListener {
            version = "EN"
            jp_iv.visibility = View.INVISIBLE
            en_iv.visibility = View.VISIBLE
            initData()
        }
    }

    // Reverses the query order, so rows A, B, C come back and are shown as C, B, A. Long-pressing
    // position 0 then deletes C.
    override fun initData() {
        itemlist.clear()
        if(version=="JP"){
            val daoSession = GreenDaoManager.getInstance().getmDaoSession()
            val queryBuilder = daoSession.favItemDao.queryBuilder()
            val favItems = queryBuilder.where(FavItemDao.Properties.Version.eq("JP")).list()
            favItems.reverse()
            favJp = favItems
            favItems.forEach {
                itemlist.add(
                    MultipleItem(10, it)
                )
            }
        }
        if(version=="EN"){
            val daoSession = GreenDaoManager.getInstance().getmDaoSession()
            val queryBuilder = daoSession.favItemDao.queryBuilder()
            val favItems = queryBuilder.where(FavItemDao.Properties.Version.eq("EN")).list()
            favItems.reverse()
            favEn = favItems
            favItems.forEach {
                itemlist.add(
                    MultipleItem(10, it)
                )
            }
        }
        // When nothing matches, the RecyclerView is hidden instead of being handed the empty list.
        if (itemlist.size == 0) {
            empty_tv.visibility = View.VISIBLE
            fav_rv.visibility = View.GONE
        } else {
            empty_tv.visibility = View.GONE
            fav_rv.visibility = View.VISIBLE
            multipleItemAdapter.replaceData(itemlist)
        }
    }

    companion object {
        @JvmStatic
        fun newFavInstance() = FavFragment()
    }
}
