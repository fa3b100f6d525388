/*
 * Shows one chapter of a reading plan at a time and lets the user move through the plan's book and
 * chapter entries with the prev and next buttons or with a two-level picker. planItemList is the
 * ordered plan, and options1Items (books) and options2Items (the chapters of each book, at the
 * same index) are built from it. currentBook and currentChapter mark the entry on screen;
 * firstIndex and secondIndex hold the same entry as picker positions. Each move looks the book up
 * through BookDao and calls reloadData, which rebuilds itemlist as one type 8 header followed by
 * type 7 verse items. EventBus links the fragment to audio playback and favourites between onStart
 * and onDestroy.
 */
package clem.app.mymvvm.ui

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout

import clem.app.core.base.BaseFragment
import clem.app.core.ext.toast
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.adapter.MultipleItemQuickAdapter
import clem.app.mymvvm.event.AudioClickEvent
import clem.app.mymvvm.event.AudioEvent
import clem.app.mymvvm.event.AudioPlayEvent
import clem.app.mymvvm.event.FavBibleEvent
import clem.app.mymvvm.event.InitAudioEvent
import clem.app.mymvvm.gen.BookDao
import clem.app.mymvvm.gen.DaoSession
import clem.app.mymvvm.model.bean.Book
import clem.app.mymvvm.model.bean.Chapter
import clem.app.mymvvm.model.bean.FavItem
import clem.app.mymvvm.model.bean.MultipleItem
import clem.app.mymvvm.model.bean.PlanItem
import clem.app.mymvvm.util.DensityUtils
import clem.app.mymvvm.util.GreenDaoManager

import cn.like.nightmodel.NightModelManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

import kotlinx.android.synthetic.main.fragment_bible_detail.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Argument keys written by newPlanDetailInstance and read back in initData; each pair holds a from
 * and a to string for the s and k ranges.
 */
private const val S_FROM_CHAPTER = "s_from_chapter"
private const val S_TO_CHAPTER = "s_to_chapter"
private const val K_FROM_CHAPTER = "k_from_chapter"
private const val K_TO_CHAPTER = "k_to_chapter"

/**
 * initData falls back to 17 when this key is missing, which matches the default of type.
 */
private const val PLAN_TYPE = "plan_type"

class PlanDetailFragment : BaseFragment() {

    var sfrombook = ""
    var sfromchapter = ""
    var sfromverse = ""
    var stobook = ""
    var stochapter = ""
    var stoverse = ""
    var kfrombook = ""
    var kfromchapter = ""
    var kfromverse = ""
    var ktobook = ""
    var ktochapter = ""
    var ktoverse = ""


    /**
     * onDestroy clears every pending callback on this handler, which also drops the delayed post
     * made in postInitOtherData.
     */
    val handler: Handler by lazy {
        Handler()
    }

    /**
     * Picker positions into options1Items and options2Items[firstIndex], passed to the picker as
     * its default selection.
     */
    private var firstIndex = 0
    private var secondIndex = 0
    private var itemlist: MutableList<MultipleItem> = ArrayList()
    var planItemList: MutableList<PlanItem> = ArrayList()
    var currentBook = ""
    var currentChapter = ""
    var type = 17

    /**
     * options1Items holds each distinct book in the order it first appears in the plan;
     * options2Items[i] holds the chapters of options1Items[i] in plan order. Both lists grow
     * together in initOtherDataAsync.
     */
    val options1Items: MutableList<String> = ArrayList()
    val options2Items: MutableList<MutableList<String>> = ArrayList()

    private var audioUrl: String = ""

    /**
     * Built over itemlist, so reloadData fills that list in place and then passes it to
     * replaceData.
     */
    val multipleItemAdapter by lazy {
        MultipleItemQuickAdapter(App.CONTEXT, itemlist, "bible_detail")
    }

    /**
     * Read once on first access, and rows inserted later by onFavBibleEvent are not added to it.
     * The duplicate check therefore only sees rows that existed at that point, and it depends on
     * FavItem's equality.
     */
    private val favItem: List<FavItem> by lazy {
        GreenDaoManager.getInstance().getmDaoSession().favItemDao.loadAll()
    }

    /**
     * Filled by PlanDetailChapters the first time it is read.
     */
    val chapters: List<Chapter> by lazy {
        PlanDetailChapters()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bible_detail
    }

    override fun initView() {


        // Posted so that it runs after layout, when layoutParams exist; the cast requires the
        // timeline's parent to be a FrameLayout, and it sets the bottom margin to 0 dp in pixels.
        view!!.timeline.post {
            val favParams = view!!.timeline.layoutParams as FrameLayout.LayoutParams
            favParams.setMargins(0, 0, 0, DensityUtils.dip2px(App.CONTEXT, 0f))
            view!!.timeline.layoutParams = favParams
        }


        // Swaps the image to give a pressed look. It returns the view's own onTouchEvent result so
        // that the click listener below still fires, and returns true when v is null.
        view!!.prev.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    view!!.prev.setImageResource(R.mipmap.bg_left_page)
                }
                MotionEvent.ACTION_UP -> {
                    view!!.prev.setImageResource(R.mipmap.bg_left_page_trans)
                }
                MotionEvent.ACTION_CANCEL -> {
                    view!!.prev.setImageResource(R.mipmap.bg_left_page_trans)
                }
            }
            v?.onTouchEvent(event) ?: true
        }
        // Finds the index of the shown entry by book and chapter, then steps back one. With the
        // plan [A1, A2, B1] and A2 shown, the index is 1, so A1 loads. If the entry is not found
        // or is first, the index stays 0 and nothing reloads.
        view!!.prev.setOnClickListener {
            var prevIndex = 0
            for (planItem in planItemList) {
                if (planItem.book == currentBook && planItem.chapter == currentChapter) {
                    prevIndex = planItemList.indexOf(planItem)
                    break
                }
            }
            if (prevIndex > 0) {
                currentBook = planItemList[prevIndex - 1].book
                currentChapter = planItemList[prevIndex - 1].chapter

                val mDaoSession = GreenDaoManager.getInstance().getmDaoSession()
                val bookBeans = mDaoSession.bookDao.queryBuilder().where(BookDao.Properties.Book.eq(currentBook)).list()
                if (bookBeans.size > 0) {
                    reloadData(bookBeans[0], currentChapter, planItemList[prevIndex - 1].verse, planItemList[prevIndex - 1].verseType)
                }
            }
            // Runs even when no move happened, so the picker positions are re-synced to the
            // current entry. return@forEach only skips to the next element, so secondIndex ends up
            // as the first index of currentChapter.
            firstIndex = options1Items.indexOf(currentBook)
            options2Items[firstIndex].forEach {
                if (it == currentChapter) {
                    secondIndex = options2Items[firstIndex].indexOf(currentChapter)
                    return@forEach
                }
            }
        }

        view!!.next.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    view!!.next.setImageResource(R.mipmap.bg_right_page)
                }
                MotionEvent.ACTION_UP -> {
                    view!!.next.setImageResource(R.mipmap.bg_right_page_trans)
                }
                MotionEvent.ACTION_CANCEL -> {
                    view!!.next.setImageResource(R.mipmap.bg_right_page_trans)
                }
            }
            v?.onTouchEvent(event) ?: true
        }
        // Uses the same search as prev, but moves forward. With [A1, A2, B1] and B1 shown, the
        // index is 2 and 2 < 2 fails, so nothing happens. An entry that is not found leaves the
        // index at 0, so the second entry loads.
        view!!.next.setOnClickListener {
            var nextIndex = 0
            for (planItem in planItemList) {
                if (planItem.book == currentBook && planItem.chapter == currentChapter) {
                    nextIndex = planItemList.indexOf(planItem)
                    break
                }
            }
            if (nextIndex < planItemList.size - 1) {
                currentBook = planItemList[nextIndex + 1].book
                currentChapter = planItemList[nextIndex + 1].chapter
                Log.d(TAG, "$currentBook$currentChapter")
                val mDaoSession = GreenDaoManager.getInstance().getmDaoSession()
                val bookBeans = mDaoSession.bookDao.queryBuilder().where(BookDao.Properties.Book.eq(currentBook)).list()
                if (bookBeans.size > 0) {
                    reloadData(bookBeans[0], currentChapter, planItemList[nextIndex + 1].verse, planItemList[nextIndex + 1].verseType)
                }
                firstIndex = options1Items.indexOf(currentBook)
                options2Items[firstIndex].forEach {
                    if (it == currentChapter) {
                        secondIndex = options2Items[firstIndex].indexOf(currentChapter)
                        // This exits the whole listener at the first matching chapter, so the loop
                        // does no further work.
                        return@setOnClickListener
                    }
                }
            }
        }

        // Position 0 is the type 8 header that reloadData always puts first, so only the header
        // opens the picker.
        multipleItemAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == 0) {
                showPickerView()
            }
        }

        // Also opens the picker when the verse_title child inside that header is clicked.
        multipleItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position == 0) {
                if (view.id == R.id.verse_title) {
                    showPickerView()
                }
            }
        }
    }

    /**
     * Missing arguments leave the strings empty and the type at 17. The coroutine then runs
     * loadOtherData on the IO dispatcher in a fresh scope, and its own scope is passed in.
     */
    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            sfromChapterStr = bundle.getString(S_FROM_CHAPTER, "")
            stoChapterStr = bundle.getString(S_TO_CHAPTER, "")
            kfromChapterStr = bundle.getString(K_FROM_CHAPTER, "")
            ktoChapterStr = bundle.getString(K_TO_CHAPTER, "")

            type = bundle.getInt(PLAN_TYPE, 17)
        }

        CoroutineScope(Job() + Dispatchers.IO).launch { loadOtherData(this) }
    }

    /**
     * Builds the picker lists on IO and then switches to Main to set the current entry, because
     * reloadData touches views. For the plan [(A,1),(A,2),(B,1)] this gives [A, B] and [[1, 2],
     * [1]]; a repeated entry adds its chapter twice.
     */
    private fun initOtherDataAsync(): Job {
        return CoroutineScope(Job() + Dispatchers.IO).launch {
            // builds the picker options from the plan items and shows the first one
            planItemList.forEach { planItem ->
                if (!options1Items.contains(planItem.book)) {
                    options1Items.add(planItem.book)
                    options2Items.add(ArrayList())
                }
                options2Items[options1Items.indexOf(planItem.book)].add(planItem.chapter)
            }
            if (planItemList.size > 0) {
                val firstItem = planItemList[0]
                val mDaoSession = GreenDaoManager.getInstance().getmDaoSession()
                val bookBeans = mDaoSession.bookDao.queryBuilder().where(BookDao.Properties.Book.eq(firstItem.book)).list()
                withContext(Dispatchers.Main) {
                    currentBook = firstItem.book
                    currentChapter = firstItem.chapter
                    if (bookBeans.size > 0) {
                        reloadData(bookBeans[0], firstItem.chapter, firstItem.verse, firstItem.verseType)
                    }
                }
            }
        }
    }

    /**
     * Hold the four argument strings that initData reads from the bundle.
     */
    internal var sfromChapterStr = ""
    internal var stoChapterStr = ""
    internal var kfromChapterStr = ""
    internal var ktoChapterStr = ""

    /**
     * Picks night or day colours and builds the picker only when both option lists have entries.
     */
    private fun showPickerView() {
        var textColor = App.CONTEXT.resources.getColor(R.color.text_black1)
        var backColor = App.CONTEXT.resources.getColor(R.color.back31)

        if (NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT)) {
            textColor = App.CONTEXT.resources.getColor(R.color.text_black0)
            backColor = App.CONTEXT.resources.getColor(R.color.back30)
        }

        if (options1Items.size > 0 && options2Items.size > 0) {
            val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                firstIndex = if (options1Items.size > 0) options1 else 0
                secondIndex = if (options2Items.size > 0 && options2Items[options1].size > 0) options2 else 0
                if (planItemList.size > 1) {
                    planItemList.forEach {
                        if (it.book == options1Items[firstIndex] && it.chapter == options2Items[firstIndex][secondIndex]) {
                            currentBook = it.book
                            currentChapter = it.chapter
                            val mDaoSession = GreenDaoManager.getInstance().getmDaoSession()
                            val bookBeans = mDaoSession.bookDao.queryBuilder().where(BookDao.Properties.Book.eq(it.book)).list()
                            if (bookBeans.size > 0) {
                                reloadData(bookBeans[0], currentChapter, it.verse, it.verseType)
                            }
                            return@OnOptionsSelectListener
                        }
                    }
                }
            }).setSubmitText("OK")//确定按钮文字
                    .setSubmitColor(textColor)//确定按钮文字颜色
                    .setCancelText("キャンセル")//取消按钮文字
                    .setCancelColor(textColor)//取消按钮文字颜色
                    .setDividerColor(Color.BLACK)//设置分割线的颜色
                    .setDividerColor(textColor)//设置分割线的颜色
                    .setBgColor(backColor)//滚轮背景颜色 Night mode
                    .setTextColorCenter(textColor) //设置选中项文字颜色
                    .setContentTextSize(20)//设置滚轮文字大小
                    .setSelectOptions(firstIndex, secondIndex)  //设置默认选中项
                    .build()

            // Two levels: options2Items[i] are the choices shown under options1Items[i].
            pvOptions.setPicker(options1Items, options2Items)//二级选择器
            pvOptions.show()
        }
    }

    /**
     * Looks for the first chapter in bible.chapters whose name equals chapter and uses only that
     * one, because of the break. If no chapter matches, itemlist stays empty, the adapter is
     * cleared and audioUrl keeps its previous value.
     */
    fun reloadData(bible: Book, chapter: String, verseTag: String, verseType: String) {
        Log.d("plan_item", planItemList.size.toString())
        itemlist.clear()
        for (item in bible.chapters) {
            if (item.chapter == chapter) {

                audioUrl = item.getAudio()
                if (!TextUtils.isEmpty(audioUrl)) {
                    // Posted only when the chapter has audio; onAudioClickEvent later sends the
                    // same audioUrl.
                    EventBus.getDefault().post(InitAudioEvent())
                }
                itemlist.add(MultipleItem(8, bible.book + "-" + chapter))
                var mid = false
                var beforeEnd = true
                // An empty verseTag shows the whole chapter, whatever verseType is.
                if (TextUtils.isEmpty(verseTag)) {
                    item.verses.forEach {
                        itemlist.add(MultipleItem(7, it))
                    }
                } else {
                    when (verseType) {
                        VERSE_ALL -> {
                            item.verses.forEach {
                                itemlist.add(MultipleItem(7, it))
                            }
                        }
                        // mid turns on at the first entry whose key equals verseTag and never
                        // turns off again. A verse is added once for each of its entries seen
                        // while mid is true.
                        VERSE_START -> {
                            item.verses.forEach { verse ->
                                verse.entries.forEach { entry ->
                                    if (entry.key == verseTag) {
                                        mid = true
                                    }
                                    if (mid) {
                                        itemlist.add(MultipleItem(7, verse))
                                    }
                                }
                            }
                        }
                        // The flag is checked before the key comparison, so the verse holding
                        // verseTag is still added; verses after it are not.
                        VERSE_END -> {
                            item.verses.forEach { verse ->
                                verse.entries.forEach { entry ->
                                    if (beforeEnd) {
                                        itemlist.add(MultipleItem(7, verse))
                                    }
                                    if (entry.key == verseTag) {
                                        beforeEnd = false
                                    }
                                }
                            }
                        }
                        else -> {
                            // the tag holds a "start-end" verse range
                            val startverse = verseTag.split("-")[0]
                            val endverse = verseTag.split("-")[1]
                            // With verseTag "3-5", mid turns on at key "3". The entry keyed "5"
                            // turns it off and adds its verse once, so keys 3 through 5 are shown.
                            // VERSE_MID has no branch of its own and lands here.
                            item.verses.forEach { verse ->
                                verse.entries.forEach { entry ->
                                    if (entry.key == startverse) {
                                        mid = true
                                    }
                                    if (entry.key == endverse) {
                                        mid = false
                                        itemlist.add(MultipleItem(7, verse))
                                    }
                                    if (mid) {
                                        itemlist.add(MultipleItem(7, verse))
                                    }
                                }
                            }
                        }
                    }
                }
                break
            }
        }
        // Both the header and the verses go to the adapter, and then the list scrolls back to the
        // first item.
        multipleItemAdapter.replaceData(itemlist)
        view!!.timeline.scrollToPosition(0)
    }


    /**
     * Posts true here and false in onStart, so playback state follows the fragment's visibility.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(AudioPlayEvent(true))
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the fragment returns to the foreground, so the check stops a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {  //加上判断

            EventBus.getDefault().register(this)
        }
        EventBus.getDefault().post(AudioPlayEvent(false))
    }

    /**
     * Unregistering happens only here, so the fragment keeps receiving events while it is stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)


        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Does nothing when the shown chapter has no audio.
     */
    @Subscribe
    fun onAudioClickEvent(audioClickEvent: AudioClickEvent) {
        if (!TextUtils.isEmpty(audioUrl)) {
            EventBus.getDefault().post(AudioEvent(audioUrl))

        }
    }

    /**
     * Saves the event's verse text under the current book and chapter, with the version "JP". The
     * row is inserted only if it is not in the list loaded on first access, and the toast confirms
     * the insert.
     */
    @Subscribe
    fun onFavBibleEvent(favBibleEvent: FavBibleEvent) {
        Log.d(TAG, favBibleEvent.bible + currentBook + currentChapter)

        val favItem = FavItem()
        favItem.book = currentBook
        favItem.chapter = currentChapter
        favItem.verse = favBibleEvent.bible
        favItem.version = "JP"
        val mDaoSession: DaoSession = GreenDaoManager.getInstance().getmDaoSession()
        val favItemDao = mDaoSession.favItemDao
        if (!this.favItem.contains(favItem)) {
            favItemDao.insert(favItem)
            toast(App.CONTEXT, "お気に入りに追加しました")
        }
    }

    /**
     * Compared with PlanItem.verseType in reloadData; VERSE_MID has no branch of its own there.
     */
    companion object {
        const val VERSE_ALL = "verse_all"
        const val VERSE_START = "verse_start"
        const val VERSE_MID = "verse_mid"
        const val VERSE_END = "verse_end"
        const val TAG = "plan"
        @JvmStatic
        fun newPlanDetailInstance(sfrom: String, sto: String, kfrom: String, kto: String, type: Int): PlanDetailFragment {
            val fragment = PlanDetailFragment()
            val bundle = Bundle()
            bundle.putString(S_FROM_CHAPTER, sfrom)
            bundle.putString(S_TO_CHAPTER, sto)
            bundle.putString(K_FROM_CHAPTER, kfrom)
            bundle.putString(K_TO_CHAPTER, kto)
            bundle.putInt(PLAN_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

}
