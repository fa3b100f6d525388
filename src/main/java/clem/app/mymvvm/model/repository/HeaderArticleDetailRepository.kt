/*
 * Wraps two WanRetrofitClient service calls, one detail request and one paged list, in
 * BaseRepository's apiCall; both suspend, so they must be called from a coroutine.
 */
package clem.app.mymvvm.model.repository

import clem.app.mymvvm.model.api.BaseRepository
import clem.app.mymvvm.model.api.WanRetrofitClient
import clem.app.mymvvm.model.bean.HeaderBibleRequest

/**
 * description ：基础信息Repository
 */
class HeaderArticleDetailRepository : BaseRepository() {
    suspend fun getHeaderArticleDetail(headerBibleRequest: HeaderBibleRequest) = apiCall {
        WanRetrofitClient.service.getHeaderBible(headerBibleRequest)
    }

    /**
     * Type, time, size and page pass to getHeaderBibleList unchanged and in this order.
     */
    suspend fun getHeaderArticleList(type: String, time: String, size:Int, page: Int) = apiCall {
        WanRetrofitClient.service.getHeaderBibleList(type, time, size, page)
    }
}
