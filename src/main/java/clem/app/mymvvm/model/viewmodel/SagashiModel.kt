/*
 * Runs church queries off the main thread and publishes either the result or an error text to
 * observers. Both query methods follow the same path: the repository call runs on the IO
 * dispatcher, executeResponse sends the response to a success or failure branch, and thrown
 * exceptions go to the catch block. Both write to the same two LiveData fields, so observers
 * cannot tell which query produced a value.
 */
package clem.app.mymvvm.model.viewmodel

import androidx.lifecycle.MutableLiveData
import clem.app.core.base.BaseViewModel
import clem.app.mymvvm.executeResponse
import clem.app.mymvvm.model.bean.ChurchInfoBean
import clem.app.mymvvm.model.repository.SagashiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class SagashiModel : BaseViewModel() {

    private val repository: SagashiRepository by lazy { SagashiRepository() }
    /**
     * Nullable because response.data is assigned as is, so a successful response without data
     * posts null.
     */
    val mChurchLiveData: MutableLiveData<ChurchInfoBean?> = MutableLiveData<ChurchInfoBean?>()
    val mErrorInfoLiveData: MutableLiveData<String> = MutableLiveData()

    fun searchChurch(type: String, cname: String, size: Int, page: Int) {
        launchOnUITryCatch({
            // withContext suspends until the repository returns, so the LiveData writes below run
            // only after the IO work finishes.
            val response = withContext(Dispatchers.IO) {
                repository.searchChurch(type, cname, size, page)
            }
            executeResponse(response, {
                mChurchLiveData.value = response.data
            }, {
                mErrorInfoLiveData.value = response.errorMsg
            })
        }, {
            // HTTP failures post a fixed string instead of their own message, while any other
            // throwable posts its localizedMessage.
            if (it is HttpException) {
                mErrorInfoLiveData.value = "HttpException"
            } else {
                mErrorInfoLiveData.value = it.localizedMessage
            }
        }, {}, false)
    }

    /**
     * Same flow as searchChurch, but filters by province and city instead of a name, and passes
     * size and page to the repository unchanged.
     */
    fun findChurch(
        type: String,
        province: String,
        city: String,
        size: Int,
        page: Int,
    ) {
        launchOnUITryCatch({
            val response = withContext(Dispatchers.IO) {
                repository.findChurch(type, province, city, size, page)
            }
            executeResponse(response, {
                mChurchLiveData.value = response.data
            }, {
                mErrorInfoLiveData.value = response.errorMsg
            })
        }, {
            if (it is HttpException) {
                mErrorInfoLiveData.value = "HttpException"
            } else {
                mErrorInfoLiveData.value = it.localizedMessage
            }
        }, {}, false)
    }

}
