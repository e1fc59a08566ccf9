package com.melsatra.inskmp.business.common.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Editflow extension
 */
object EditFlowExtensions {
    /**
     * IO线程调用
     */
    suspend inline fun <T> io(crossinline block: () -> T): T = withContext(Dispatchers.IO) { block() }

    /**
     * Main线程调用
     */
    suspend inline fun <T> main(crossinline block: () -> T): T = withContext(Dispatchers.Main) { block() }
}
