package clem.app.mymvvm.model.api

import clem.app.mymvvm.model.bean.WanResponse

/**
 * Base of the repositories that call the app's HTTP API.
 */
open class BaseRepository {

    /**
     * Runs one API call; an HTTP error or an I/O failure is thrown to the view model's catch
     * block.
     */
    suspend fun <T : Any> apiCall(call: suspend () -> WanResponse<T>): WanResponse<T> {
        return call.invoke()
    }
}
