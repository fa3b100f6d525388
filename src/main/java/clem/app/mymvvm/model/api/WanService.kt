package clem.app.mymvvm.model.api

import clem.app.mymvvm.model.bean.BibleData
import clem.app.mymvvm.model.bean.ChurchInfoBean
import clem.app.mymvvm.model.bean.HeaderBibleRequest
import clem.app.mymvvm.model.bean.Notice
import clem.app.mymvvm.model.bean.WanResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's HTTP API.
 */
interface WanService {

    /**
     * `number` articles picked at random.
     */
    @GET("api/articles/random")
    suspend fun getRandBibleList(@Query("number") number: Int): WanResponse<BibleData>

    @GET("api/notice")
    suspend fun getNotice(): WanResponse<Notice.DataBean>

    /**
     * The articles of the request's types on its date (or, with extraDate, the latest before it).
     */
    @POST("api/articles/header")
    suspend fun getHeaderBible(@Body headerBibleRequest: HeaderBibleRequest): WanResponse<BibleData>

    /**
     * Articles of `type` ("6", or several joined by "-" as in "0-8") dated `time` (yyyyMMdd) or
     * earlier, newest first, page `page` (from 1) of `size`.
     */
    @GET("api/articles")
    suspend fun getHeaderBibleList(
        @Query("type") type: String,
        @Query("time") time: String,
        @Query("size") size: Int,
        @Query("page") page: Int
    ): WanResponse<BibleData>

    @GET("api/churches/find")
    suspend fun findChurchInfo(
        @Query("type") type: String,
        @Query("province") province: String,
        @Query("city") city: String,
        @Query("size") size: Int,
        @Query("page") page: Int
    ): WanResponse<ChurchInfoBean>

    @GET("api/churches/search")
    suspend fun searchChurchInfo(
        @Query("type") type: String,
        @Query("cname") cname: String,
        @Query("size") size: Int,
        @Query("page") page: Int
    ): WanResponse<ChurchInfoBean>
}
