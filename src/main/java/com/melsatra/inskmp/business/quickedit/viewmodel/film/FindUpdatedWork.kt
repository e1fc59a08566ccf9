/*
 * Returns the work for an updated section's workId from the provider, or null when the provider or
 * the work is missing; non-Updated events throw.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.viewmodel.SectionEvent
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

internal fun KMPQuickEditFilmViewModel.findUpdatedWork(film: SectionEvent.PreviewToFilm): IPairWorkV2? {
    val e = film as SectionEvent.PreviewToFilm.Updated
    return quickEditViewModel.provider?.getWorkById(e.section.workId)
}
