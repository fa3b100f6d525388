/*
 * Loads a paged list through the same getHeaderBibleList service call that
 * HeaderArticleDetailRepository uses, wrapped in apiCall; it suspends, so callers need a
 * coroutine.
 */
package clem.app.mymvvm.model.repository

import clem.app.mymvvm.model.api.BaseRepository
import clem.app.mymvvm.model.api.WanRetrofitClient

/**
 * description ：基础信息Repository
 */
class HeaderHosoRepository : BaseRepository() {
    suspend fun getHeaderHosoList(type: String, time: String, size:Int, page: Int) = apiCall {
        WanRetrofitClient.service.getHeaderBibleList(type, time, size, page)
    }
}
