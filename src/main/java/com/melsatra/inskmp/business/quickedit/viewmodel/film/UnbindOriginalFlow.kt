/*
 * Filters an untyped upstream flow down to UnbindOriginal events, silently dropping any other
 * value.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.viewmodel.SectionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [SectionEvent.UnbindOriginal] 事件流。
 */
class UnbindOriginalFlow(private val upstream: Flow<Any>) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        // Elements keep their upstream order, but the output is still typed Any, so collectors
        // must cast.
        upstream.collect { value ->
            when (value) {
                is SectionEvent.UnbindOriginal -> collector.emit(value)
                else -> {}
            }
        }
    }
}
