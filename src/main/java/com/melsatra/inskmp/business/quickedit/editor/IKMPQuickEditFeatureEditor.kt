/*
 * Read-only capability flags for the current project, from tracking and FOV support to media kind;
 * every member here is a val or a Boolean query, so nothing through it changes state.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType

/**
 * 仅用来判断相关功能是否可用，不能直接更改
 */

interface IKMPQuickEditFeatureEditor {
    val isSupportTrack: Boolean //是否支持跟踪

    val isSupportFov: Boolean //是否支持FOV

    val isSupportPov: Boolean //是否支持切换视角

    val isSupportDewarp: Boolean //是否支持Dewarp

    val isSupportZoom: Boolean //是否支持缩放

    val supportPovTypeConfigList: List<PovType> //当前Project所支持的PovType

    val isSupportPreviewSwitch: Boolean //是否支持预览切换

    val isPano: Boolean //是否全景

    val isVr360Video: Boolean //是否VR360视频

    val isSupportScreenRecord: Boolean //是否支持录屏

    /**
     * Declared as a function rather than a val, so it is evaluated on each call by whatever
     * implements it.
     */
    fun showVideoMask(): Boolean

    val isSupportRecordOffset: Boolean //是否支持调整流偏移

    val isNotPanoramaPhoto: Boolean //是否非全景照片类型

    val isFlatVideo: Boolean //是否平面视频

    val isPanoVideo: Boolean //是否全景视频

    val isPhoto: Boolean //是否照片类型

    fun hasAPEIRecords(): Boolean //是否有APEI记录
}
