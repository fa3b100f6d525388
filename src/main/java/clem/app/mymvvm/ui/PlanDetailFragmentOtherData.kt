/*
 * Builds a reading plan's chapter-by-chapter entries from one or two scripture ranges, then turns
 * them into book and chapter choices for the fragment's picker. Book metadata comes from a bundled
 * JSON asset. Each range string stored on PlanDetailFragment is resolved into a book name, chapter
 * and verse. PlanItem entries are then appended to planItemList in reading order: a start entry,
 * whole-chapter entries and an end entry, or a single mid entry when the range stays inside one
 * chapter. The second range, held in the k-prefixed properties, goes through the same steps unless
 * type is 17, and postInitOtherData runs on the main dispatcher once both option lists are filled.
 */
package clem.app.mymvvm.ui

import android.text.TextUtils
import android.util.Log

import clem.app.mymvvm.App
import clem.app.mymvvm.model.bean.BookJsonBean
import clem.app.mymvvm.model.bean.Chapter
import clem.app.mymvvm.model.bean.PlanItem
import clem.app.mymvvm.util.FileUtils

import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * All parsing runs on the caller's thread; scope is used only to hand the final UI step to the
 * main dispatcher. Fragment properties are changed in place, and nothing here clears planItemList
 * or options2Items before appending, so each call adds to what is already there.
 */
fun PlanDetailFragment.loadOtherData(scope: CoroutineScope) {
    // bookJsonBean.items gives each book's usfm code and its display name (human); the list order
    // decides which books count as lying between a start book and an end book further down.
    val jsonResp = FileUtils.loadJSONFromAsset(
        App.CONTEXT,
        "Book_JP.json"
    )
    val bookJsonBean = Gson().fromJson(
        jsonResp,
        BookJsonBean::class.java
    )

    // The first three characters of a range string are matched against usfm codes to get the book
    // name; if no code matches, sfrombook keeps whatever value it already had.
    if (!TextUtils.isEmpty(sfromChapterStr)) {
        // get book name and chapter
        for (item in bookJsonBean.items) {
            if (item.usfm == sfromChapterStr.substring(0, 3)) {
                sfrombook = item.human
                break
            }
        }
        // A trailing dash marks an open start, which is taken as chapter one.
        if (sfromChapterStr.endsWith("-")) {
            sfromchapter = "1"
        } else {
            if (sfromChapterStr.contains(":")) {
                // With a verse, the text after the book code is split on the colon and dashes are
                // removed from the chapter part, e.g. "ABC-12:4" gives "-12:4", then chapter "12"
                // and verse "4".
                val arr =
                    sfromChapterStr.substring(3).split(":")
                sfromchapter = arr[0].replace("-", "")
                sfromverse = arr[1]
            } else {
                // Without a colon, everything after the fourth character is the chapter, so
                // exactly one separator character is expected between the book code and the
                // chapter.
                sfromchapter = sfromChapterStr.substring(4)
            }
        }
    }
    // The end string is parsed like the start string, except for an open end and the colon-less
    // case handled below.
    if (!TextUtils.isEmpty(stoChapterStr)) {
        for (item in bookJsonBean.items) {
            if (item.usfm == stoChapterStr.substring(0, 3)) {
                stobook = item.human
                break
            }
        }
        // An open end resolves to the human label of the last chapter listed for the matching book
        // in chapters, so the range runs to the end of that book.
        if (stoChapterStr.endsWith("-")) {
            for (item in chapters) {
                if (item.code == stoChapterStr.substring(0, 3)) {
                    stochapter = item.items[item.items.size - 1].human
                    Log.d(
                        PlanDetailFragment.TAG,
                        stochapter
                    )
                    break
                }
            }
        } else {
            if (stoChapterStr.contains(":")) {
                val arr =
                    stoChapterStr.substring(3).split(":")
                stochapter = arr[0].replace("-", "")
                stoverse = arr[1]
            } else {
                // When the start named a verse and both ends are in the same book, a colon-less
                // end is read as an end verse in the start chapter, not as a chapter. Such a range
                // then falls into the single-chapter VERSE_MID case below.
                if (sfromChapterStr.contains(
                        ":"
                    ) && sfrombook == stobook
                ) {
                    this.stochapter = sfromchapter
                    stoverse = stoChapterStr.substring(4)
                } else
                    stochapter = stoChapterStr.substring(4)
            }
        }
    }
    // process item
    if (sfrombook != stobook) {
        // Different books: the start chapter becomes a VERSE_START entry that carries whatever
        // start verse was parsed.
        planItemList.add(
            PlanItem(
                sfrombook,
                sfromchapter,
                sfromverse,
                PlanDetailFragment.VERSE_START
            )
        )
        // the remaining chapters of the start book
        var sourceChapterIndex = 0
        // Finds the start chapter's position by its human label. If the label is not found, the
        // index stays 0, and every chapter after the book's first one is added next.
        for (chapterItem in chapters) {
            if (chapterItem.code == sfromChapterStr.substring(0, 3)) {
                for (item in chapterItem.items) {
                    if (item.human == sfromchapter) {
                        sourceChapterIndex = chapterItem.items.indexOf(item)
                    }
                }
                break
            }
        }
        for (chapterItem in chapters) {
            if (chapterItem.code == sfromChapterStr.substring(0, 3)) {
                for (item in chapterItem.items) {
                    // Every chapter after the start chapter is added as a whole-chapter VERSE_ALL
                    // entry with an empty verse.
                    if (chapterItem.items.indexOf(item) > sourceChapterIndex) {
                        planItemList.add(
                            PlanItem(
                                sfrombook,
                                item.human,
                                "",
                                PlanDetailFragment.VERSE_ALL
                            )
                        )
                    }
                }
                break
            }
        }

        // get start book and to book index
        var sourceBookIndex = 0
        var stoBookIndex = 0
        // Book positions are taken from the asset's list order. Both indexes default to 0 when a
        // name is not found.
        for (item in bookJsonBean.items) {
            if (item.human == sfrombook) {
                sourceBookIndex = bookJsonBean.items.indexOf(item)
            }
            if (item.human == stobook) {
                stoBookIndex = bookJsonBean.items.indexOf(item)
            }
        }
        // all chapters of the books in between
        for (book in bookJsonBean.items) {
            // Only books strictly between the two positions add all their chapters, e.g. a start
            // at index 2 and an end at 5 add the books at 3 and 4. Adjacent books add nothing
            // here.
            if (sourceBookIndex < bookJsonBean.items.indexOf(book) && bookJsonBean.items.indexOf(
                    book
                ) < stoBookIndex
            ) {
                for (chapter in chapters) {
                    if (chapter.code == book.usfm) {
                        for (item in chapter.items) {
                            planItemList.add(
                                PlanItem(
                                    book.human,
                                    item.human,
                                    "",
                                    PlanDetailFragment.VERSE_ALL
                                )
                            )
                        }
                    }
                }
            }
        }
        // Finds the end chapter's position in the end book. Chapters before it are added whole,
        // while the end chapter itself goes only into the VERSE_END entry.
        var toChapterIndex = 0
        for (chapterItem in chapters) {
            if (chapterItem.code == stoChapterStr.substring(0, 3)) {
                for (item in chapterItem.items) {
                    if (item.human == stochapter) {
                        toChapterIndex = chapterItem.items.indexOf(item)
                    }
                }
                break
            }
        }
        for (chapterItem in chapters) {
            if (chapterItem.code == stoChapterStr.substring(0, 3)) {
                for (item in chapterItem.items) {
                    if (chapterItem.items.indexOf(item) < toChapterIndex) {
                        planItemList.add(
                            PlanItem(
                                stobook,
                                item.human,
                                "",
                                PlanDetailFragment.VERSE_ALL
                            )
                        )
                    }
                }
                break
            }
        }
        // The closing entry carries the end chapter and end verse, which keeps a partly read last
        // chapter apart from the whole chapters before it.
        planItemList.add(
            PlanItem(
                stobook,
                stochapter,
                stoverse,
                PlanDetailFragment.VERSE_END
            )
        )
    } else {
        // Same book: different chapters give start, middle and end entries, and a single chapter
        // gives one combined entry.
        if (sfromchapter != stochapter) {
            planItemList.add(
                PlanItem(
                    sfrombook,
                    sfromchapter,
                    sfromverse,
                    PlanDetailFragment.VERSE_START
                )
            )
            // chapters strictly between the start and end chapter
            var toIndex = 0
            var sourceIndex = 0
            // Both chapter positions come from one pass over the start book's chapters. Either one
            // stays 0 if its label is missing.
            for (chapterItem in chapters) {
                if (chapterItem.code == sfromChapterStr.substring(0, 3)) {
                    sourceIndex = 0
                    for (item in chapterItem.items) {
                        if (item.human == sfromchapter) {
                            sourceIndex = chapterItem.items.indexOf(item)
                        }

                        if (item.human == stochapter) {
                            toIndex = chapterItem.items.indexOf(item)
                        }
                    }
                    break
                }
            }
            for (tmpChapter in chapters) {
                if (tmpChapter.code == sfromChapterStr.substring(0, 3)) {
                    for (tmpItem in tmpChapter.items) {
                        // Strict bounds keep the start and end chapters out of the middle, e.g.
                        // positions 2 and 5 add only the chapters at 3 and 4.
                        if (tmpChapter.items.indexOf(tmpItem) > sourceIndex && tmpChapter.items.indexOf(
                                tmpItem
                            ) < toIndex
                        ) {
                            planItemList.add(
                                PlanItem(
                                    sfrombook,
                                    tmpItem.human,
                                    "",
                                    PlanDetailFragment.VERSE_ALL
                                )
                            )
                        }
                    }
                    break
                }
            }
            planItemList.add(
                PlanItem(
                    stobook,
                    stochapter,
                    stoverse,
                    PlanDetailFragment.VERSE_END
                )
            )

        } else {
            // A range inside one chapter becomes a single VERSE_MID entry whose verse text joins
            // both verses with a dash, e.g. start verse "4" and end verse "9" give "4-9".
            planItemList.add(
                PlanItem(
                    stobook,
                    stochapter,
                    "$sfromverse-$stoverse",
                    PlanDetailFragment.VERSE_MID
                )
            )
        }
    }

    // The second range is read into the k-prefixed properties and expanded by the same steps. Its
    // entries are appended after the first range's entries, so planItemList keeps the first range
    // first.
    if (type != 17) {
        if (!TextUtils.isEmpty(kfromChapterStr)) {
            for (item in bookJsonBean.items) {
                if (item.usfm == kfromChapterStr.substring(0, 3)) {
                    kfrombook = item.human
                    break
                }
            }
            if (kfromChapterStr.endsWith("-")) {
                kfromchapter = "1"
            } else {
                if (kfromChapterStr.contains(":")) {
                    val arr =
                        kfromChapterStr.substring(3).split(":")
                    kfromchapter = arr[0].replace("-", "")
                    kfromverse = arr[1]
                } else {
                    kfromchapter = kfromChapterStr.substring(4)
                }
            }
        }
        if (!TextUtils.isEmpty(ktoChapterStr)) {
            for (item in bookJsonBean.items) {
                if (item.usfm == ktoChapterStr.substring(0, 3)) {
                    ktobook = item.human
                    break
                }
            }
            // As with the first range, an open end resolves to the last chapter listed for the
            // matching book.
            if (ktoChapterStr.endsWith("-")) {
                for (item in chapters) {
                    if (item.code == ktoChapterStr.substring(0, 3)) {
                        ktochapter = item.items[item.items.size - 1].human
                        Log.d(
                            PlanDetailFragment.TAG,
                            ktochapter
                        )
                        break
                    }
                }
            } else {
                if (ktoChapterStr.contains(":")) {
                    val arr =
                        ktoChapterStr.substring(3).split(":")
                    ktochapter = arr[0].replace("-", "")
                    ktoverse = arr[1]
                } else {
                    // As with the first range, a colon-less end in the same book as a start that
                    // names a verse is read as an end verse within the start chapter.
                    if (kfromChapterStr.contains(
                            ":"
                        ) && kfrombook == ktobook
                    ) {
                        this.ktochapter = kfromchapter
                        ktoverse = ktoChapterStr.substring(4)
                    } else
                        ktochapter = ktoChapterStr.substring(4)
                }
            }
        }
        // process item
        if (kfrombook != ktobook) {
            // This branch repeats the multi-book expansion with the k-prefixed book, chapter and
            // verse values.
            planItemList.add(
                PlanItem(
                    kfrombook,
                    kfromchapter,
                    kfromverse,
                    PlanDetailFragment.VERSE_START
                )
            )
            // the remaining chapters of the start book
            var sourceChapterIndex = 0
            for (chapterItem in chapters) {
                if (chapterItem.code == kfromChapterStr.substring(0, 3)) {
                    for (item in chapterItem.items) {
                        if (item.human == kfromchapter) {
                            sourceChapterIndex =
                                chapterItem.items.indexOf(
                                    item
                                )
                        }
                    }
                    break
                }
            }
            for (chapterItem in chapters) {
                if (chapterItem.code == kfromChapterStr.substring(0, 3)) {
                    for (item in chapterItem.items) {
                        if (chapterItem.items.indexOf(
                                item
                            ) > sourceChapterIndex
                        ) {
                            planItemList.add(
                                PlanItem(
                                    kfrombook,
                                    item.human,
                                    "",
                                    PlanDetailFragment.VERSE_ALL
                                )
                            )
                        }
                    }
                    break
                }
            }
            // get start book and to book index
            var sourceBookIndex = 0
            var stoBookIndex = 0
            for (item in bookJsonBean.items) {
                if (item.human == kfrombook) {
                    sourceBookIndex =
                        bookJsonBean.items.indexOf(item)
                }
                if (item.human == ktobook) {
                    stoBookIndex =
                        bookJsonBean.items.indexOf(item)
                }
            }
            // all chapters of the books in between
            for (book in bookJsonBean.items) {
                if (sourceBookIndex < bookJsonBean.items.indexOf(
                        book
                    ) && bookJsonBean.items.indexOf(
                        book
                    ) < stoBookIndex
                ) {
                    for (chapter in chapters) {
                        if (chapter.code == book.usfm) {
                            for (item in chapter.items) {
                                planItemList.add(
                                    PlanItem(
                                        book.human,
                                        item.human,
                                        "",
                                        PlanDetailFragment.VERSE_ALL
                                    )
                                )
                            }
                        }
                    }
                }
            }
            var toChapterIndex = 0
            for (chapterItem in chapters) {
                if (chapterItem.code == ktoChapterStr.substring(0, 3)) {
                    for (item in chapterItem.items) {
                        if (item.human == ktochapter) {
                            toChapterIndex =
                                chapterItem.items.indexOf(item)
                        }
                    }
                    break
                }
            }
            for (chapterItem in chapters) {
                if (chapterItem.code == ktoChapterStr.substring(0, 3)) {
                    for (item in chapterItem.items) {
                        if (chapterItem.items.indexOf(item) < toChapterIndex) {
                            planItemList.add(
                                PlanItem(
                                    ktobook,
                                    item.human,
                                    "",
                                    PlanDetailFragment.VERSE_ALL
                                )
                            )
                        }
                    }
                    break
                }
            }
            planItemList.add(
                PlanItem(
                    ktobook,
                    ktochapter,
                    ktoverse,
                    PlanDetailFragment.VERSE_END
                )
            )
        } else {
            // Same book for the second range: different chapters give start, middle and end
            // entries, and one chapter gives a single VERSE_MID entry.
            if (kfromchapter != ktochapter) {
                planItemList.add(
                    PlanItem(
                        kfrombook,
                        kfromchapter,
                        kfromverse,
                        PlanDetailFragment.VERSE_START
                    )
                )
                // chapters strictly between the start and end chapter
                var sourceIndex = 0
                var toIndex = 0
                for (chapterItem in chapters) {
                    Log.d(
                        PlanDetailFragment.TAG,
                        kfromchapter + ktochapter
                    )
                    if (chapterItem.code == kfromChapterStr.substring(0, 3)) {
                        for (item in chapterItem.items) {
                            if (item.human == kfromchapter) {
                                sourceIndex =
                                    chapterItem.items.indexOf(
                                        item
                                    )
                            }

                            if (item.human == ktochapter) {
                                toIndex =
                                    chapterItem.items.indexOf(
                                        item
                                    )
                            }
                        }
                        break
                    }
                }
                for (tmpChapter in chapters) {
                    if (tmpChapter.code == kfromChapterStr.substring(0, 3)) {
                        for (tmpItem in tmpChapter.items) {
                            if (tmpChapter.items.indexOf(
                                    tmpItem
                                ) > sourceIndex && tmpChapter.items.indexOf(
                                    tmpItem
                                ) < toIndex
                            ) {
                                planItemList.add(
                                    PlanItem(
                                        kfrombook,
                                        tmpItem.human,
                                        "",
                                        PlanDetailFragment.VERSE_ALL
                                    )
                                )
                            }
                        }
                        break
                    }
                }
                planItemList.add(
                    PlanItem(
                        ktobook,
                        ktochapter,
                        ktoverse,
                        PlanDetailFragment.VERSE_END
                    )
                )

            } else {
                planItemList.add(
                    PlanItem(
                        ktobook,
                        ktochapter,
                        "$kfromverse-$ktoverse",
                        PlanDetailFragment.VERSE_MID
                    )
                )
            }
        }

    }
    // parse planItemList to options value
    for (item in planItemList) {
        // options1Items collects each book once, in the order of its first entry in planItemList.
        if (!options1Items.contains(item.book)) {
            options1Items.add(item.book)
        }
    }

    // options2Items is built in step with options1Items, so index i in both lists refers to the
    // same book, e.g. entries (A,1), (A,2), (B,1) give [A, B] and [[1, 2], [1]]. A chapter covered
    // by both ranges appears twice in its book's list.
    for (item in options1Items) {
        val chapterOptions = ArrayList<String>()
        for (item2 in planItemList) {
            if (item2.book == item) {
                chapterOptions.add(
                    item2.chapter
                )
            }
        }
        options2Items.add(chapterOptions)
    }


    // The lists are filled before the UI step is posted. postInitOtherData therefore sees every
    // item added above.
    scope.launch(Dispatchers.Main) {
        // this@loadOtherData names the fragment explicitly, because inside the launch block the
        // nearest receiver is the CoroutineScope.
        this@loadOtherData.postInitOtherData()
    }
}
