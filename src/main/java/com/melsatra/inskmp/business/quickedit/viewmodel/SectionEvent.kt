/*
 * Models section-list notifications as a sealed hierarchy split by the same directions as
 * SectionAction; each PreviewToFilm change reports the list index involved, and two field-less
 * singletons signal size changes and UnbindOriginal.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel

import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean

sealed class SectionEvent {
    sealed class FilmToPreview : SectionEvent() {
        data class ListUpdated(
            val materialId: String?,
            val filterId: String?,
            val reason: UpdateReason,
        ) : FilmToPreview()
    }

    sealed class PreviewToFilm : SectionEvent() {
        data class Added(
            val index: Int,
            val section: QuickSectionEditBean,
        ) : PreviewToFilm()

        data class Removed(
            val index: Int,
            val section: QuickSectionEditBean,
        ) : PreviewToFilm()

        data class Updated(
            val index: Int,
            val section: QuickSectionEditBean,
        ) : PreviewToFilm()

        /**
         * Groups all dropped sections in one list, with no index for each.
         */
        data class MaterialDeleted(
            val materialId: String,
            val removedSections: List<QuickSectionEditBean>,
        ) : PreviewToFilm()
    }

    /**
     * A data object has a single instance and no fields, so receivers learn only that the event
     * happened.
     */
    data object SizeUpdated : SectionEvent()

    data object UnbindOriginal : SectionEvent()
}
