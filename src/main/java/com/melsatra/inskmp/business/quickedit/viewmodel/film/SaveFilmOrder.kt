/*
 * Prepares the project at the event's current index, then marks the film save ready and advances
 * the draft save order.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.viewmodel.draft.QuickSaveOrderEvent

internal suspend fun KMPQuickEditFilmViewModel.saveFilmOrder(event: QuickSaveOrderEvent) {
    prepareSaveProject(event.currentIndex)
    quickEditDraftViewModel.markFilmSaveReady()
    quickEditDraftViewModel.advanceSaveOrder()
}
