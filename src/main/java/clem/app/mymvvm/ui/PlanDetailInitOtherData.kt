/*
 * After a 50 ms delay, connects the timeline RecyclerView to the fragment's adapter, shows the
 * first plan entry and hides the progress bar.
 */
package clem.app.mymvvm.ui

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.gen.BookDao
import clem.app.mymvvm.util.GreenDaoManager

internal fun PlanDetailFragment.postInitOtherData() {
    // The post goes through the fragment's handler, so onDestroy drops it if the fragment goes
    // away first. The views are looked up inside the callback because it runs later.
    handler.postDelayed({
        // Prev and next only make sense with at least two entries, so they stay in their layout
        // state otherwise.
        if (planItemList.size > 1) {
            view!!.findViewById<ImageView>(R.id.prev).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.next).visibility = View.VISIBLE
        }
        // Horizontal, with reverseLayout set to true, so items are laid out from the end side.
        val linearLayoutManager = LinearLayoutManager(App.CONTEXT, RecyclerView.HORIZONTAL, true)
        val timeline = view!!.findViewById<RecyclerView>(R.id.timeline)
        timeline.layoutManager = linearLayoutManager
        timeline.adapter = multipleItemAdapter
        if (planItemList.size > 0) {
            val current = planItemList[0]
            val bookBeans = GreenDaoManager.getInstance().getmDaoSession().bookDao.queryBuilder().where(BookDao.Properties.Book.eq(current.book)).list()
            // If the first book is not in the table, the current entry stays unchanged and nothing
            // loads, but the progress bar is still hidden.
            if (bookBeans.size > 0) {
                currentBook = current.book
                currentChapter = current.chapter
                reloadData(bookBeans[0], current.chapter, current.verse, current.verseType)
            }
        }
        view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
    }, 50)
}
