/*
 * Resume a coroutine only while its continuation is active, so one that is cancelled or already
 * resumed is left untouched rather than resumed again.
 */
package com.melsatra.inskmp.editsdk.utils

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

fun <T> CancellableContinuation<T>.safeResume(value: T) {
    if (isActive) {
        resume(value)
    }
}

fun <T> CancellableContinuation<T>.safeResumeWithException(
    exception: Throwable
) {
    if (isActive) {
        resumeWithException(exception)
    }
}
