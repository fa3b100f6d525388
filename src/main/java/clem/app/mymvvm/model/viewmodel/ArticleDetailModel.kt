/*
 * A view model whose only member is a private ArticleDetailRepository, created lazily on first
 * access.
 */
package clem.app.mymvvm.model.viewmodel

import clem.app.core.base.BaseViewModel
import clem.app.mymvvm.model.repository.ArticleDetailRepository

class ArticleDetailModel : BaseViewModel() {

    private val repository by lazy { ArticleDetailRepository() }


}
