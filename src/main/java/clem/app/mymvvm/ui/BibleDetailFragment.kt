/*
 * Shows one chapter of a Bible in either the "JP" or the English version inside a RecyclerView,
 * and lets the user move between chapters with prev/next buttons or a two-level book/chapter
 * picker. initData reads the version from the arguments and starts initJsonData on an IO
 * coroutine, which fills options1Items (book names) and options2Items (chapter names per book) and
 * finds the indexes of the stored book and chapter; its main-thread part then attaches the
 * matching adapter and loads the chapter. Every navigation path ends in getNextOrPrev, which sets
 * book and chapter from the two indexes, obtains that book's Book (database for JP, asset file for
 * English) and hands it to reloadData, which refills the shared itemlist. EventBus events,
 * registered from onStart, switch the version, request audio and save favourites.
 */
package clem.app.mymvvm.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import clem.app.core.base.BaseFragment
import clem.app.core.ext.toast
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.adapter.MultipleItemQuickAdapter
import clem.app.mymvvm.event.AudioClickEvent
import clem.app.mymvvm.event.AudioEvent
import clem.app.mymvvm.event.AudioPlayEvent
import clem.app.mymvvm.event.FavBibleEvent
import clem.app.mymvvm.event.SwitchBibleEvent
import clem.app.mymvvm.gen.BookDao
import clem.app.mymvvm.model.bean.Book
import clem.app.mymvvm.model.bean.BookJsonBean
import clem.app.mymvvm.model.bean.FavItem
import clem.app.mymvvm.model.bean.MultipleItem
import clem.app.mymvvm.util.DensityUtils
import clem.app.mymvvm.util.FileUtils
import clem.app.mymvvm.util.GreenDaoManager
import clem.app.mymvvm.util.Preference
import clem.app.mymvvm.util.StringUtils

import cn.like.nightmodel.NightModelManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_bible_detail.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The arguments' key for the Bible version.
 */
private const val VERSION = "verison"

class BibleDetailFragment : BaseFragment() {

    /**
     * Parsed book list of the current version; assigned in initJsonData or onSwitchBibleEvent
     * before it is read.
     */
    internal lateinit var bookJsonBean: BookJsonBean
    /**
     * Position of the current book in options1Items and options2Items; prev, next and
     * getNextOrPrev index both lists with it, so it must stay within their range.
     */
    internal var firstIndex: Int = 0
    /**
     * Position of the current chapter inside options2Items[firstIndex].
     */
    internal var secondIndex: Int = 0
    /**
     * Book and chapter are read and written through Preference under the keys "sp_book" and
     * "sp_chapter"; chapter is a string because it is compared with item.chapter and
     * chapterItem.human.
     */
    internal var book: String by Preference("sp_book", "創世記")
    internal var chapter: String by Preference("sp_chapter", "1")
    /**
     * "JP" selects the Japanese path everywhere; any other value takes the English path. Replaced
     * from the arguments in initData and by onSwitchBibleEvent.
     */
    internal var version = "JP"
    // The running initJsonData, cancelled with the view it fills.
    private var jsonJob: Job? = null
    /**
     * Shared by both adapters; reloadData clears and refills it before calling replaceData.
     */
    private var itemlist: ArrayList<MultipleItem> = ArrayList()
    /**
     * The two adapters wrap the same list and differ only in the mode constant; only the one
     * matching version is attached to timeline.
     */
    internal val multipleItemAdapter by lazy { MultipleItemQuickAdapter(App.CONTEXT, itemlist, MultipleItemQuickAdapter.BIBLE_DETAIL) }
    internal val multipleItemAdapter_en by lazy { MultipleItemQuickAdapter(App.CONTEXT, itemlist, MultipleItemQuickAdapter.BIBLE_DETAIL_EN) }
    /**
     * Read once on first use; onFavBibleEvent adds each row that it inserts.
     */
    private val favItem by lazy {
        val daoSession = GreenDaoManager.getInstance().getmDaoSession()
        val favItemDao = daoSession.favItemDao
        favItemDao.loadAll()
    }
    /**
     * All chapter rows, loaded once; each row's code is matched against a book's usfm, with "-E"
     * removed first for the English version.
     */
    internal val chapters by lazy {
        val daoSession = GreenDaoManager.getInstance().getmDaoSession()
        val chapterDao = daoSession.chapterDao

        chapterDao.loadAll()
    }
    /**
     * options1Items[i] is a book name; options2Items is appended in the same loop with that book's
     * chapter names.
     */
    internal val options1Items = ArrayList<String>()
    internal val options2Items = ArrayList<MutableList<String>>()
    /**
     * Set by reloadData from the matching chapter; while it is empty onAudioClickEvent posts
     * nothing.
     */
    private var audioUrl = ""
    /**
     * Set from AudioPlayEvent; when false, audio clicks and favourite events are ignored.
     */
    private var needSubscribe = true

    companion object {
        @JvmStatic
        fun newBibleDetailInstance(version: String): BibleDetailFragment {
            val fragment = BibleDetailFragment()
            val bundle = Bundle()
            bundle.putString(VERSION, version)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_bible_detail

    /**
     * The margin change is posted to timeline's queue so it runs after the current pass; JP keeps
     * a 55dp bottom margin, converted to pixels by DensityUtils, while English uses none.
     * onSwitchBibleEvent calls this again to redo the margin for the new version.
     */
    override fun initView() {
        timeline.post {
            if (version == "JP") {
                val mLayoutParams = timeline.layoutParams as FrameLayout.LayoutParams
                mLayoutParams.setMargins(0, 0, 0, DensityUtils.dip2px(App.CONTEXT, 55f))
                timeline.layoutParams = mLayoutParams
            } else {
                val mLayoutParams = timeline.layoutParams as FrameLayout.LayoutParams
                mLayoutParams.setMargins(0, 0, 0, 0)
                timeline.layoutParams = mLayoutParams
            }
        }
        // Position 0 is the header row that reloadData adds first (type 8 or 81), so tapping it,
        // or its verse_title child, opens the picker.
        multipleItemAdapter.setOnItemClickListener { _, _, position ->
            if (position == 0) {
                showPickerView()
            }

        }
        multipleItemAdapter_en.setOnItemClickListener { _, _, position ->
            if (position == 0) {
                showPickerView()
            }
        }

        multipleItemAdapter.setOnItemChildClickListener { _, view, position ->
            if (position == 0) {
                val id = view.id
                if (id == R.id.verse_title) {
                    showPickerView()
                }
            }
        }
        multipleItemAdapter_en.setOnItemChildClickListener { _, view, position ->
            if (position == 0) {
                val id = view.id
                if (id == R.id.verse_title) {
                    showPickerView()
                }
            }
        }

        // Swaps to the pressed image on down and back on up or cancel, then returns
        // v.onTouchEvent(event) so normal click handling still reaches the click listener below.
        prev.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> prev.setImageResource(R.mipmap.bg_left_page)
                MotionEvent.ACTION_UP -> prev.setImageResource(R.mipmap.bg_left_page_trans)
                MotionEvent.ACTION_CANCEL -> prev.setImageResource(R.mipmap.bg_left_page_trans)
            }
            v.onTouchEvent(event)

        }
        // Steps back one chapter, crossing into the previous book's last chapter when needed.
        // Example: firstIndex 2, secondIndex 0 gives secondIndex -1, so firstIndex becomes 1 and
        // secondIndex that book's size minus 1. At the first chapter of the first book both
        // decrements are undone and nothing loads.
        prev.setOnClickListener {
            secondIndex -= 1
            if (secondIndex < 0) {
                firstIndex -= 1
                if (firstIndex < 0) {
                    secondIndex += 1
                    firstIndex += 1
                } else {
                    secondIndex = options2Items[firstIndex].size - 1
                    getNextOrPrev(firstIndex, secondIndex)
                }
            } else {
                getNextOrPrev(firstIndex, secondIndex)
            }

        }
        next.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> next.setImageResource(R.mipmap.bg_right_page)
                MotionEvent.ACTION_UP -> next.setImageResource(R.mipmap.bg_right_page_trans)
                MotionEvent.ACTION_CANCEL -> next.setImageResource(R.mipmap.bg_right_page_trans)
            }
            v.onTouchEvent(event)
        }

        // Mirror of prev: past a book's last chapter it moves to chapter 0 of the next book; at
        // the last chapter of the last book both increments are undone. Example: a 50-chapter book
        // at secondIndex 49 goes to 50, which exceeds 49, so firstIndex rises by one and
        // secondIndex becomes 0.
        next.setOnClickListener {
            secondIndex += 1
            if (secondIndex > options2Items[firstIndex].size - 1) {
                firstIndex += 1
                if (firstIndex > options1Items.size - 1) {
                    secondIndex -= 1
                    firstIndex -= 1
                } else {
                    secondIndex = 0
                    getNextOrPrev(firstIndex, secondIndex)
                }
            } else {
                getNextOrPrev(firstIndex, secondIndex)
            }
        }


    }

    /**
     * Runs in its own IO scope and returns the Job kept in jsonJob; the JSON asset is chosen by
     * version.
     */
    private fun initJsonData() = CoroutineScope(Job() + Dispatchers.IO).launch {
        //  会在子线程中运行
        val file = if (version == "JP") FileUtils.loadJSONFromAsset(
            App.CONTEXT,
            "Book_JP.json"
        ) else FileUtils.loadJSONFromAsset(App.CONTEXT, "Book_EN.json")//获取assets目录下的json文件数据


        bookJsonBean = //解析json文件为一个JsonBean对象
            Gson().fromJson(file, BookJsonBean::class.java)

        // For each book: record its name, remember its index if it equals the stored book, then
        // take the first chapter row whose code matches the book's usfm; break ensures each book
        // adds at most one chapter list, and secondIndex is set when a chapter name equals the
        // stored chapter.
        for (bookItem in bookJsonBean.items) {
            options1Items.add(bookItem.human)
            if (bookItem.human == book) {
                firstIndex = bookJsonBean.items.indexOf(bookItem)
            }
            for (chapter in chapters) {
                if ((if (version == "JP") chapter.code else chapter.code.replace("-E", "")) == bookItem.usfm) {
                    val chapterData: MutableList<String> = ArrayList()
                    for (chapterItem in chapter.items) {
                        chapterData.add(chapterItem.human)
                        if (chapterItem.human == this@BibleDetailFragment.chapter) {
                            secondIndex = chapter.items.indexOf(chapterItem)
                        }
                    }
                    options2Items.add(chapterData)
                    break
                }
            }
        }
        // View work moves to the main thread; this is a child of the IO job, so cancelling jsonJob
        // also stops it.
        launch(Dispatchers.Main) {
            prev.visibility = View.VISIBLE
            next.visibility = View.VISIBLE
            // A stored book that StringUtils says is non-Japanese does not belong to the JP list,
            // so the JP path resets to the first chapter of 創世記 with both indexes 0; the English
            // branch does the reverse. JP uses a horizontal layout with reverseLayout true.
            if (version == "JP") {
                if (StringUtils.isNonJapanese(book)) {
                    Log.d("bible", "oho2 $book")
                    book = "創世記"
                    chapter = "1"
                    firstIndex = 0
                    secondIndex = 0
                }
                val layoutManager = LinearLayoutManager(App.CONTEXT, LinearLayoutManager.HORIZONTAL, true)
                timeline.layoutManager = layoutManager
                timeline.adapter = multipleItemAdapter


            } else {
                if (!StringUtils.isNonJapanese(book)) {
                    Log.d("bible", "oho $book")
                    book = "Genesis"
                    chapter = "1"
                    firstIndex = 0
                    secondIndex = 0
                }
                val layoutManager = LinearLayoutManager(App.CONTEXT)
                timeline.layoutManager = layoutManager
                timeline.adapter = multipleItemAdapter_en

            }
            // JP takes the first database Book whose name equals book and loads nothing when none
            // matches; English reads an asset named after the book with spaces removed, so "Song
            // of Solomon" becomes "SongofSolomon.json".
            if (version == "JP") {
                val daoSession = GreenDaoManager.getInstance().getmDaoSession()
                val bookDao = daoSession.bookDao

                val data = bookDao.queryBuilder()
                    .where(BookDao.Properties.Book.eq(book))
                    .list()
                if (data.size > 0) {
                    val bible = data[0]
                    reloadData(bible)
                }
            } else {
                val book_name = book.replace(" ", "") + ".json"
                Log.d("bible", book_name)
                val bible =
                    Gson().fromJson(FileUtils.loadJSONFromAsset(App.CONTEXT, book_name), Book::class.java)
                reloadData(bible)
            }
            // The progress view is hidden only after the chapter has been loaded.
            progress.visibility = View.GONE
        }
    }


    /**
     * Colours follow the night-mode state; the picker is built only once both option lists have
     * entries, and it opens on the current firstIndex and secondIndex.
     */
    private fun showPickerView() {// 弹出选择器

        var textColor = App.CONTEXT.resources.getColor(R.color.text_black1)
        var backgroundColor = App.CONTEXT.resources.getColor(R.color.back31)
        if (NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT)) {
            textColor = App.CONTEXT.resources.getColor(R.color.text_black0)
            backgroundColor = App.CONTEXT.resources.getColor(R.color.back30)
        }
        if (options1Items.size > 0 && options2Items.size > 0) {
            val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, options2, _, _ ->

                //返回的分别是二个级别的选中位置
                firstIndex = if (options1Items.size > 0) options1 else 0
                // The chosen positions become the current indexes, then the chapter is loaded
                // through getNextOrPrev.
                secondIndex = if (options2Items.size > 0 && options2Items[options1].size > 0) options2 else 0
                getNextOrPrev(options1, options2)
            })
                .setSubmitText("OK")//确定按钮文字
                .setSubmitColor(textColor)//确定按钮文字颜色
                .setCancelText("キャンセル")//取消按钮文字
                .setCancelColor(textColor)//取消按钮文字颜色
                .setDividerColor(Color.BLACK)
                .setDividerColor(textColor)
                .setBgColor(backgroundColor)
                .setTextColorCenter(textColor) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSelectOptions(firstIndex, secondIndex) //默认选中项
                .build<Any>()

            pvOptions.setPicker(options1Items, options2Items)//二级选择器
            pvOptions.show()

        }
    }

    /**
     * Turns the two indexes into the book and chapter names (empty strings when the lists are
     * empty), then loads the Book the same way initJsonData does.
     */
    private fun getNextOrPrev(first: Int, second: Int) {
        book = if (options1Items.size > 0) options1Items[first] else ""
        chapter = if (options2Items.size > 0 && options2Items[first].size > 0) options2Items[first][second] else ""
        Log.d("bible", book + chapter)
        if (version == "JP") {
            val daoSession = GreenDaoManager.getInstance().getmDaoSession()
            val bookDao = daoSession.bookDao
            val data = bookDao.queryBuilder()
                .where(BookDao.Properties.Book.eq(book))
                .list()
            if (data.size > 0) {
                val bible = data[0]
                reloadData(bible)
            }
        } else {
            val book_name = book.replace(" ", "") + ".json"
            Log.d("bible", book_name)
            val bible =
                Gson().fromJson(FileUtils.loadJSONFromAsset(App.CONTEXT, book_name), Book::class.java)
            reloadData(bible)
        }
    }

    /**
     * The version must be set before initJsonData starts, because the coroutine reads it to choose
     * the asset and the adapter.
     */
    override fun initData() {

        arguments?.getString(VERSION, "JP")?.let { version = it }
        Log.d("book", book + chapter)

        jsonJob = initJsonData()
    }

    /**
     * Rebuilds the list for the current chapter: a header item holding "book-chapter", such as
     * "創世記-1", then one item per verse, typed 8/7 for JP and 81/71 for English. When no chapter
     * matches, the adapter receives a list holding only what the matching loop added, which is
     * nothing. Scrolling to 0 shows the new chapter from its start.
     */
    internal fun reloadData(bible: Book) {
        itemlist.clear()
        if (version == "JP") {
            for (item in bible.chapters) {
                if (item.chapter == chapter) {
                    audioUrl = item.audio
                    itemlist.add(MultipleItem(8, "$book-$chapter"))
                    for (map in item.verses) {
                        itemlist.add(MultipleItem(7, map))
                    }
                    break
                }
            }

            multipleItemAdapter.replaceData(itemlist)
        } else {
            for (item in bible.chapters) {
                if (item.chapter == chapter) {
                    itemlist.add(MultipleItem(81, "$book-$chapter"))
                    for (map in item.verses) {
                        itemlist.add(MultipleItem(71, map))
                    }
                    break
                }
            }
            // the audio address of the English chapter comes from the database entry of the book
            val mDaoSession = GreenDaoManager.getInstance().getmDaoSession()
            val bookDao = mDaoSession.bookDao
            val books = bookDao.queryBuilder().where(BookDao.Properties.Book.eq(book)).list()
            val bookchapter = books[0]
            for (encapter in bookchapter.chapters) {
                if (encapter.chapter == chapter) {
                    audioUrl = encapter.audio
                    break
                }
            }

            multipleItemAdapter_en.replaceData(itemlist)
        }
        timeline.scrollToPosition(0)
    }

    /**
     * Acts only when the version actually changes: hides the buttons, clears both lists and
     * indexes, resets to chapter 1 of Genesis in the new version's naming, then rebuilds the lists
     * with the same loop as initJsonData, on the thread that posted the event. It touches views,
     * so with EventBus's default posting-thread delivery the event must be posted from the main
     * thread.
     */
    @Subscribe
    fun onSwitchBibleEvent(switchBibleEvent: SwitchBibleEvent) {
        if (version != switchBibleEvent.version) {
            version = switchBibleEvent.version
            prev.visibility = View.INVISIBLE
            next.visibility = View.INVISIBLE
            firstIndex = 0
            secondIndex = 0
            options1Items.clear()
            options2Items.clear()
            initView()

            if (version == "JP") {
                book = "創世記"
                chapter = "1"
                val layoutManager = LinearLayoutManager(App.CONTEXT, LinearLayoutManager.HORIZONTAL, true)
                timeline.layoutManager = layoutManager
                timeline.adapter = multipleItemAdapter



            } else {
                book = "Genesis"
                chapter = "1"
                val layoutManager = LinearLayoutManager(App.CONTEXT)
                timeline.layoutManager = layoutManager
                timeline.adapter = multipleItemAdapter_en
            }

            val file = if (version == "JP") FileUtils.loadJSONFromAsset(
                App.CONTEXT, "Book_JP.json"
            ) else FileUtils.loadJSONFromAsset(App.CONTEXT, "Book_EN.json")//获取assets目录下的json文件数据


            bookJsonBean = //解析json文件为一个JsonBean对象
                Gson().fromJson(file, BookJsonBean::class.java)

            for (bookItem in bookJsonBean.items) {
                options1Items.add(bookItem.human)
                if (bookItem.human == book) {
                    firstIndex = bookJsonBean.items.indexOf(bookItem)
                }
                for (chapter in chapters) {
                    if ((if (version == "JP") chapter.code else chapter.code.replace("-E", "")) == bookItem.usfm) {
                        val chapterData: MutableList<String> = ArrayList()
                        for (chapterItem in chapter.items) {
                            chapterData.add(chapterItem.human)
                            if (chapterItem.human == this@BibleDetailFragment.chapter) {
                                secondIndex = chapter.items.indexOf(chapterItem)
                            }
                        }
                        options2Items.add(chapterData)
                        break
                    }
                }
            }

            prev.visibility = View.VISIBLE
            next.visibility = View.VISIBLE

            if (version == "JP") {
                val daoSession = GreenDaoManager.getInstance().getmDaoSession()
                val bookDao = daoSession.bookDao
                val data = bookDao.queryBuilder()
                    .where(BookDao.Properties.Book.eq(book))
                    .list()
                if (data.size > 0) {
                    val bible = data[0]
                    reloadData(bible)
                }
            } else {
                val book_name = book.replace(" ", "") + ".json"
                Log.d("bible", book_name)
                val bible =
                    Gson().fromJson(FileUtils.loadJSONFromAsset(App.CONTEXT, book_name), Book::class.java)
                reloadData(bible)
            }


        }
    }

    /**
     * Cancelling the load stops its main-thread part from touching views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        jsonJob?.cancel()
    }

    /**
     * Registration happens in onStart and removal only here, so the fragment stays subscribed
     * across stop and start; the isRegistered checks keep both calls from repeating.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Index 1 asks for playback of this chapter's audio; any other index posts "IDLE".
     */
    @Subscribe
    fun onAudioClickEvent(audioClickEvent: AudioClickEvent) {
        if (!TextUtils.isEmpty(audioUrl) && needSubscribe) {
            if (audioClickEvent.index == 1) {
                EventBus.getDefault().post(AudioEvent(audioUrl))

            } else {
                EventBus.getDefault().post(AudioEvent("IDLE"))
            }
        }

    }

    /**
     * Builds the favourite from the current book, chapter and version, with the verse text taken
     * from the event.
     */
    @Subscribe
    fun onFavBibleEvent(favBibleEvent: FavBibleEvent) {
        if (needSubscribe) {
            Log.d("bible", favBibleEvent.bible + book + chapter)
            val favItem = FavItem()
            favItem.book = book
            favItem.chapter = chapter
            favItem.verse = favBibleEvent.bible
            favItem.version = version
            val daoSession = GreenDaoManager.getInstance().getmDaoSession()
            val favItemDao = daoSession.favItemDao
            // A favourite is inserted only if the list does not already contain it.
            if (!this.favItem.contains(favItem)) {
                favItemDao.insert(favItem)
                this.favItem.add(favItem)
                toast(App.CONTEXT, "お気に入りに追加しました")
            }
        }
    }

    /**
     * Only records the flag that gates the audio and favourite handlers.
     */
    @Subscribe
    fun onAudioPlayEvent(audioPlayEvent: AudioPlayEvent) {
        needSubscribe = audioPlayEvent.needSubscribe

    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

}
