/*
 * Decides which feature badges the quick clip editor shows for the project's original clip,
 * reading the first preview clip and first basic clip of the original edit bean plus the film
 * module's background music list. Only badge visibility is supported; asking this converter for
 * enabled features throws.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardChannel
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewProject
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal

internal class OriginalClipConverter(
    private val previewProject: PreviewProject,
    private val editModule: KMPQuickEditFilmModule
) : QuickClipEditorUiState.Converter() {

    override fun toFunEnabled(): QuickClipEditorUiState.FunEnabled {
        throw UnsupportedOperationException()
    }

    override fun toBadgeVisible(): QuickClipEditorUiState.BadgeVisible {
        val originalPreviewEditBean = previewProject.originalPreviewEditBean
        val previewClipEditBean = originalPreviewEditBean?.previewClipEditBeans?.getOrNull(0)
        val basicClipEditBean = originalPreviewEditBean?.basicEditBean?.basicClipEditBeanList?.getOrNull(0)
        // If the original bean or either first clip is missing, a default BadgeVisible is returned
        // instead.
        if (originalPreviewEditBean == null || previewClipEditBean == null || basicClipEditBean == null) {
            return QuickClipEditorUiState.BadgeVisible()
        }

        val isBgmMounted = editModule.bgmListValue.isNotEmpty()

        val isSpeedChanged =
            basicClipEditBean.speedSectionList.run {
                // An empty list hides the speed badge, and so does any single section whose
                // speedFrom is 2.
                this.isNotEmpty() && this.all { it.speedFrom != 2 }
            }

        val isColorCorrectionMounted =
            basicClipEditBean.run {
                // The color badge shows when any one of these differs from its neutral value:
                // color plus, cartoon, tilt-shift, a style filter other than the original,
                // non-none adjust params, or non-empty underwater data.
                this.colorPlusEnabled
                        || this.isCartoonFilterOn
                        || this.isTiltShiftFilterOn
                        || this.styleFilter.filterName != StyleFilterOriginal.getInstance().filterName
                        || this.adjustColorParams != AdjustColorParams.getNoneParams()
                        || previewClipEditBean.underwater3EditBean.curData != Underwater3BusinessData.EMPTY
            }

        val isDashBoardUsed =
            previewClipEditBean.dashBoardEditBean?.curDashBoardType?.let {
                // A missing dash board bean or type counts as unused.
                it.channel != DashBoardChannel.NONE.index
            } ?: false

        // Exact comparison: any other value, such as 0.8f or 1.2f, shows the badge.
        val isVolumeChanged = basicClipEditBean.sourceVolume != 1f

        // Trim and camera movement are always reported false here.
        return QuickClipEditorUiState.BadgeVisible(
            music = isBgmMounted,
            speed = isSpeedChanged,
            color = isColorCorrectionMounted,
            dashBoard = isDashBoardUsed,
            trim = false,
            cameraMovement = false,
            volume = isVolumeChanged
        )
    }
}
