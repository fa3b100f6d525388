/*
 * Fetches a page of BibleData from HeaderHosoRepository off the main thread and reports the
 * outcome through two LiveData fields. Successful data goes to mHeaderHosoLiveData, while server
 * error messages and thrown exceptions both go to mErrorInfoLiveData.
 */
package clem.app.mymvvm.model.viewmodel

import androidx.lifecycle.MutableLiveData
import clem.app.core.base.BaseViewModel
import clem.app.mymvvm.executeResponse
import clem.app.mymvvm.model.bean.BibleData
import clem.app.mymvvm.model.repository.HeaderHosoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class HeaderHosoModel : BaseViewModel() {

    internal val repository by lazy { HeaderHosoRepository() }

    val mHeaderHosoLiveData = MutableLiveData<BibleData>()
    val mErrorInfoLiveData = MutableLiveData<String>() //接口错误信息


    fun getHeaderHosoList(type :String,time :String,size :Int,page :Int): Unit {
        launchOnUITryCatch(
            {
                // The repository call runs on Dispatchers.IO. The LiveData writes stay outside
                // this block because setting value requires the main thread.
                val result = withContext(Dispatchers.IO) {
                    repository.getHeaderHosoList(type,time,size,page)
                }

                executeResponse(result, {
                    mHeaderHosoLiveData.value = result.data
                }, {
                    mErrorInfoLiveData.value = result.errorMsg
                })

            },
            {e ->
                mErrorInfoLiveData.value = if (e is HttpException) "HttpException"  else {
                    // Retrofit HTTP failures are reduced to the fixed text "HttpException", which
                    // drops the status code.
                    e.localizedMessage
                }
            },
            {

            },
            false
        )
    }

}
