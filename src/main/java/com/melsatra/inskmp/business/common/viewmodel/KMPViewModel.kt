/*
 * Gives each view model two coroutine scopes: one on the immediate main dispatcher and one on IO.
 * Both use the same handler, which logs uncaught coroutine failures. Each scope has its own
 * SupervisorJob, so a failing child does not cancel its siblings. When a lifecycle job is passed
 * in, it becomes the parent of both, and cancelling it ends both scopes. onDestroy cancels both
 * scopes.
 */
package com.melsatra.inskmp.business.common.viewmodel

import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * KMP global ViewModel base class
 */
abstract class KMPViewModel(
    viewModelLifecycleJob: Job? = null
) {
    private val exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            // The tag falls back to "KMPViewModel" when the runtime class has no simple name.
            LogUtil.e(
                this@KMPViewModel::class.simpleName ?: "KMPViewModel",
                exception,
                "Unhandled coroutine exception"
            )
        }
    }

    open val mainScope: CoroutineScope = CoroutineScope(SupervisorJob(parent = viewModelLifecycleJob) + Dispatchers.Main.immediate + exceptionHandler)
    open val ioScope: CoroutineScope = CoroutineScope(SupervisorJob(parent = viewModelLifecycleJob) + Dispatchers.IO + exceptionHandler)

    /**
     * An override that skips super leaves both scopes active.
     */
    open fun onDestroy() {
        mainScope.cancel()
        ioScope.cancel()
    }
}
