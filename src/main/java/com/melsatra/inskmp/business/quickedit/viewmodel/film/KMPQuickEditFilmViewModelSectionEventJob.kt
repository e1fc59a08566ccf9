/*
 * Applies an updated preview section to its film clip. It waits for the section's add job, maps
 * the section to a clip bean that inherits the preview metadata at the event index, and finds the
 * updated work on the IO dispatcher. Clip fields are copied and section and UI state refreshed
 * only when a work is found; other PreviewToFilm events are ignored.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.data.mapper.FilmSectionMapper
import com.melsatra.inskmp.business.quickedit.viewmodel.SectionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    internal suspend fun KMPQuickEditFilmViewModel.sectionEventJob(event: SectionEvent.PreviewToFilm) {
        when (event) {
            is SectionEvent.PreviewToFilm.Updated -> {
                // 等待该段的添加作业完成
                sectionJobStore.awaitAddComplete(event.section.id)

                val editMetaData =
                    editModule.editMetaDataListValue.getOrNull(event.index)?.basicClipEditBean
                // If the section cannot be mapped, the event is dropped before any clip or work is
                // touched.
                val clipEditBean = FilmSectionMapper.sectionToBasicClipEditBean(event.section)
                    ?: return
                val clipBean =
                    FilmSectionMapper.inheritClipEditBeanFromPreview(editMetaData, clipEditBean)
                val currentClip =
                    filmProject.filmClipEditBeans.find { it.id == event.section.id }
                val updatedClip =
                    FilmSectionMapper.inheritClipFromPreview(currentClip, event.section, clipBean)

                val workV2 = withContext(Dispatchers.IO) {
                    findUpdatedWork(event)
                }
                if (workV2 == null) {
                    return
                }
                // currentClip is null when no clip has the section's id, yet updateSection still
                // runs with updatedClip.
                currentClip?.apply {
                    materialId = updatedClip.materialId
                    workId = updatedClip.workId
                    highlightSectionId = updatedClip.highlightSectionId
                    recordSectionEditBeanList = updatedClip.recordSectionEditBeanList
                    cameraMovement = updatedClip.cameraMovement
                    kmpCameraMovement = updatedClip.kmpCameraMovement
                }
                currentClip?.dashBoardEditData = updatedClip.dashBoardEditData
                updateSection(updatedClip, clipBean, workV2)
                updateUiStateForCurrClip()
            }
            else -> Unit
        }
    }
