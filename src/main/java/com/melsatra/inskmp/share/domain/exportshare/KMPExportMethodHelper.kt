/*
 * Decides how an export task produces its output: re-encode (EXPORT), cut the source (TRIM), fetch
 * a remote file (DOWNLOAD) or copy the original (COPY). calculateExportMethodFromParams is the
 * only public entry point and uses no instance state. It returns EXPORT for non-original content,
 * project scenes and a missing work, and otherwise sends the first work to a video or an image
 * decision. Both branches check the clips in shareParams.streamParams through private predicates
 * for edits, watermarks, rotation, trim and denoise. If nothing forces encoding,
 * KMPExportPathHelper's original path decides between DOWNLOAD and COPY.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.bitrate
import com.melsatra.inskmp.editsdk.work.v2.effectiveFps
import com.melsatra.inskmp.editsdk.work.v2.getName
import com.melsatra.inskmp.editsdk.work.v2.heightResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.widthResolutionSafe
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.common.utils.isEdited
import com.melsatra.inskmp.share.common.utils.isForceBlockDenoise
import com.melsatra.inskmp.share.common.utils.isIOSMultiAudioTrackVideo
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import kotlin.math.roundToInt
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType

/**
 * 导出方式计算助手类
 * 根据业务类型和参数决定最佳的导出方式（编码/拷贝/下载/裁剪）
 */
class KMPExportMethodHelper {
    /**
     * Holds only constants and functions that keep no state between calls, so callers need no
     * instance and no call order matters.
     */
    companion object {
        private const val LOG_TAG = "KMPExportMethodHelper"

        /** 8K 图片分辨率阈值 */
        private const val IMAGE_8K_RESOLUTION = 8000

        /** 1MB 的字节数（用于码率比较） */
        private const val MB = 1024 * 1024

        /**
         * 从参数计算最佳导出方式
         * @param dependency  导出分享依赖
         * @param shareParams 导出分享参数
         * @param exportScene 导出场景
         * @param exportContentType 导出内容类型
         * @return 计算得到的导出方式
         */
        fun calculateExportMethodFromParams(
            dependency: IKMPExportShareDependency,
            shareParams: KMPExportShareParams,
            exportScene: KMPExportScene,
            exportContentType: KMPExportTaskModel.BusinessType
        ): KMPExportTaskModel.ExportMethod {
            LogUtil.i(LOG_TAG, "[calculateExportMethodFromParams] 开始计算导出方法, exportScene=${exportScene.name}, exportContentType=${exportContentType.name}")
            // 非原片导出，始终编码
            if (exportContentType != KMPExportTaskModel.BusinessType.ORIGINAL) {
                LogUtil.i(LOG_TAG, "[calculateExportMethodFromParams] 非原片导出, 返回EXPORT")
                return KMPExportTaskModel.ExportMethod.EXPORT
            }
            // Project scenes are always re-encoded, and this is decided before any work is read.
            if (KMPExportStreamParamsUtils.isProjectType(exportScene)) {
                LogUtil.i(LOG_TAG, "[calculateExportMethodFromParams] 项目类型, 返回EXPORT")
                return KMPExportTaskModel.ExportMethod.EXPORT
            }
            // Only this first work chooses the video or image branch and supplies resolution, fps,
            // bitrate and camera data. Other clips are still reached through
            // shareParams.streamParams in the predicates.
            val firstWork = KMPExportStreamParamsUtils.getFirstWork(shareParams)
            if (firstWork == null) {
                LogUtil.w(LOG_TAG, "[calculateExportMethodFromParams] 无法获取Work, 返回EXPORT")
                return KMPExportTaskModel.ExportMethod.EXPORT
            }
            // isVideo() picks the branch, and anything that is not a video is handled as an image.
            val result = if (firstWork.isVideo()) {
                LogUtil.i(LOG_TAG, "[calculateExportMethodFromParams] 视频类型, 计算视频导出方法")
                calculateVideoExportMethodFromParams(shareParams, firstWork)
            } else {
                LogUtil.i(LOG_TAG, "[calculateExportMethodFromParams] 图片类型, 计算图片导出方法")
                calculateImageExportMethodFromParams(shareParams, firstWork, dependency)
            }
            LogUtil.i(LOG_TAG, "[calculateExportMethodFromParams] 导出方法计算完成, result=${result.name}")
            return result
        }

        private fun calculateVideoExportMethodFromParams(
            shareParams: KMPExportShareParams,
            work: IPairWorkV2
        ): KMPExportTaskModel.ExportMethod {
            LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] 开始计算视频导出方法, 素材名称: ${work.name}")
            // Every flag below is evaluated and logged before any early return, so all predicates
            // run even when the dual-track check alone settles the result.
            val edited = shareParams.isEdited()
            LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] 是否有编辑: $edited")
            val isExportVideoParamsChanged = isExportVideoParamsChanged(shareParams, work)
            LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] 导出参数是否有变化: $isExportVideoParamsChanged")
            val forceBlockDenoise = shareParams.isForceBlockDenoise()
            LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] 是否强制降噪: $forceBlockDenoise")
            val isStream = shareParams.isToLivePhoto
            LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] 是否为LivePhoto: $isStream")
            val applyBranchWatermark = isApplyCommonWatermark(shareParams)
            LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] 是否应用通用水印: $applyBranchWatermark")
            val isDualTrackAudioVideo = work.isIOSMultiAudioTrackVideo()
            LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] 是否iOS双轨收音视频: $isDualTrackAudioVideo")
            // iOS双轨收音视频，始终编码
            if (isDualTrackAudioVideo) {
                LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] iOS双轨收音视频, 返回EXPORT")
                return KMPExportTaskModel.ExportMethod.EXPORT
            }
            // This check comes before the combined EXPORT check. A trim-only edit therefore yields
            // TRIM even when changed target size, fps, bitrate, block denoise, live photo or a
            // watermark would otherwise lead to EXPORT.
            if (isOnlyTrimOperation(shareParams, work)) {
                LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] 仅Trim操作, 返回TRIM")
                return KMPExportTaskModel.ExportMethod.TRIM
            }
            // Any one of these five flags forces a re-encode.
            if (edited || isExportVideoParamsChanged || forceBlockDenoise || isStream || applyBranchWatermark) {
                LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] 需要编码导出, 返回EXPORT")
                return KMPExportTaskModel.ExportMethod.EXPORT
            }
            val originalPath = KMPExportPathHelper.calculateOriginalPath(shareParams)
            // contains("http") matches anywhere in the string, so both http and https URLs count
            // as remote. A null path falls through to COPY.
            if (originalPath != null && originalPath.contains("http")) {
                LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] 网络文件, 返回DOWNLOAD")
                return KMPExportTaskModel.ExportMethod.DOWNLOAD
            }
            LogUtil.i(LOG_TAG, "[calculateVideoExportMethodFromParams] 默认返回COPY")
            return KMPExportTaskModel.ExportMethod.COPY
        }

        private fun calculateImageExportMethodFromParams(
            shareParams: KMPExportShareParams,
            work: IPairWorkV2,
            dependency: IKMPExportShareDependency
        ): KMPExportTaskModel.ExportMethod {
            LogUtil.i(LOG_TAG, "[calculateImageExportMethodFromParams] 开始计算图片导出方法, 素材名称: ${work.name}")
            val imageCameraType = work.cameraType
            // A camera type that matches none of the six models listed below, including a null
            // one, closes the model-based copy route.
            val cameraType = CameraType.getForType(imageCameraType)
            val fileType = work.fileType
            val widthResolution = work.widthResolutionSafe
            val heightResolution = work.heightResolutionSafe
            LogUtil.i(LOG_TAG, "[calculateImageExportMethodFromParams] 图片信息, cameraType=${cameraType?.name}, fileType=${fileType?.name}, size=${widthResolution}x${heightResolution}")
            // Passes isImage=true so the per-clip edit check runs in image mode. The BGM and
            // wide-color-space checks in isEdited still apply.
            val edited = shareParams.isEdited(true)
            LogUtil.i(LOG_TAG, "[calculateImageExportMethodFromParams] 是否有编辑: $edited")
            val applyCommonWatermarkForImage = isApplyCommonWatermarkForImage(shareParams, dependency)
            LogUtil.i(LOG_TAG, "[calculateImageExportMethodFromParams] 是否应用通用水印: $applyCommonWatermarkForImage")
            // 计算是否可以直接复制（无需重新编码）
            // 各个相机分别处理
            val canCopy = if (edited) {
                false
            } else {
                // 开启 8K 图片直接复制，且分辨率达到 8K、非全景、未旋转时直接复制
                val isEnforce8k = dependency.isEnforce8kImageCopyExport()
                if (isEnforce8k && (widthResolution >= IMAGE_8K_RESOLUTION || heightResolution >= IMAGE_8K_RESOLUTION)
                    && fileType == FileType.UNPANORAMA && !isImageRotated(shareParams)
                ) {
                    true
                } else {
                    // 无通用水印、非 VR360 且为指定机型时直接复制
                    !applyCommonWatermarkForImage && fileType != FileType.VR360 &&
                            (cameraType == CameraType.IAC1 || cameraType == CameraType.IAC2 || cameraType == CameraType.IAC3
                                    || cameraType == CameraType.TC4 || cameraType == CameraType.Z03 || cameraType == CameraType.Z05)
                }
            }
            LogUtil.i(LOG_TAG, "[calculateImageExportMethodFromParams] 是否可以直接复制: $canCopy isCommonWatermark:$applyCommonWatermarkForImage")
            if (canCopy) {
                var path = KMPExportPathHelper.calculateOriginalPath(shareParams)
                // The swap to work.urlForParse happens only when there is no watermark. On the 8K
                // route with a watermark, a /scaleImage/ path is kept, and the URL check below
                // tests whichever path is left.
                if (!applyCommonWatermarkForImage && path != null && path.contains("/scaleImage/")) {
                    // 缩放图路径时改用素材的解析地址
                    path = work.urlForParse
                }
                // A copyable image whose chosen path holds "http" is downloaded instead of copied.
                if (path != null && path.contains("http")) {
                    LogUtil.i(LOG_TAG, "[calculateImageExportMethodFromParams] 网络文件, 返回DOWNLOAD")
                    return KMPExportTaskModel.ExportMethod.DOWNLOAD
                }
                LogUtil.i(LOG_TAG, "[calculateImageExportMethodFromParams] 可以复制, 返回COPY")
                return KMPExportTaskModel.ExportMethod.COPY
            }
            LogUtil.i(LOG_TAG, "[calculateImageExportMethodFromParams] 需要编码导出, 返回EXPORT")
            return KMPExportTaskModel.ExportMethod.EXPORT
        }

        /**
         * 判断是否有编辑操作
         * @param isImage 是否图片类型
         * @return 是否有编辑操作
         */
        private fun KMPExportShareParams.isEdited(isImage : Boolean = false): Boolean {
            // The checks return on the first hit, in this order: BGM, then a wide-color-space
            // source with Dolby off, then each clip's own edit state. Null stream params count as
            // unedited.
            val streamParams = this.streamParams
            if (streamParams == null) {
                LogUtil.i(LOG_TAG, "[isEdited] streamParams 为空, 返回 false")
                return false
            }

            // 1. 检查 BGM 音乐
            if (streamParams.bgmList.isNotEmpty()) {
                LogUtil.i(LOG_TAG, "[isEdited] 存在 BGM, 返回 true")
                return true
            }
            // 2. 检查宽色域源视频（Dolby/HLG）但 Dolby 开关已关闭：强制触发编码处理
            if (!streamParams.isDolbyEnabled) {
                if (streamParams.nodeStreamParamsList.isNotEmpty()) {
                    for (nodeParams in streamParams.nodeStreamParamsList) {
                        val clipParams = nodeParams.clipStreamParams
                        // A clip with null params, or a null work, yields a null color space,
                        // which matches neither value.
                        val colorSpace = clipParams?.work?.getVideoNamedColorSpace()
                        if (colorSpace == 3 || colorSpace == 4) {
                            LogUtil.i(LOG_TAG, "[isEdited] 宽色域源视频(Dolby/HLG)但开关已关闭, 返回 true")
                            return true
                        }
                    }
                }
            }

            // 3. 检查每个剪辑的编辑状态
            streamParams.nodeStreamParamsList.forEach { nodeParams ->
                val clipParams = nodeParams.clipStreamParams
                // Forwards isImage to the clip-level isEdited, so that check knows whether an
                // image or a video export is asking.
                if (clipParams != null && clipParams.isEdited(isImage)) {
                    LogUtil.i(LOG_TAG, "[isEdited] 存在剪辑编辑, 返回 true")
                    // forEach is inline, so this return leaves isEdited itself as soon as one clip
                    // is edited.
                    return true
                }
            }
            LogUtil.i(LOG_TAG, "[isEdited] 无编辑, 返回 false")
            return false
        }

        /**
         * 判断导出参数是否有变化（分辨率、帧率、码率）
         */
        private fun isExportVideoParamsChanged(shareParams: KMPExportShareParams, work: IPairWorkV2): Boolean {
            // Width and height count as changed only when a target is given and differs. A null
            // target keeps the source size.
            val exportWidth = shareParams.exportTargetWidth
            if (exportWidth != null && exportWidth != work.widthResolutionSafe) {
                LogUtil.i(LOG_TAG, "[isExportVideoParamsChanged] 宽度变化 target=${shareParams.exportTargetWidth} origin=${work.widthResolutionSafe}, 返回 true")
                return true
            }
            val exportHeight = shareParams.exportTargetHeight
            if (exportHeight != null && exportHeight != work.heightResolutionSafe) {
                LogUtil.i(LOG_TAG, "[isExportVideoParamsChanged] 高度变化 target=${shareParams.exportTargetHeight} origin=${work.heightResolutionSafe}, 返回 true")
                return true
            }
            // Both frame rates are rounded to whole numbers first. A 29.97 source and a 30.0
            // target both become 30 and are treated as unchanged.
            val originEffectiveFps = work.effectiveFps.roundToInt() // 素材原帧率
            val exportFPS = shareParams.exportTargetFPS
            // Unlike width and height, a missing target FPS counts as a change and forces
            // encoding.
            if (exportFPS == null || exportFPS.roundToInt() != originEffectiveFps) {
                LogUtil.i(LOG_TAG, "[isExportVideoParamsChanged] FPS 变化 target=${shareParams.exportTargetFPS} origin=$originEffectiveFps, 返回 true")
                return true
            }
            // 比较码率（按 MB 取整后比较）
            val exportBitrate = shareParams.exportTargetBitrateInBps
            // A null target bitrate counts as a change. With integer values, a 50,000,000 bps
            // source and a 49,500,000 bps target both give 47, so nothing changes. A 51,000,000
            // target gives 48 and leads to EXPORT.
            if (exportBitrate == null || exportBitrate / MB != work.bitrate / MB) {
                LogUtil.i(LOG_TAG, "[isExportVideoParamsChanged] 码率变化 target=${exportBitrate?.div(MB)} origin=${work.bitrate / MB}, 返回 true")
                return true
            }
            LogUtil.i(LOG_TAG, "[isExportVideoParamsChanged] 导出参数无变化, 返回 false")
            return false
        }

        /**
         * 判断是否强制 Block 降噪
         *
         * 任一剪辑命中 Block 降噪，就强制触发编码导出。
         *
         * 注意：以 streamParams 为准，而非 work 原始数据。
         */
        private fun KMPExportShareParams.isForceBlockDenoise(): Boolean {
            // No stream params means no clip can force denoise, so it returns false. A null
            // blockDenoiseData is passed as an empty list, and clips without clip params are
            // skipped.
            val streamParams = this.streamParams ?: return false

            // Stops at the first clip that reports forced block denoise. Clips after it are not
            // checked.
            for (nodeParams in streamParams.nodeStreamParamsList) {
                val clipParams = nodeParams.clipStreamParams ?: continue
                if (clipParams.isForceBlockDenoise(this.blockDenoiseData ?: emptyList())) {
                    LogUtil.i(LOG_TAG, "[isForceBlockDenoise] 启用 Block 降噪, 返回 true")
                    return true
                }
            }

            LogUtil.i(LOG_TAG, "[isForceBlockDenoise] 未启用 Block 降噪, 返回 false")
            return false
        }

        /**
         * 判断是否只有 Trim 操作
         * 多段视频、仅旋转或仅 Trim，且无其他编辑时返回 true
         */
        private fun isOnlyTrimOperation(shareParams: KMPExportShareParams, work: IPairWorkV2): Boolean {
            // Three routes lead to TRIM and are tried in order, and each also needs
            // checkNoOtherEdits. With null stream params, none of them can apply.
            val streamParams = shareParams.streamParams
            if (streamParams == null) {
                LogUtil.i(LOG_TAG, "[isOnlyTrimOperation] streamParams 为空, 返回 false")
                return false
            }
            // A multi-segment work qualifies even with no trim or rotation, as long as no other
            // edit is present.
            if (work.isMultiSegmentVideo() && checkNoOtherEdits(shareParams)) {
                LogUtil.i(LOG_TAG, "[isOnlyTrimOperation] 多段视频且无其他编辑, 返回 true")
                return true
            }
            // 仅旋转，未进行其他操作
            val rotateOnly = streamParams.nodeStreamParamsList.any { nodeParams ->
                val clipParams = nodeParams.clipStreamParams
                // rotateOnly is true when any clip has a non-zero rotation. Other clips may be
                // unrotated.
                clipParams != null && clipParams.rotateDegreeContent != 0
            }
            // Rotation is left out of the no-edit check here, since it is the one edit this route
            // allows.
            if (rotateOnly && checkNoOtherEdits(shareParams, ignoreRotation = true)) {
                LogUtil.i(LOG_TAG, "[isOnlyTrimOperation] 存在旋转且无其他编辑, 返回 true")
                return true
            }
            // 仅 Trim 操作
            var hasDelete = false
            streamParams.nodeStreamParamsList.forEach { nodeParams ->
                val clipParams = nodeParams.clipStreamParams
                // A clip counts as cut when its trim starts after 0 or ends before its duration.
                // For example, duration 10000 with trim 0..8000 sets hasDelete. The loop keeps
                // scanning after a hit, which only sets the same flag again.
                if (clipParams != null && (clipParams.trim.start > 0 || clipParams.trim.end < clipParams.duration)) {
                    hasDelete = true
                }
            }
            // A single-segment work that is neither cut nor rotated returns false here. The caller
            // then chooses among EXPORT, DOWNLOAD and COPY.
            if (hasDelete && checkNoOtherEdits(shareParams)) {
                LogUtil.i(LOG_TAG, "[isOnlyTrimOperation] 仅 Trim 操作且无其他编辑, 返回 true")
                return true
            }
            LogUtil.i(LOG_TAG, "[isOnlyTrimOperation] 不满足仅 Trim 条件, 返回 false")
            return false
        }

        /**
         * 检查是否没有其他编辑操作
         * @param shareParams 导出分享参数
         * @param ignoreRotation 是否忽略旋转判断
         * @return true: 无其他编辑, false: 有编辑
         */
        private fun checkNoOtherEdits(shareParams: KMPExportShareParams, ignoreRotation: Boolean = false): Boolean {
            // Null stream params count as having edits, which stops isOnlyTrimOperation from
            // returning TRIM.
            val streamParams = shareParams.streamParams ?: return false
            // 检查 BGM
            if (streamParams.bgmList.isNotEmpty()) return false
            // forEach is inline, so each return false leaves checkNoOtherEdits itself, while
            // return@forEach only skips a clip without params. A when with no matching branch
            // means the clip passed every check.
            streamParams.nodeStreamParamsList.forEach { nodeParams ->
                val clipParams = nodeParams.clipStreamParams ?: return@forEach
                // 检查各种编辑操作
                when {
                    // Speed must be exactly 1.0 with no speed sections. Any other value, even one
                    // close to 1.0, counts as an edit.
                    clipParams.speedFactor != 1.0 || clipParams.speedSectionList.isNotEmpty() -> return false
                    // The color, style, LUT and underwater filters are compared by equality with
                    // their none or original values. A clip passes only while it holds a value
                    // equal to those defaults.
                    clipParams.adjustColorParams != AdjustColorParams.getNoneParams() -> return false
                    clipParams.styleFilter != StyleFilterOriginal.getInstance() -> return false
                    clipParams.isCartoonFilterOn -> return false
                    clipParams.lutFilter != LutFilterOriginal.getInstance() -> return false
                    clipParams.isTiltShiftFilterOn -> return false
                    clipParams.isMotionBlurFilterOn -> return false
                    clipParams.underWaterColorRestorationFilter != UnderWaterColorRestorationFilterOriginal -> return false
                    clipParams.colorPlusEnabled -> return false
                    clipParams.ltmFilterEnabled -> return false
                    // Rotation counts only when ignoreRotation is false. This is how the rotation
                    // route in isOnlyTrimOperation lets rotated clips through.
                    !ignoreRotation && clipParams.rotateDegreeContent != 0 -> return false
                    clipParams.horizontalMirrorFilterOn || clipParams.verticalMirrorFilterOn -> return false
                    clipParams.isSingleFrameDenoiseOn -> return false
                    clipParams.blockDenoiseEnabled || clipParams.blockDenoiseEnabledV2 -> return false
                    clipParams.viewDecorationList.isNotEmpty() -> return false
                    clipParams.rollCorrect != 0.0 -> return false
                    clipParams.isNumberPlateBlurringOn -> return false
                    // A first audio track weight other than exactly 1.0 counts as an edit.
                    clipParams.firstAudioTrackWeight != 1.0 -> return false
                    // A clip watermark counts only when its switch is on and its path is
                    // non-empty, the same rule isApplyCommonWatermark uses.
                    clipParams.watermarkEnabled && !clipParams.watermarkPath.isNullOrEmpty() -> return false
                }
            }
            return true
        }

        /**
         * 判断通用水印: 1.强制水印, 2:时间水印，3:clip水印
         */
        private fun isApplyCommonWatermark(shareParams: KMPExportShareParams): Boolean {
            // Comparing with == true treats a null flag as not forced.
            if (shareParams.forceApplyWatermark == true) {
                LogUtil.i(LOG_TAG, "[isApplyCommonWatermark] 强制应用水印, 返回 true")
                return true
            }
            val streamParams = shareParams.streamParams
            // Without stream params, neither the time watermark nor any clip watermark can be
            // checked, so the result is false.
            if (streamParams == null) {
                LogUtil.i(LOG_TAG, "[isApplyCommonWatermark] streamParams 为空, 返回 false")
                return false
            }
            if (KMPExportStreamParamsUtils.isTimeWatermarkEnabled(streamParams)) {
                LogUtil.i(LOG_TAG, "[isApplyCommonWatermark] 开启时间水印, 返回 true")
                return true
            }
            // A single clip with an enabled watermark and a non-empty path is enough.
            streamParams.nodeStreamParamsList.forEach { nodeParams ->
                val clipParams = nodeParams.clipStreamParams ?: return@forEach
                if (clipParams.watermarkEnabled && !clipParams.watermarkPath.isNullOrEmpty()) {
                    LogUtil.i(LOG_TAG, "[isApplyCommonWatermark] 存在 clip 水印, 返回 true")
                    return true
                }
            }
            LogUtil.i(LOG_TAG, "[isApplyCommonWatermark] 无通用水印, 返回 false")
            return false
        }

        /**
         * 照片通用水印
         * 强制水印 || 时间水印 || 普通水印开关是否打开
         */
        private fun isApplyCommonWatermarkForImage(shareParams: KMPExportShareParams, dependency: IKMPExportShareDependency): Boolean {
            // As in the video check, a null flag does not force the watermark.
            if (shareParams.forceApplyWatermark == true) {
                LogUtil.i(LOG_TAG, "[isApplyCommonWatermarkForImage] 强制应用水印, 返回 true")
                return true
            }
            val streamParams = shareParams.streamParams
            // Unlike the video check, null stream params do not end this check. It skips only the
            // time-watermark test and still asks calculateApplyWaterMark.
            if (streamParams != null && KMPExportStreamParamsUtils.isTimeWatermarkEnabled(streamParams)) {
                LogUtil.i(LOG_TAG, "[isApplyCommonWatermarkForImage] 开启时间水印, 返回 true")
                return true
            }
            // Uses the ORIGINAL business type, the only type that can reach the image branch,
            // since calculateExportMethodFromParams returns EXPORT for every other type first.
            val isOn = KMPExportImageParamsHelper.calculateApplyWaterMark(dependency, shareParams, KMPExportTaskModel.BusinessType.ORIGINAL)
            if (isOn) {
                LogUtil.i(LOG_TAG, "[isApplyCommonWatermarkForImage] 照片普通水印开启, 返回 true")
            } else {
                LogUtil.i(LOG_TAG, "[isApplyCommonWatermarkForImage] 照片普通水印关闭, 返回 false")
            }
            return isOn
        }

        /**
         * 检查图片是否经过旋转
         * @param shareParams 导出分享参数
         * @return true: 已旋转, false: 未旋转
         */
        private fun isImageRotated(shareParams: KMPExportShareParams): Boolean {
            val streamParams = shareParams.streamParams
            // Null stream params count as unrotated, so they do not close the 8K copy route.
            if (streamParams == null) {
                LogUtil.i(LOG_TAG, "[isImageRotated] streamParams 为空, 返回 false")
                return false
            }
            // Any clip with a non-zero rotateDegreeContent marks the image as rotated. Clips
            // without params are skipped.
            streamParams.nodeStreamParamsList.forEach { nodeParams ->
                val clipParams = nodeParams.clipStreamParams ?: return@forEach
                if (clipParams.rotateDegreeContent != 0) {
                    LogUtil.i(LOG_TAG, "[isImageRotated] 存在旋转 rotateDegreeContent=${clipParams.rotateDegreeContent}, 返回 true")
                    return true
                }
            }
            LogUtil.i(LOG_TAG, "[isImageRotated] 无旋转, 返回 false")
            return false
        }
    }
}
