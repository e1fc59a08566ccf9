/*
 * Collects upstream through InitObserverListUpdatedCollector, so chaining it after
 * InitObserverFilterIsInstanceFlow yields typed ListUpdated events that are dropped while the
 * fragment is PREVIEW.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.business.quickedit.viewmodel.SectionEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InitObserverListUpdatedFlow(
    private val upstream: Flow<Any?>,
    private val model: KMPQuickEditPreviewViewModel,
) : Flow<SectionEvent.FilmToPreview.ListUpdated> { // 按当前页面过滤 FilmToPreview.ListUpdated 事件
    override suspend fun collect(collector: FlowCollector<SectionEvent.FilmToPreview.ListUpdated>) {
        upstream.collect(InitObserverListUpdatedCollector<Any?>(collector, model))
    }
}
