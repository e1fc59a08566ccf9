package com.melsatra.sdk.camera.core

import com.melsatra.sdk.common.callback.CallbackBuilder
import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Callback builder for `setMainStorage` that resumes [continuation]
 * with the success value or the failure cause, if it is still active.
 */
internal class MainStorageCallbackBuilder(
    private val continuation: CancellableContinuation<Result<Unit>>
) : (CallbackBuilder<Unit>) -> Unit {
    override fun invoke(builder: CallbackBuilder<Unit>) {
        builder.success { value ->
            if (continuation.isActive) {
                continuation.resume(Result.success(value))
            }
        }
        builder.throwable { cause ->
            if (continuation.isActive) {
                // The failure is resumed as a Result value, not thrown into the coroutine.
                continuation.resume(Result.failure(cause))
            }
        }
    }
}
