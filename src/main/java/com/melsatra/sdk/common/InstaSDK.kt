/*
 * Holds the process-wide Application for the SDK: setContext stores it once, and requireContext
 * returns it as a Result that fails with SdkNotInitializedException until setContext has run.
 */
package com.melsatra.sdk.common

import android.app.Application

import com.melsatra.sdk.common.exception.SdkNotInitializedException
import com.melsatra.sdk.common.kotlin.failure

object InstaSDK {
    private var context: Application? = null

    fun setContext(ctx: Application) {
        // Only the first context is kept
        if (context != null) return
        context = ctx
    }

    fun requireContext(): Result<Application> {
        // Read into a local so the null check and the success value use the same reference.
        val ctx = context
        return if (ctx != null) {
            Result.success(ctx)
        } else {
            SdkNotInitializedException().failure()
        }
    }
}
