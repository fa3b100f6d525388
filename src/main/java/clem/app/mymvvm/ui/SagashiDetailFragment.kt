/*
 * Looks up church entries under a chosen genre, either by an area picked from a local GreenDao
 * table or by free-text keyword, and lists the results ten per page. initData must run first: it
 * sets the default genre and fills the two index-aligned picker lists for the district passed in
 * the arguments. initView wires the genre dialog, the area picker, the mode switch, the search
 * button and load-more, and each of these sends requests to the view model. startObserve receives
 * the results and either replaces or extends itemlist, which the adapter displays. The handlers
 * and observers share page, loadmore and lastIsSearch: a search resets them, and load-more raises
 * page and sets loadmore.
 */
package clem.app.mymvvm.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import clem.app.core.base.BaseVMFragment
import clem.app.core.ext.longToast
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.adapter.MultipleItemQuickAdapter
import clem.app.mymvvm.gen.JapanDao
import clem.app.mymvvm.model.bean.ChurchInfo
import clem.app.mymvvm.model.bean.ChurchInfoBean
import clem.app.mymvvm.model.bean.MultipleItem
import clem.app.mymvvm.model.viewmodel.SagashiModel
import clem.app.mymvvm.util.GreenDaoManager
import clem.app.mymvvm.util.KeyBoardUtil

import cn.like.nightmodel.NightModelManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

import kotlinx.android.synthetic.main.fragment_sagashi_detail.*

fun newSagashiDetailInstance(dist: String): SagashiDetailFragment {
    // The district is stored under DIST; initData reads it back and falls back to its own default
    // when the key is absent.
    val fragment = SagashiDetailFragment()
    val args = Bundle()
    args.putString(SagashiDetailFragment.DIST, dist)
    fragment.arguments = args
    return fragment
}

class SagashiDetailFragment : BaseVMFragment<SagashiModel>() {

    /**
     * False means area mode, with the area picker shown; true means keyword mode, with the text
     * field shown. Only switch_iv flips it.
     */
    private var isSearch = false
    // isSearch as it was at the last search: load-more pages that search after a mode switch.
    private var lastIsSearch = false
    /**
     * The result observer reads this to choose between replacing the list (false, a fresh search)
     * and appending to it (true, a further page).
     */
    var loadmore = false
    /**
     * The lazy adapter is built around this same list, so the observer mutates it and then hands
     * it back through replaceData.
     */
    var itemlist = mutableListOf<MultipleItem>()
    /**
     * One-based page number; every request asks for 10 rows of this page.
     */
    private var page = 1
    /**
     * initData sets this to the first genre, and the dialog can change it; the !! uses in the
     * search handlers depend on that.
     */
    var genreStr: String? = null
    var genres = arrayListOf("教会", "学校・幼稚園・神学校", "特別集会奉仕者", "医療・福祉", "冠婚葬祭", "各種団体", "教団教派", "宿泊・研修施設", "お店・企業・その他")
    private var province: String? = null
    private var village: String? = null
    private var dist: String? = null
    /**
     * Picker data: options2Items[i] holds the villages of the city at options1Items[i], so both
     * lists must stay index-aligned.
     */
    private val options1Items = mutableListOf<String>()
    private val options2Items = mutableListOf<List<String>>()

    override fun providerVMClass(): Class<SagashiModel>? = SagashiModel::class.java

    override fun initView() {

        // The screen starts in area mode, matching isSearch = false.
        search_et.visibility = View.GONE
        area.visibility = View.VISIBLE

        if (NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT)) {
            search_iv.setImageResource(R.mipmap.ic_read_search0)
            switch_iv.setImageResource(R.mipmap.ic_wd_each_followed0)
        } else {
            search_iv.setImageResource(R.mipmap.ic_read_search)
            switch_iv.setImageResource(R.mipmap.ic_wd_each_followed)
        }

        area.setOnClickListener {
            showPickerView()
        }

        genre.setOnClickListener {
            MaterialDialog(mActivity).show {
                message(text = "ジャンル")
                // The dialog opens with the first genre selected every time, even if another genre
                // was chosen earlier.
                listItemsSingleChoice(items = genres, initialSelection = 0) { dialog, index, text ->
                    genreStr = text.toString()
                    if (!TextUtils.isEmpty(genreStr)) {
                        genre_tv.setText("ジャンル: " + genreStr)
                    }
                }
                positiveButton(R.string.ok)
                negativeButton(R.string.ok2)
            }
        }

        search_iv.setOnClickListener {
            KeyBoardUtil.hideSoftKeyboard(mActivity)
            page = 1
            loadmore = false
            lastIsSearch = isSearch
            // In area mode nothing is sent until both province and village are picked. In keyword
            // mode an empty field sends nothing, and the progress bar stays hidden.
            if (!isSearch) {
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(village)) {
                    mViewModel.findChurch(genreStr!!, province!!, village!!, 10, page)
                    progress.visibility = View.VISIBLE
                }
            } else if (search_et.text.toString().isNotEmpty()) {
                mViewModel.searchChurch(genreStr!!, search_et.text.toString(), 10, page)
                progress.visibility = View.VISIBLE
            }
        }

        switch_iv.setOnClickListener {
            KeyBoardUtil.hideSoftKeyboard(mActivity)
            isSearch = !isSearch
            if (isSearch) {
                search_et.visibility = View.VISIBLE
                area.visibility = View.GONE
            } else {
                search_et.visibility = View.GONE
                area.visibility = View.VISIBLE
            }
        }

        val layoutManager = LinearLayoutManager(App.CONTEXT)
        sagashi_rv.layoutManager = layoutManager
        sagashi_rv.adapter = multipleItemAdapter
        multipleItemAdapter.openLoadAnimation()
        // Load-more repeats the mode of the last search, through lastIsSearch, but reads the
        // keyword field as it is now.
        multipleItemAdapter.setOnLoadMoreListener({
            loadmore = true
            // The page number is raised before the request; the error observer lowers it again if
            // that request fails.
            page += 1
            KeyBoardUtil.hideSoftKeyboard(mActivity)
            if (!lastIsSearch) {
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(village)) {
                    mViewModel.findChurch(genreStr!!, province!!, village!!, 10, page)

                }
            } else if (search_et.text.toString().isNotEmpty()) {
                mViewModel.searchChurch(genreStr!!, search_et.text.toString(), 10, page)

            }
        }, sagashi_rv)
    }

    /**
     * The adapter is lazy so that it is created on first use in initView, around the
     * already-initialised itemlist.
     */
    private val multipleItemAdapter: MultipleItemQuickAdapter by lazy {
        MultipleItemQuickAdapter(App.CONTEXT, itemlist, MultipleItemQuickAdapter.SAGASHI)
    }

    private fun showPickerView() {
        var colorText = App.CONTEXT.resources.getColor(R.color.text_black1)
        var colorBack = App.CONTEXT.resources.getColor(R.color.back31)//day

        if (NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT)) {
            colorText = App.CONTEXT.resources.getColor(R.color.text_black0)
            colorBack = App.CONTEXT.resources.getColor(R.color.back30)//night
        }

        // If no rows matched the district, the lists are empty and tapping the area does nothing.
        if (options1Items.size > 0 && options2Items.size > 0) {
            val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置

                province = options1Items[options1]
                // The listener gives the selected positions; for example, options1 = 2 and
                // options2 = 0 select the first village of the third city.
                village = options2Items[options1][options2]
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(village)) {
                    area_tv.setText("エリア: " + province + " " + village)
                }
            })
                    .setSubmitText("OK")
                    .setSubmitColor(colorText)
                    .setCancelText("キャンセル")
                    .setCancelColor(colorText)
                    .setDividerColor(Color.BLACK)
                    .setDividerColor(colorText)
                    .setBgColor(colorBack)
                    .setTextColorCenter(colorText) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .build()
            pvOptions.setPicker(options1Items, options2Items)//联动效果
            pvOptions.show()
        }

    }

    override fun initData() {
        dist = arguments?.getString(DIST, "北海道")
        genreStr = "教会"
        // Every row for the district is loaded. Duplicate cities are dropped, and the order of
        // first appearance is kept.
        val japans = GreenDaoManager.getInstance().getmDaoSession().japanDao.queryBuilder().where(JapanDao.Properties.Dist.eq(dist)).list()
        japans.forEach {
            if (!options1Items.contains(it.city)) {
                options1Items.add(it.city)
            }
        }

        options1Items.forEach {
            // One query per city builds that city's village list in query order, keeping
            // options2Items aligned with options1Items.
            val japanList = GreenDaoManager.getInstance().getmDaoSession().japanDao.queryBuilder().where(JapanDao.Properties.City.eq(it), JapanDao.Properties.Dist.eq(dist)).list()
            japanList.let {
                val list = mutableListOf<String>()
                it.forEach {
                    list.add(it.village)
                }
                options2Items.add(list)
            }
        }
    }

    override fun startObserve() {
        mViewModel.apply {
            mChurchLiveData.observe(this@SagashiDetailFragment, Observer<ChurchInfoBean?> {
                it?.let {
                    progress?.visibility = View.GONE

                    // For a fresh search, the list is rebuilt and load-more is enabled only when
                    // the total exceeds one page of 10. A total of 25 enables it, and a total of
                    // 10 disables it.
                    if (!loadmore) {
                        itemlist.clear()
                        longToast(App.CONTEXT, "${it.total} 件該当しました")
                        if (it.total <= 10) {
                            multipleItemAdapter.setEnableLoadMore(false)
                        } else {
                            multipleItemAdapter.setEnableLoadMore(true)
                        }

                        it.list.forEach { t: ChurchInfo ->
                            val multipleItem = MultipleItem(13, t)
                            itemlist.add(multipleItem)
                        }
                        multipleItemAdapter.replaceData(itemlist)
                        multipleItemAdapter.loadMoreComplete()
                    } else {
                        it.list.forEach { t: ChurchInfo ->
                            val multipleItem = MultipleItem(13, t)
                            itemlist.add(multipleItem)
                        }

                        // The next page is appended, and load-more stops once the list size equals
                        // the total. For example, a total of 25 arrives as 10 + 10 + 5 rows and
                        // reaches 25 on the third page.
                        if (itemlist.size == it.total) {
                            multipleItemAdapter.setEnableLoadMore(false)
                        }
                        multipleItemAdapter.replaceData(itemlist)
                        multipleItemAdapter.loadMoreComplete()
                    }
                }
            })
            mErrorInfoLiveData.observe(this@SagashiDetailFragment, Observer<String> {
                it?.let {
                    progress?.visibility = View.GONE
                    // A failed first search only hides the progress bar; a failed page load takes
                    // its page number back, so the retry asks for the same page, and is reported
                    // to the adapter so its footer leaves the loading state.
                    if (multipleItemAdapter.isLoading()) {
                        page -= 1
                        multipleItemAdapter.loadMoreFail()
                    }
                }
            })
        }
    }

    /**
     * The layout supplies the synthetic views used throughout, such as search_et, area and
     * sagashi_rv.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_sagashi_detail

    companion object {
        /**
         * This argument key is shared by newSagashiDetailInstance and initData.
         */
        const val DIST = "dist"
    }

}
