/*
 * Forwards ListUpdated events downstream, reading the preview view model's current fragment type
 * at the moment each event arrives.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.business.quickedit.viewmodel.QuickFragmentType
import com.melsatra.inskmp.business.quickedit.viewmodel.SectionEvent

import kotlinx.coroutines.flow.FlowCollector

class InitObserverListUpdatedCollector<T>(
    private val collector: FlowCollector<SectionEvent.FilmToPreview.ListUpdated>,
    private val model: KMPQuickEditPreviewViewModel,
) : FlowCollector<Any?> { // 当前不在 Preview 页时才转发事件
    override suspend fun emit(value: Any?) {
        // This is an unchecked cast, so upstream must carry only ListUpdated values, such as the
        // output of InitObserverFilterIsInstanceFlow; any other value throws ClassCastException
        // here.
        val typedValue = value as SectionEvent.FilmToPreview.ListUpdated
        if (model.quickEditViewModel.currentFragmentType.value != QuickFragmentType.PREVIEW) {
            collector.emit(typedValue)
        }
    }
}
