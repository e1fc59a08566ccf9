/*
 * Puts an InitObserverFilterIsInstanceCollector in front of each downstream collector, and each
 * collect call starts its own upstream collection.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InitObserverFilterIsInstanceFlow(
    private val upstream: Flow<Any?>,
) : Flow<Any?> { // 过滤出 FilmToPreview.ListUpdated 事件
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(InitObserverFilterIsInstanceCollector<Any?>(collector))
    }
}
