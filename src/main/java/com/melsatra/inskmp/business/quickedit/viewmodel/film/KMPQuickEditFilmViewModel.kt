package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewMaterial
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickAlbumSelectResult
import com.melsatra.inskmp.business.quickedit.viewmodel.QuickFragmentType
import com.melsatra.inskmp.business.quickedit.viewmodel.UpdateReason
import com.melsatra.inskmp.business.quickedit.viewmodel.draft.SaveOrderAction
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.work.type.FileType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KMPQuickEditFilmViewModel : KMPQuickEditFilmListViewModel() {

    /**
     * Adds each selected result as a film clip and preview material, then waits for all preview
     * add jobs before requesting a save of the film order.
     */
    private suspend fun runAddMaterials(
        selectResults: List<QuickAlbumSelectResult>,
        onAddMaterialInterceptor: (suspend (Int, QuickAlbumSelectResult) -> Unit)?,
        onAdded: (() -> Unit)?
    ) {
        if (selectResults.isNotEmpty()) {
            // Unbinds only when at least one material will be added, so an empty selection leaves
            // the current binding untouched.
            quickEditViewModel.sectionCoordinator.unbindOriginal()
        }
        // Captured once before the loop, so the diff below counts every clip added during this
        // call, not just the latest one.
        val oldSize = editModule.filmClipEditModules.size
        for (result in selectResults) {
            val previewMaterial = PreviewMaterial(
                generateUUID(),
                result.work.serializedKey,
                mutableListOf(),
            )
            val timeWatermarkParams = result.timeWatermarkParam
            val filmClipEditBean = FilmClipEditBean(
                generateUUID(),
                previewMaterial.id,
                result.work.serializedKey,
                "",
                offsetType = result.offsetType,
                urlType = result.urlType,
                stabTypeEditBean = result.stabTypeEditBean,
                hasLoadAnchorData = result.hasLoadAnchorData,
                needStabTypeDetect = result.needStabTypeDetect,
                needOffsetTypeDetect = result.needOffsetTypeDetect,
                needCoolingShellDetect = result.needCoolingShellDetect,
                normalizedDividerFractions = result.marks,
                underwater3EditBean = result.underwater3EditBean,
                timeWatermarkParams = timeWatermarkParams
            )

            val work = withContext(Dispatchers.IO) {
                quickEditViewModel.provider?.getWorkById(filmClipEditBean.workId)
            } ?: return
            // Throws if the list is empty; only the first clip of each result is used.
            val clip = result.basicEditBean.basicClipEditBeanList.first()
            clip.id = filmClipEditBean.id
            // A non-positive trim end counts as unset, so the clip is trimmed to its full
            // duration.
            if (clip.trim.end <= 0.0) clip.trim.end = clip.duration
            val basicEditDataSource = BasicClipEditMetaData(
                callbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator,
            ).also {
                it.init(clip, work)
                if (result.work.isPhoto) {
                    if (result.work.fileType == FileType.VR360) {
                        it.durationValue = 5000.0 // 360照片默认5s
                        it.trimRangeValue = Section(0.0, 5000.0) // 与 duration 等同
                    } else {
                        it.durationValue = 3000.0 // 普通照片默认3s
                        it.trimRangeValue = Section(0.0, 3000.0) // 与 duration 等同
                    }
                    it.fpsValue = 30.0 // 照片需要设置一个 fps 便于编辑
                    it.speedFactorValue = 1.0 // 照片速度因子默认是 1
                }
            }
            val clipIndex = addFilmClip(
                filmClipEditBean,
                basicEditDataSource,
                isEditable = true, // 添加素材时默认设置为可编辑
                quickAlbumSelectResult = result
            )
            // 添加素材后更新杜比漫游状态
            syncProjectDolbyState()

        // 如果素材自带杜比 添加后打开杜比开关
        if (result.basicEditBean.isDolbyEnabled) {
            quickEditViewModel.dolbyValue = true
        }

            onAddMaterialInterceptor?.invoke(clipIndex, result)

            quickEditViewModel.setFilmProject(editModule.editBean)
            editModule.toSectionEditBeanByIndex(clipIndex)?.basicEditBean?.let { basicEditBean ->
                val dolbyEnabledValue = editModule.dolbyEnabledValue || result.basicEditBean.isDolbyEnabled
                editModule.toSectionEditBeanByIndex(clipIndex)?.apply {
                    this.basicEditBean = basicEditBean.copy(
                        dolbyEnabledValue = dolbyEnabledValue,
                        meisheEffectParams = result.basicEditBean.meisheEffectParams
                    )
                    if (this.basicEditBean.isDolbyEnabled) quickEditViewModel.dolbyValue = true
                    previewViewModel.addMaterial(previewMaterial, this) {
                        syncSectionsToPreview(UpdateReason.AddMaterials)
                        onAdded?.invoke()
                    }.also { job ->
                        registerAddMaterialJob(previewMaterial.id, job)
                    }
                }
            }

            val newSize = editModule.filmClipEditModules.size
            if (selectResults.isNotEmpty()) {
                val diff = newSize - oldSize // 本轮新增数量
                // For example, with oldSize 2 and two clips added so far, diff is 2 and index 2,
                // the first new clip, is selected.
                if (diff > 1) {
                    // 本轮添加多个视频 默认选中第一个
                    clipDataManager.selectClip(oldSize)
                }
            }

            // 添加素材后更新进度条
            sendReplayUIEvent()
        }

        // Waits for every registered add job, so the save request sees all added materials.
        awaitAllAddMaterialJob()
        quickEditDraftViewModel.triggerSaveOrderEvent(
            quickFragmentType = QuickFragmentType.FILM,
            saveOrderAction = SaveOrderAction.ADD_MATERIALS
        )
    }
}
