/*
 * Returns a new Handler bound to the calling thread's Looper on each invoke.
 */
package clem.app.mymvvm.ui

import android.os.Handler

internal object PlanDetailHandler : Function0<Handler> {
    override fun invoke(): Handler = Handler()
}
