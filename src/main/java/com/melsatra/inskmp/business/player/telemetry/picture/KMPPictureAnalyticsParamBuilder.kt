/*
 * Turns an image clip's edit state into flat key-value maps for analytics events. The object holds
 * no state; every builder reads the clip module, and sometimes the editor module or an analysis
 * result, and returns a new map. buildExportClickParams is the main entry point. It puts together
 * view type, ratio, movement and colour-edit fields, and for 360 panoramas adds view-angle fields.
 * The view-angle path chooses a camera point, a ratio array and an algorithm baseline transform,
 * then reports the current angles next to their offsets from that baseline.
 */
package com.melsatra.inskmp.business.player.telemetry.picture

import com.melsatra.inskmp.business.player.editmodule.PlayerImageClipEditModule
import com.melsatra.inskmp.business.player.editmodule.PlayerImageEditModule
import com.melsatra.inskmp.business.player.telemetry.KMPPictureAnalyticsParamBuilder.roundReportFloat
import com.melsatra.inskmp.business.player.telemetry.KMPPictureAnalyticsParamBuilder.roundReportScore
import com.melsatra.inskmp.business.player.telemetry.KMPPictureMovementFileType
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiFrameGroup
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPViewFrameType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.ImagePovType
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.toTransform
import com.melsatra.inskmp.editsdk.vision.ext.photoViewRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.point
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileType

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 图片编辑埋点：从剪辑模块/分析分组构建上报字段。
 */
internal object KMPPictureAnalyticsParamBuilder {

    /**
     * True when the clip has at least one frame group, even if every group holds no frames;
     * is_apei in buildExportClickParams instead checks for an actual frame.
     */
    fun hasApeiResult(clip: PlayerImageClipEditModule): Boolean {
        return !clip.apeiFrameGroupList.isNullOrEmpty()
    }

    /**
     * Any pov type other than APEI or CAMERA_MOVEMENT is reported as "origin", including values
     * not listed here.
     */
    fun resolveViewType(clip: PlayerImageClipEditModule): String {
        return when (clip.imagePovType) {
            ImagePovType.APEI -> "apei"
            ImagePovType.CAMERA_MOVEMENT -> "movement"
            else -> "origin"
        }
    }

    /**
     * 按当前模块内的关键帧 id 解析其视角类型上报标签；未命中返回 null。
     */
    fun resolveLabelById(clip: PlayerImageClipEditModule, frameId: String?): String? {
        if (frameId.isNullOrEmpty()) {
            return null
        }
        // Frames from all groups are searched as one list, so when ids repeat, the first match in
        // group order wins.
        val frames = clip.apeiFrameGroupList?.flatMap { it.frames } ?: return null
        val hit = frames.firstOrNull { it.id == frameId } ?: return null
        // A matching frame with no view-frame type gives no label rather than a default.
        val viewFrameType = hit.viewFrameType ?: return null
        return toReportLabel(viewFrameType)
    }

    fun buildColorEditStatus(clip: PlayerImageClipEditModule): Map<String, Any?> {
        val adjustColor = clip.adjustColorParams
        val styleFilter = clip.styleFilterValue
        // The filter counts as "none" only when it equals the shared original-filter instance.
        val isFilterNone = styleFilter == StyleFilterOriginal.getInstance()
        // mapOf keeps insertion order, so the keys come out in the order listed. filter_id is
        // always present but holds null when no filter is applied. Its value goes through
        // toReportFilterId, so "lace2" is reported as "floralBorder2".
        return mapOf(
            "colorplus_status" to clip.colorPlusEnable,
            "ltm_status" to clip.ltmEnable,
            "coloradjust_status" to (adjustColor != AdjustColorParams.getNoneParams()),
            "filter_status" to !isFilterNone,
            "filter_id" to (if (!isFilterNone) toReportFilterId(styleFilter.key) else null),
            "underwatercolor_status" to clip.isUnderwater3On,
            "licenseblur_status" to clip.numberPlateBlurringOnValue,
            "beauty_status" to clip.beautyParamsValue.hasData(),
            "pureshot_status" to clip.isPureShotOn(),
        )
    }

    /**
     * 编辑中保存埋点字段。
     */
    fun buildEditSaveStatus(clip: PlayerImageClipEditModule): Map<String, Any?> {
        // Holds a subset of the keys in buildColorEditStatus, with the same sources, so the two
        // stay consistent for these three fields.
        return mapOf(
            "licenseblur_status" to clip.numberPlateBlurringOnValue,
            "beauty_status" to clip.beautyParamsValue.hasData(),
            "pureshot_status" to clip.isPureShotOn(),
        )
    }

    /**
     * 导出点击公共字段。
     *
     * @param movementFileTypeOverride 非空时直接作为 movement_file_type，否则按播放模式推断。
     */
    fun buildExportClickParams(
        clip: PlayerImageClipEditModule,
        editModule: PlayerImageEditModule,
        exportId: String,
        movementFileTypeOverride: KMPPictureMovementFileType? = null,
    ): Map<String, Any?> {
        // viewType drives which optional keys are added: label only for "apei", and the movement
        // fields only for "movement".
        val viewType = resolveViewType(clip)
        return buildMap<String, Any?> {
            put("export_id", exportId)
            put("current_ratio", editModule.screenRatio.toReportRatioString())
            put("view_type", viewType)
            if (viewType == "apei") {
                // The label is left out entirely, not set to null, when the current pov id matches
                // no frame or the frame has no type.
                resolveLabelById(clip, clip.imagePovId)?.let { put("label", it) }
            }
            // Checks for at least one frame across all groups, so a list made only of empty groups
            // gives false here while hasApeiResult gives true.
            put("is_apei", clip.apeiFrameGroupList?.flatMap { it.frames }?.firstOrNull() != null)
            if (viewType == "movement") {
                clip.imagePovId?.let { put("movement_template_id", it) }
                // The caller's override wins; otherwise the file type comes from the editor's
                // current playback mode.
                val resolvedMovementFileType = movementFileTypeOverride
                    ?: KMPPictureMovementFileType.fromPreviewMode(editModule.playbackMode)
                put("movement_file_type", resolvedMovementFileType.value)
            }
            // The colour-edit keys are added after the view fields; none of their keys overlap
            // with those put earlier.
            putAll(buildColorEditStatus(clip))
            // fov_type is added only when the constraint and its name are non-null; the name then
            // goes through mapFovType, e.g. "Fpv" becomes "FPV".
            clip.constraintValue?.name?.let { put("fov_type", mapFovType(it)) }
            // View-angle fields are added only for VR360 files.
            if (clip.work.fileType == FileType.VR360) {
                putAll(buildPanoramaViewAngleParams(clip, editModule))
            }
        }
    }

    /**
     * 全景图片导出时补充视角参数：real_fov、pitch/yaw/roll 及其相对算法基准的偏移。
     */
    private fun buildPanoramaViewAngleParams(
        clip: PlayerImageClipEditModule,
        editModule: PlayerImageEditModule,
    ): MutableMap<String, Any?> {
        // All four offset keys are always written, even when no point or ratio can be found. In
        // that case the offset comes from stored values and the absolute keys are skipped.
        val point = resolvePhotoReportPoint(clip)
        val ratioArray = resolvePhotoReportRatioArray(clip, editModule)
        val reportTransform = point?.toTransform()
        val statePointOffset = resolveTelemetryStatePointOffset(clip, reportTransform, ratioArray)
        val params = mutableMapOf<String, Any?>(
            "real_fov_offset" to statePointOffset.realXFovOffset.roundReportFloat(),
            "pitch_offset" to statePointOffset.pitchOffset.roundReportFloat(),
            "yaw_offset" to statePointOffset.yawOffset.roundReportFloat(),
            "roll_offset" to statePointOffset.rollOffset.roundReportFloat(),
        )
        // The absolute real_fov, pitch, yaw and roll need both a point and a usable ratio. If the
        // second ratio element is zero, the early return keeps only the offsets.
        if (point != null && reportTransform != null && ratioArray != null && ratioArray.size >= 2) {
            val ratioYX = ratioArray[1].takeIf { it != 0 }?.let { ratioArray[0].toFloat() / it } ?: return params
            // The point's fov and distance are converted to a real horizontal fov using the
            // ratio's first element divided by its second, e.g. 16 and 9 give about 1.78.
            params["real_fov"] = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                point.fov,
                point.distance,
                ratioYX,
            ).roundReportFloat()
            params["pitch"] = reportTransform.pitch.roundReportFloat()
            params["yaw"] = reportTransform.yaw.roundReportFloat()
            params["roll"] = reportTransform.roll.roundReportFloat()
        }
        return params
    }

    /**
     * 全景上报用 point：优先取 [PlayerImageClipEditModule.imagePhotoRecord]，否则取 photoViewRecordCallback 中的 point。
     */
    private fun resolvePhotoReportPoint(clip: PlayerImageClipEditModule): StatePoint? {
        // The record's point takes priority; the callback's point is used only when the record, or
        // its point, is null.
        clip.imagePhotoRecord?.point?.let { return it }
        return clip.photoViewRecordCallback?.point
    }

    /** 比例优先取 constraint，其次 record，最后播放器屏幕比例；均需为有效比例。 */
    private fun resolvePhotoReportRatioArray(
        clip: PlayerImageClipEditModule,
        editModule: PlayerImageEditModule?,
    ): IntArray? {
        // Each source is used only if its array has at least two elements and a non-zero second
        // one. An invalid constraint ratio falls through to the record, then to the screen ratio.
        clip.constraintRatioValue?.toArray()?.takeIf { isValidRatioArray(it) }?.let { return it }
        clip.imagePhotoRecord?.ratios?.takeIf { isValidRatioArray(it) }?.let { return it }
        // editModule may be null here; with no valid constraint or record ratio, that yields null.
        val ratioArray = editModule?.screenRatio?.toArray() ?: return null
        if (!isValidRatioArray(ratioArray)) {
            return null
        }
        return ratioArray
    }

    private fun isValidRatioArray(ratio: IntArray): Boolean {
        return ratio.size >= 2 && ratio[1] != 0
    }

    /**
     * 上报用 StatePointOffset：优先按「导出机位 ⊖ 算法基准」实算；
     * 缺少导出机位或算法基准时回退到已存储的 offset。
     */
    private fun resolveTelemetryStatePointOffset(
        clip: PlayerImageClipEditModule,
        currentTransform: Transform?,
        ratioArray: IntArray?,
    ): StatePointOffset {
        // Falls back to the stored offset in two cases: no current transform, or no baseline for
        // the current pov.
        if (currentTransform == null) {
            return resolveStoredStatePointOffset(clip)
        }
        val baselineTransform = resolveAlgorithmBaselineTransform(clip) ?: return resolveStoredStatePointOffset(clip)
        return computeStatePointOffsetForTelemetry(currentTransform, baselineTransform, ratioArray)
    }

    private fun resolveStoredStatePointOffset(clip: PlayerImageClipEditModule): StatePointOffset {
        return when (clip.imagePovType) {
            // For APEI, a missing whole-clip offset becomes a default-constructed
            // StatePointOffset, not null.
            ImagePovType.APEI -> clip.APEIStatePointOffsetForWholeClip
                ?: StatePointOffset()
            else -> clip.getSingleTransformOffset()
        }
    }

    /** 当前 pov 对应的算法机位（不含用户偏移） */
    private fun resolveAlgorithmBaselineTransform(clip: PlayerImageClipEditModule): Transform? {
        // The baseline is the algorithm-chosen transform, before any user offset, that the export
        // view is compared against.
        return when (clip.imagePovType) {
            ImagePovType.APEI -> {
                val apeiId = clip.imagePovId
                // With a blank pov id or no group list, APEI has no baseline, and the caller then
                // uses the stored offset.
                if (apeiId.isNullOrEmpty() || clip.apeiFrameGroupList == null) {
                    null
                } else {
                    // The baseline is the fovs of the frame whose id equals the pov id; if no
                    // frame matches, the result is null.
                    clip.apeiFrameGroupList!!
                        .flatMap { it.frames }
                        .firstOrNull { it.id == apeiId }
                        ?.fovs
                }
            }
            ImagePovType.CAMERA_MOVEMENT -> {
                // For camera movement the first frame of the first non-empty group is the
                // baseline, falling back to the single-transform default.
                val keyFrame = clip.apeiFrameGroupList?.flatMap { it.frames }?.firstOrNull()
                keyFrame?.fovs ?: clip.singleTransformDefault
            }
            else -> clip.singleTransformDefault
        }
    }

    /**
     * 上报值：当前机位与算法基准机位之差，绝对值小于阈值时置零。
     */
    private fun computeStatePointOffsetForTelemetry(
        current: Transform,
        baseline: Transform,
        ratioArray: IntArray?,
    ): StatePointOffset {
        // The fov offset is compared in real horizontal fov terms, with both transforms converted
        // using the same ratio. Without a valid ratio it is reported as 0.
        val realXFovOffset = if (ratioArray != null && isValidRatioArray(ratioArray)) {
            val ratioYX = ratioArray[0].toFloat() / ratioArray[1]
            val currentRealFov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                current.fov,
                current.distance,
                ratioYX,
            )
            val baselineRealFov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                baseline.fov,
                baseline.distance,
                ratioYX,
            )
            (currentRealFov - baselineRealFov).toFloat().snapTelemetryOffset()
        } else {
            0f
        }
        // Each angle offset is current minus baseline, e.g. yaw 32.5 against 30 gives 2.5 before
        // rounding.
        return StatePointOffset(
            yawOffset = (current.yaw - baseline.yaw).snapTelemetryOffset(),
            pitchOffset = (current.pitch - baseline.pitch).snapTelemetryOffset(),
            rollOffset = (current.roll - baseline.roll).snapTelemetryOffset(),
            realXFovOffset = realXFovOffset,
        )
    }

    /**
     * Values under epsilon in magnitude become exactly 0 so that noise is not reported, e.g. 5e-7
     * gives 0. Anything larger is rounded with roundReportFloat.
     */
    private fun Float.snapTelemetryOffset(epsilon: Float = 1e-6f): Float {
        if (this == 0f || abs(this) < epsilon) {
            return 0f
        }
        return roundReportFloat()
    }

    /**
     * 全局分析结果列表，每个分组对应一项。
     */
    fun buildAnalyzeResultList(result: ApeiViewFrameAnalyzeResult): List<Map<String, Any>> {
        // One map per group, in the same order as result.frameGroups.
        return result.frameGroups.map { toAnalyzeResultMap(it) }
    }

    /**
     * 按关键帧 id 取其所在分组的单对象 result；命中失败返回 null。
     */
    fun buildApeiResultJsonById(
        clip: PlayerImageClipEditModule,
        frameId: String?,
    ): Map<String, Any>? {
        // Returns the first group that contains a frame with this id, not only the frame's own
        // fields.
        if (frameId.isNullOrEmpty()) return null
        val group = clip.apeiFrameGroupList
            ?.firstOrNull { g -> g.frames.any { it.id == frameId } }
            ?: return null
        return toAnalyzeResultMap(group)
    }

    /** 比例上报字符串，形如 w:h */
    fun Ratio.toReportRatioString(): String {
        // Gives the ratio's w and h joined by a colon, e.g. 16 and 9 become "16:9".
        return "$w:$h"
    }

    /**
     * 原始 constraint.name → 文档 fov_type 枚举。
     * 新增写功能若扩充 FovType，此处同步加返回值即可。
     */
    fun mapFovType(constraintName: String?): String {
        // A null name and any name not listed both become "other".
        if (constraintName == null) {
            return "other"
        }
        // Listed names pass through unchanged; only the three below are renamed. Matching is exact
        // and case-sensitive.
        return when (constraintName) {
            "LinearPlus", "Linear", "Narrow", "MaxView",
            "Telelens", "MegaView", "Wide", "Super",
            "LinearHorizonWider",
            "TinyPlanet", "SuperBaby", "SuperPlus", "LinearHorizon", "Dewarp"
            -> constraintName
            "Fpv" -> "FPV"
            "Linear_dewarp" -> "LinearDewarp"
            "MegaView_dewarp" -> "MegaViewdewarp"
            else -> "other"
        }
    }

    /** 分析耗时：毫秒 → 秒，两位小数 */
    fun formatAnalyzedDuration(durationMs: Long): Float {
        // Divides by 10 and rounds to whole hundredths of a second, then scales back. For example,
        // 1234 ms becomes 123.4, which rounds to 123 and gives 1.23; 1235 ms gives 1.24, since
        // roundToInt rounds halves upward.
        return ((durationMs / 10.0).roundToInt() / 100.0).toFloat()
    }

    private fun toAnalyzeResultMap(group: KMPApeiFrameGroup): Map<String, Any> {
        // The group's label and each frame's scores share one map. Each frame adds "<aspect>_s"
        // and "<aspect>_vs" keys, e.g. "16_9_s".
        val frameMap = mutableMapOf<String, Any>()
        frameMap["label"] = toReportLabel(group.viewFrameType)
        group.frames.forEach { frame ->
            val keyPrefix = toReportAspectKey(frame.viewAspect)
            // Two frames with the same aspect, or two unlisted aspects that both map to "unknown",
            // write the same keys, and the later frame overwrites the earlier one.
            frameMap["${keyPrefix}_s"] = roundReportScore(frame.score)
            frameMap["${keyPrefix}_vs"] = frame.viewScore.roundToInt()
        }
        return frameMap
    }

    private fun toReportLabel(viewFrameType: KMPViewFrameType): String {
        // No else branch, so adding a new KMPViewFrameType member makes this when stop compiling
        // until it is mapped.
        return when (viewFrameType) {
            KMPViewFrameType.FOCUS -> "focus"
            KMPViewFrameType.LANDSCAPE -> "landscape"
            KMPViewFrameType.ASTEROID -> "asteroid"
        }
    }

    /**
     * 将 style-filter key 映射为上报枚举值：
     * - lace1/lace2/lace3、floral_border_1/2/3 → floralBorder1/2/3
     * - external_Positive_Film → retro_filter_positive
     * - external_Negative_Film_2 → retro_filter_negative
     * 其余 key 直接透传。
     */
    private fun toReportFilterId(filterId: String): String {
        // Old lace keys and floral_border keys map to the same report value.
        return when (filterId) {
            "lace1", "floral_border_1" -> "floralBorder1"
            "lace2", "floral_border_2" -> "floralBorder2"
            "lace3", "floral_border_3" -> "floralBorder3"
            "external_Positive_Film" -> "retro_filter_positive"
            "external_Negative_Film_2" -> "retro_filter_negative"
            else -> filterId
        }
    }

    private fun toReportAspectKey(viewAspect: ViewAspect): String {
        return when (viewAspect) {
            // Keys are built from the ratio's digits, except 2.35:1, which is written "2_35_1".
            ViewAspect.ASPECT_16_9 -> "16_9"
            ViewAspect.ASPECT_9_16 -> "9_16"
            ViewAspect.ASPECT_1_1 -> "1_1"
            ViewAspect.ASPECT_235_100 -> "2_35_1"
            ViewAspect.ASPECT_3_4 -> "3_4"
            ViewAspect.ASPECT_4_3 -> "4_3"
            else -> "unknown"
        }
    }
}
