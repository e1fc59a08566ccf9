/*
 * Passes only SectionEvent.FilmToPreview.ListUpdated values on to the wrapped collector.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.business.quickedit.viewmodel.SectionEvent

import kotlinx.coroutines.flow.FlowCollector

class InitObserverFilterIsInstanceCollector<T>(
    private val collector: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The safe cast yields null for any other type and for null input, so those values are
        // silently dropped.
        val it = value as? SectionEvent.FilmToPreview.ListUpdated
        if (it != null) {
            collector.emit(it)
        }
    }
}
