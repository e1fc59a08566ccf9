/*
 * Builds the clip editor's UI state for the clip at curIndex. It reads that clip's module from the
 * film module each time it is called. toFunEnabled decides which tools are usable, and
 * toBadgeVisible decides which edit markers show. Both methods read live module values, so
 * repeated calls follow later edits.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal

/**
 * ui状态的转换器
 */
internal class CurrentClipConverter(
    private val curIndex: Int,
    private val isOriginal: Boolean,
    private val editModule: KMPQuickEditFilmModule
) : QuickClipEditorUiState.Converter() {

    override fun toFunEnabled(): QuickClipEditorUiState.FunEnabled {
        // A null clip makes hasWork false, which turns off every tool gated on it.
        val clip = editModule.getFilmClipEditModule(curIndex)
        val isApei = clip?.isApei() ?: false
        val hasWork = clip?.work?.isValid() == true
        // Zoom needs all three conditions: the clip is not Apei, zoom is supported, and the work
        // is valid.
        val isSupportZoom = !isApei && (clip?.isSupportZoom == true) && hasWork
        val isCameraMovement = clip?.supportCameraMovement()?.isSupported() == true && hasWork
        val isSupportColorPlus = clip?.isSupportRecordOffset == true && hasWork
        // Delete is always true and speed depends only on isOriginal, so both stay available even
        // without a valid work.
        return QuickClipEditorUiState.FunEnabled(
            zoom = isSupportZoom,
            recordOffset = isSupportColorPlus,
            screenShot = hasWork,
            cameraMovement = isCameraMovement,
            trim = hasWork,
            speed = !isOriginal,
            delete = true,
            music = hasWork,
            dashBoard = hasWork,
            effect = hasWork,
            color = hasWork,
            volume = hasWork
        )
    }

    override fun toBadgeVisible(): QuickClipEditorUiState.BadgeVisible {
        val clip = editModule.getFilmClipEditModule(curIndex)
        // The music badge depends on the whole film's background music list, not on this clip.
        val isBgmExist = editModule.bgmListValue.isNotEmpty()
        // 标注速度点
        val isSpeeding = clip?.speedSectionListValue.let { sections ->
            !sections.isNullOrEmpty() && sections.none { it.speedFrom == 2 }
        }
        // 是否应用了特效参数（包括滤镜、加色滤镜、卡通效果、移轴效果、色彩调整、静音水下）
        val isEffect = clip?.let {
            // The color badge shows if any single effect flag is on, the filter name is not the
            // default, or the color params differ from the none params.
            val filterName = it.styleFilterValue.filterName
            it.colorPlusEnabledValue
                    || it.cartoonFilterValue
                    || it.tiltShiftFilterValue
                    || !StyleFilterOriginal.isDefaultName(filterName)
                    || it.adjustColorParamsValue != AdjustColorParams.getNoneParams()
                    || it.isUnderwater3On
        } ?: false
        // 仪表是否被开启了
        val isDashBoard = clip?.isDashBoardOn() ?: false
        // 是否被裁切
        val isTrimmed = clip?.everTrimmed() ?: false
        val isCameraMovement = clip?.hasCameraMovement() ?: false

        // This is an exact float comparison, so any volume other than 1f shows the badge.
        val isVolume = clip?.sourceVolumeValue != 1f

        return QuickClipEditorUiState.BadgeVisible(
            music = isBgmExist,
            speed = isSpeeding,
            color = isEffect,
            dashBoard = isDashBoard,
            trim = isTrimmed,
            cameraMovement = isCameraMovement,
            volume = isVolume
        )
    }
}
