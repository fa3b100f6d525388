/*
 * Queries church info in two ways, by type, province and city or by type and name; each is paged
 * by size and page and is wrapped in apiCall inside a suspend function.
 */
package clem.app.mymvvm.model.repository

import clem.app.mymvvm.model.api.BaseRepository
import clem.app.mymvvm.model.api.WanRetrofitClient

/**
 * description ：教会信息类repository
 */
class SagashiRepository : BaseRepository() {
    suspend fun findChurch(type: String, province: String, city: String, size:Int, page:Int) = apiCall {
        WanRetrofitClient.service.findChurchInfo(type, province, city, size, page)
    }

    suspend fun searchChurch(type: String, cname: String, size:Int, page: Int) = apiCall {
        WanRetrofitClient.service.searchChurchInfo(type, cname, size, page)
    }
}
