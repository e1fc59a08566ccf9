/*
 * Exposes AndroidTransportImpl as the transport, alongside a shared IO-dispatcher coroutine scope
 * and an integer-keyed Job map.
 */
package com.tencent.kmm.network.internal.platform

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

val scope = CoroutineScope(Dispatchers.IO)
val taskMap = mutableMapOf<Int, Job>()

fun getIVBTransportService() :IVBTransportService{
    return AndroidTransportImpl
}
