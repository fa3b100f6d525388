@file:JvmName("SeishoArticleDetailFragmentKt")

package clem.app.mymvvm.ui

import android.os.Bundle
import clem.app.mymvvm.model.bean.Articlebible

/**
 * The factory below writes the same literal instead of this constant, so the two must change
 * together.
 */
const val KEY_ARTICLE_SEISHO = "article_seisho"

fun newSeishoArticleDetailInstance(article: Articlebible): SeishoArticleDetailFragment {
    val fragment = SeishoArticleDetailFragment()
    val args = Bundle()
    args.putParcelable("article_seisho", article)
    fragment.arguments = args
    return fragment
}
