/*
 * Describes section-list commands as a sealed hierarchy grouped by direction (FilmToPreview,
 * PreviewToFilm) plus a standalone size update; sealing lets a when over SectionAction be checked
 * for exhaustiveness.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel

import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean

sealed class SectionAction {
    sealed class FilmToPreview : SectionAction() {
        /**
         * Carries a whole replacement list tagged with its UpdateReason; materialId and filterId
         * may both be null.
         */
        data class UpdateList(
            val reason: UpdateReason,
            val materialId: String?,
            val filterId: String?,
            val sections: List<QuickSectionEditBean>,
        ) : FilmToPreview()
    }

    sealed class PreviewToFilm : SectionAction() {
        data class Add(
            val section: QuickSectionEditBean,
        ) : PreviewToFilm()

        data class Remove(
            val sectionId: String,
        ) : PreviewToFilm()

        data class Update(
            val newSection: QuickSectionEditBean,
        ) : PreviewToFilm()

        data class DeleteMaterial(
            val materialId: String,
        ) : PreviewToFilm()
    }

    data class UpdateSize(
        val value: Int,
    ) : SectionAction()
}
