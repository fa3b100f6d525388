@file:JvmName("ArticleDetailFragmentKt")

package clem.app.mymvvm.ui

import android.os.Bundle

import clem.app.mymvvm.model.bean.Articlebible

const val KEY_ARTICLE = "article"
/**
 * The article travels in the arguments Bundle, so it is still there when the framework recreates
 * the fragment.
 */
fun newArticleDetailInstance(article: Articlebible): ArticleDetailFragment {
    return ArticleDetailFragment().apply {
        arguments = Bundle().apply {
            putParcelable(KEY_ARTICLE, article)
        }
    }
}
