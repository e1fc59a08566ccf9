/*
 * Holds the inputs for creating one story clip as a single value object with no behavior of its
 * own. It groups the clip's recording sections, its stabilization, offset and URL types, and its
 * dashboard and mark points. It also carries editing state: camera movement, curve speed,
 * underwater, AE filter, watermark and highlight settings, plus flags for which detections should
 * run.
 */
package com.melsatra.inskmp.business.story.data.create

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.story.data.KMPCurveSpeedGroup
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement

/**
 * As a data class it gets equals, hashCode, toString and copy over all constructor fields.
 * stabTypeEditData, offsetType, urlType and dashBoardEditData are read-only, so changing them
 * needs copy, while every other field can be reassigned in place. The three detection flags
 * default to true, so each detection is requested unless a caller turns it off.
 */
data class KMPStoryClipCreateData(
    var name: String = "",
    // 原片结构
    var recordSectionEditBeans: List<RecordSectionEditBean>,
    val stabTypeEditData: StabTypeEditBean,
    val offsetType: OffsetType,
    val urlType: UrlType,

    // 仪表盘
    val dashBoardEditData: DashBoardEditData,
    // 标记点
    var markPointList: List<Double>,
    // 是否需要进行【防抖智能检测】
    var needStabTypeDetect: Boolean = true,
    // 是否需要进行【偏移类型检测】
    var needOffsetTypeDetect: Boolean = true,
    // 是否需要进行【冷却壳风险检测】
    var needCoolingShellDetect: Boolean = true,
    // 运镜编辑
    @Deprecated("业务不再使用，仅用于旧数据兼容")
    var cameraMovementList: List<CameraMovement> = listOf(),
    var kmpCameraMovementList: List<KMPCameraMovement> = listOf(),
    var isWholeSpeed: Boolean = false,
    // 曲线变速原始画面数据
    var originalCurveSpeedGroups: List<KMPCurveSpeedGroup> = listOf(),

    // 潜水效果编辑
    var underwater3EditBean: Underwater3EditBean,
    var aeFilterEditBean: AeFilterEditBean,
    // AI 水印
    var enableAIWatermark: Boolean = false,
    // 时间水印
    var timeWaterMarkParams: TimeWatermarkParams,

    // 精彩片段段落
    var highlightSectionList: List<KMPHighlightSection> = listOf(),

    // 是否进行过roll collect操作
    var isRollCollectEdited: Boolean = false,
)
