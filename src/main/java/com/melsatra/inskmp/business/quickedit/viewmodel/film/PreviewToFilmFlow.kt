/*
 * Wraps an untyped upstream flow and re-emits only PreviewToFilm events, dropping everything else.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.viewmodel.SectionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [SectionEvent.PreviewToFilm] 事件流。
 */
class PreviewToFilmFlow(private val upstream: Flow<Any>) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        // Each collection of this flow collects upstream anew, and emit suspends so upstream waits
        // on the downstream collector.
        upstream.collect { value ->
            when (value) {
                is SectionEvent.PreviewToFilm -> collector.emit(value)
                else -> {}
            }
        }
    }
}
