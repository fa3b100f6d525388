package clem.app.mymvvm.ui

import android.os.Bundle

import clem.app.mymvvm.model.bean.Articlebible

const val KEY_HEADER_ARTICLE = "header_article"
const val KEY_DAILY = "daily"

const val KEY_ARTICLE2 = "article2"

/**
 * Both values go into the fragment's arguments under KEY_HEADER_ARTICLE and KEY_DAILY.
 */
fun newHeaderArticleDetailInstance(type: Int,daily: Boolean) =
    HeaderArticleDetailFragment().apply {
        Bundle().apply {
            putInt(KEY_HEADER_ARTICLE, type)
            putBoolean(KEY_DAILY, daily)
        }.also {
            arguments = it
        }
    }

/**
 * The article travels as a Parcelable under KEY_ARTICLE2.
 */
fun newHeaderArticleDetailInstance2(article: Articlebible) =
    HeaderArticleDetailFragment().apply {
        Bundle().apply {
            putParcelable(KEY_ARTICLE2, article)
        }.also {
            arguments = it
        }
    }
