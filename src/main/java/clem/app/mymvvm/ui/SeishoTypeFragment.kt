/*
 * Builds a sectioned list of Seisho records for one category passed in the arguments. It reads the
 * distinct parent titles for that category with raw SQL, then loads each parent's records through
 * the DAO query builder. The flat itemlist interleaves header rows (type 1) and record rows (type
 * 2), and the adapter, the pinned-header decoration and the click listener all index into this
 * same list. A tap on a record row posts a SeishoDetailEvent carrying that record on the default
 * EventBus.
 */
package clem.app.mymvvm.ui

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import clem.app.core.base.BaseFragment
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.adapter.BaseHeaderAdapter
import clem.app.mymvvm.event.SeishoDetailEvent
import clem.app.mymvvm.gen.SeishoDao
import clem.app.mymvvm.model.bean.PinnedHeaderEntity
import clem.app.mymvvm.model.bean.Seisho
import clem.app.mymvvm.util.GreenDaoManager
import com.chad.library.adapter.base.BaseViewHolder
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import java.util.Locale
import org.greenrobot.eventbus.EventBus

/**
 * A simple [Fragment] subclass.
 * Use the [SeishoTypeFragment.newSeishoTypeInstance] factory method to
 * create an instance of this fragment.
 */
class SeishoTypeFragment : BaseFragment() {

    companion object {
        /**
         * Bundle key under which newSeishoTypeInstance stores the category and initData reads it
         * back.
         */
        const val SEISHO_TYPE = "seisho_type"

        @JvmStatic
        fun newSeishoTypeInstance(type: String) = SeishoTypeFragment().apply {
            arguments = Bundle().apply {
                putString(SEISHO_TYPE, type)
            }
        }
    }

    /**
     * Category string. It stays empty if no arguments were set, and then the SQL matches only rows
     * whose type column equals an empty string.
     */
    private var type = ""

    /**
     * Shared by the adapter and the click listener, so a position reported by the adapter maps
     * straight to an entry here.
     */
    private var itemlist: MutableList<PinnedHeaderEntity<Seisho>> = mutableListOf()

    private var mAdapter: BaseHeaderAdapter<PinnedHeaderEntity<Seisho>>? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_seisho_type
    }

    override fun initData() {
        arguments?.let {
            type = it.getString(SEISHO_TYPE, "")
        }

        val columnName = SeishoDao.Properties.Parenttitle.columnName
        val tableName: String = GreenDaoManager.getInstance().getmDaoSession().seishoDao.tablename
        val columnLevel = SeishoDao.Properties.Typetitle.columnName
        // escape quotes so the type value cannot break out of the SQL literal
        val sql = "SELECT DISTINCT $columnName FROM $tableName WHERE $columnLevel = '${type.replace("'", "''")}'"
        val result: MutableList<String> = GreenDaoManager.listItem(GreenDaoManager.getInstance().getmDaoSession(), sql)
        // Worked example: parent titles [A, B], with two records under A and one under B, give
        // itemlist [header A, A1, A2, header B, B1] at positions 0 to 4.
        if (result.size > 0) {
            result.forEach { parentTitle ->
                if (!TextUtils.isEmpty(parentTitle)) {
                    itemlist.add(PinnedHeaderEntity(Seisho(), 1, parentTitle))
                }
                // This child query filters on parent title alone, not on the category.
                val list = GreenDaoManager.getInstance().getmDaoSession().seishoDao.queryBuilder().where(SeishoDao.Properties.Parenttitle.eq(parentTitle)).list()
                list.forEach {
                    // A missing title is replaced with a placeholder and set on the in-memory
                    // entity, so every record row has a non-empty title, both for display and for
                    // the click check below.
                    val title = if (!TextUtils.isEmpty(it.title)) it.title else "原稿紛失・掲載なし"
                    it.title = title
                    itemlist.add(PinnedHeaderEntity(it, 2, parentTitle))
                }
            }
        }

        mAdapter = object : BaseHeaderAdapter<PinnedHeaderEntity<Seisho>>(itemlist) {
            override fun addItemTypes() {
                addItemType(1, R.layout.def_section_head)
                addItemType(2, R.layout.item_section_content)
            }

            override fun convert(helper: BaseViewHolder, item: PinnedHeaderEntity<Seisho>) {
                when (helper.itemViewType) {
                    1 -> {
                        helper.setText(R.id.parent_title, item.pinnedHeaderName)
                    }
                    2 -> {
                        helper.setText(R.id.title, item.data.title)
                        helper.setVisible(R.id.chapter, !TextUtils.isEmpty(item.data.chapter))

                        if (!TextUtils.isEmpty(item.data.chapter)) {
                            // The check lowercases the URL first, so a URL containing .PDF still
                            // matches, and chapter 3 would then display as "3   PDF".
                            val isPdf = item.data.url.lowercase(Locale.getDefault()).contains(".pdf")
                            helper.setText(R.id.chapter, if (isPdf) item.data.chapter + "   PDF" else item.data.chapter)
                        }
                    }
                }
            }
        }

        with(requireView().findViewById<RecyclerView>(R.id.seisho_type_rv)) {
            layoutManager = LinearLayoutManager(App.CONTEXT, LinearLayoutManager.VERTICAL, false)
            // Pins rows of view type 1, the same type registered for headers in addItemTypes, so
            // changing one number requires changing the other.
            this.addItemDecoration(PinnedHeaderItemDecoration.Builder(1).create())
            adapter = mAdapter
        }

        //初始化点击事件，跳转详情页
        mAdapter?.setOnItemClickListener { _, _, position ->
            val item = itemlist[position]
            // Record rows always pass this check because their titles were filled in above.
            if (!TextUtils.isEmpty(item.data?.title)) {
                EventBus.getDefault().post(SeishoDetailEvent(item.data))
            }
        }
    }

    override fun initView() {
    }
}
