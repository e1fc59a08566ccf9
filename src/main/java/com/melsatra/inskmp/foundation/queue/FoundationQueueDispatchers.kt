package com.melsatra.inskmp.foundation.queue

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Returns Dispatchers.Default as the shared default dispatcher for queue code.
 */
object FoundationQueueDispatchers {
    fun defaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
