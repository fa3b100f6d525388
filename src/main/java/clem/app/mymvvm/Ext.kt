/*
 * Lets a suspend caller branch on a WanResponse; the chosen block runs in a child scope, so the
 * call returns only after any coroutines it launches finish.
 */
package clem.app.mymvvm

import clem.app.mymvvm.model.bean.WanResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Runs successBlock when the API answered errorCode 0, errorBlock otherwise.
 */
suspend fun executeResponse(
    response: WanResponse<*>,
    successBlock: suspend CoroutineScope.() -> Unit,
    errorBlock: suspend CoroutineScope.() -> Unit
) {
    coroutineScope {
        if (response.errorCode == 0) successBlock() else errorBlock()
    }
}
