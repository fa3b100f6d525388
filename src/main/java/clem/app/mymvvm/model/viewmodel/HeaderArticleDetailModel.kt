/*
 * Loads one article's detail and a paged article list through the repository, and exposes each
 * result through LiveData. Each query runs the repository call on the IO dispatcher, then hands
 * the response to executeResponse. That call routes the data to a result LiveData or the server's
 * errorMsg to an error LiveData. Thrown exceptions are caught and turned into an error string on
 * the same error LiveData.
 */
package clem.app.mymvvm.model.viewmodel

import androidx.lifecycle.MutableLiveData
import clem.app.core.base.BaseViewModel
import clem.app.mymvvm.executeResponse
import clem.app.mymvvm.model.bean.BibleData
import clem.app.mymvvm.model.bean.HeaderBibleRequest
import clem.app.mymvvm.model.repository.HeaderArticleDetailRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class HeaderArticleDetailModel : BaseViewModel() {

    /**
     * Created on first use, so the repository is not built until a query runs.
     */
    private val repository: HeaderArticleDetailRepository by lazy { HeaderArticleDetailRepository() }

    val mHeaderArticleDetailLiveData = MutableLiveData<BibleData>()

    val mHeaderArticleListLiveData = MutableLiveData<BibleData>()

    val mErrorInfoLiveData = MutableLiveData<String>()

    /**
     * Kept apart from mErrorInfoLiveData so a list failure never overwrites or triggers the detail
     * error observer.
     */
    val mListErrorInfoLiveData = MutableLiveData<String>()





    /**
     * 查询精历章节详情
     * @param headerBibleRequest HeaderBibleRequest
     *
     */
    fun getHeaderArticleDetail(headerBibleRequest: HeaderBibleRequest){
        launchOnUITryCatch({
            // LiveData.value must be set on the main thread, so only the repository call moves to
            // IO and the results are assigned after withContext returns.
            val response = withContext(Dispatchers.IO) {
                repository.getHeaderArticleDetail(headerBibleRequest)
            }
            // A non-success response reports the server's message as the error.
            executeResponse(response,{
                mHeaderArticleDetailLiveData.value = response.data
            },{
                mErrorInfoLiveData.value = response.errorMsg
            })

        }, {
            when(it){
                is HttpException -> {
                    // HTTP failures give observers this fixed text instead of the exception's
                    // message.
                    mErrorInfoLiveData.value = "HttpException"
                }
                else->{
                    // Throwable.getLocalizedMessage can return null, so observers may receive a
                    // null error.
                    mErrorInfoLiveData.value = it.getLocalizedMessage()
                }
            }
        }, {}, false)
    }

    /**
     * 查询某个大版精历文章列表
     * @param type String
     * @param time String
     * @param size Int
     * @param page Int
     *
     */
    fun getHeaderArticleList(type: String,time: String
                             ,size:Int,page: Int){
        launchOnUITryCatch({
            val response = withContext(Dispatchers.IO) {
                repository.getHeaderArticleList(type,time,size,page)
            }
            executeResponse(response,{
                mHeaderArticleListLiveData.value = response.data
            },{
                mListErrorInfoLiveData.value = response.errorMsg
            })

        }, {
            when(it){
                is HttpException -> {
                    mListErrorInfoLiveData.value = "HttpException"
                }
                else->{
                    mListErrorInfoLiveData.value = it.getLocalizedMessage()
                }
            }
        }, {}, false)
    }



}
