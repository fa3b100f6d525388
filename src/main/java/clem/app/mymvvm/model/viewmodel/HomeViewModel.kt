/*
 * Fetches a notice and a random article list from HomeRepository and publishes them through
 * LiveData, and passes billing calls straight to the same repository. Each fetch runs its
 * repository call on the IO dispatcher inside launchOnUITryCatch, then hands the response to
 * executeResponse, whose first lambda posts the data. Exceptions from both fetches land in one
 * shared error LiveData.
 */
package clem.app.mymvvm.model.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import clem.app.core.base.BaseViewModel
import clem.app.mymvvm.executeResponse
import clem.app.mymvvm.model.bean.BibleData
import clem.app.mymvvm.model.bean.Notice
import clem.app.mymvvm.model.repository.HomeRepository
import com.android.billingclient.api.SkuDetails
import retrofit2.HttpException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeViewModel : BaseViewModel() {
    /**
     * Resolved on first use, so the repository singleton is only fetched once something calls into
     * it.
     */
    private val repository : HomeRepository by lazy {
        HomeRepository.getInstance()
    }

    val mArticleListLiveData = MutableLiveData<BibleData>()
    val mNoticeLiveData = MutableLiveData<Notice.DataBean>()

    /**
     * Shared by both fetches, so an observer cannot tell which request produced a message.
     */
    val mErrorInfoLiveData = MutableLiveData<String>()

    fun getNotice() {
        launchOnUITryCatch(
                {
                    // withContext returns to the launching context afterwards, so the LiveData
                    // value assignment below runs back off the IO dispatcher.
                    val noticeResponse = withContext(Dispatchers.IO){repository.getNotice()}
                    // The failure lambda is empty, so a notice response routed there posts nothing
                    // to the error LiveData.
                    executeResponse(noticeResponse,{
                        mNoticeLiveData.value = noticeResponse.data
                    },{})
                },
                {
                    // HTTP errors are reported as the fixed text "HttpException" rather than their
                    // own message.
                    if(it is HttpException) {
                        mErrorInfoLiveData.value = "HttpException"
                    } else {
                        mErrorInfoLiveData.value = it.localizedMessage
                    }
                },
                {},
                false
        )
    }

    fun getRandArticleList(number: Int) {
        launchOnUITryCatch(
                {
                    val articleResponse = withContext(Dispatchers.IO){repository.getRandArticleList(number)}
                    // Unlike getNotice, the failure branch forwards the response's errorMsg to the
                    // error LiveData.
                    executeResponse(articleResponse,{
                        mArticleListLiveData.value = articleResponse.data
                    },{ mErrorInfoLiveData.value = articleResponse.errorMsg })
                },
                {
                    if(it is HttpException) {
                        mErrorInfoLiveData.value = "HttpException"
                    } else {
                        mErrorInfoLiveData.value = it.localizedMessage
                    }
                },
                {},
                false
        )
    }

    /**********************BILLING ACTIVITY**********************/
    fun makePurchase(activity: Activity, skuDetails: SkuDetails) {
        repository.launchBillingFlow(activity,skuDetails)
    }

    fun initBillingService() {
        repository.instantiateAndConnectToPlayBillingService()
    }
    /********************END BILLING ACTIVITY*********************/

    fun clear() {
        repository.endDataSourceConnections()
    }
}
