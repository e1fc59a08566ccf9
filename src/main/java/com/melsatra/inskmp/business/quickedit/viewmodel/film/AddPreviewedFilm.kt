/*
 * Maps an added preview section to a film clip and loads its work on the IO dispatcher. Only when
 * that work is found does it register the clip, sync Dolby state and insert the clip into the
 * list. The UI refresh runs either way.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.data.mapper.FilmSectionMapper
import com.melsatra.inskmp.business.quickedit.viewmodel.SectionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun KMPQuickEditFilmViewModel.addPreviewedFilm(event: SectionEvent.PreviewToFilm) {
    // Throws if the event is not Added.
    val added = event as SectionEvent.PreviewToFilm.Added
    val filmBean = FilmSectionMapper.sectionToFilmClip(added.section)
    val basicEdit =
        FilmSectionMapper.sectionToBasicClipEditBean(added.section) ?: return
    val work = withContext(Dispatchers.IO) {
        quickEditViewModel.provider?.getWorkById(added.section.workId)
    }
    if (work != null) {
        addFilmClip(filmBean, basicEdit, work)
        syncProjectDolbyState()
        if (added.section.basicEditBean.isDolbyEnabled) {
            quickEditViewModel.setDolbyValue(true)
        }
        // With three clips, index 7 inserts at 3.
        val safeIndex = added.index.coerceIn(0, filmProject.filmClipEditBeans.size)
        filmProject.filmClipEditBeans.add(safeIndex, filmBean)
    }
    updateUiStateForCurrClip()
}
