/*
 * Fills preview state from the managed materials and the current module, then syncs camera
 * movement in upgraded mode.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.business.quickedit.data.ratio.RatioData

internal class InitPreviewProjectMainBlock(
    private val model: KMPQuickEditPreviewViewModel,
) {
    /**
     * For example, with materials A and B and an initial workId matching B, B becomes current;
     * with no match A does; with an empty queue it is null.
     */
    suspend operator fun invoke() {

        // 取 workId 为 quickProjectInitialWorkId 的素材作为当前素材，找不到则取第一个
        model._currentMaterial.value = model.materialLinkedQueue.find { it.first.workId == model.quickEditViewModel.getQuickProjectInitialWorkId() }?.first ?: model.materialLinkedQueue.firstOrNull()?.first

        // 素材 UI 列表初始化
        model._materialUIList.value = model.convertToUIModel()

        // 比例初始化设置
        model.currentModule?.ratioValue?.let {
            // Skipped when currentModule or its ratioValue is null, leaving the existing ratio.
            model.quickEditViewModel.setRatio(RatioData(it, false))
        }

        // 杜比音效初始化设置
        model.currentModule?.dolbyEnabledValue?.let { model.quickEditViewModel.setDolbyValue(it) }

        // 升级版运镜时同步当前运镜
        if (model.quickEditViewModel.isUpgradedCameraMovement) {
            model.syncCurrentCameraMovementFromFilm()
        }
    }
}
