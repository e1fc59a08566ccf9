/*
 * Handles one QuickSaveOrderEvent: it prepares the project at the event's currentIndex, marks the
 * draft preview save ready, then advances the save order, strictly in that sequence.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.business.quickedit.viewmodel.draft.QuickSaveOrderEvent

internal class InitObserverSaveOrderBlock(
    private val model: KMPQuickEditPreviewViewModel,
    private val event: QuickSaveOrderEvent,
) {
    suspend operator fun invoke() {
        model.prepareSaveProject(event.currentIndex)
        model.quickEditDraftViewModel.markPreviewSaveReady()
        model.quickEditDraftViewModel.advanceSaveOrder()
    }
}
