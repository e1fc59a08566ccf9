package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.exportshare.builder.TaskModelBuildContext
import kotlin.math.roundToInt

internal class KMPExportVideoParamsHelper {

    companion object {
        private const val LOG_TAG = "KMPExportVideoParamsHelper"

        // 视频功能开放的最小内存阈值，低于此值禁用调色增强、降噪等需要算法支持的功能
        private const val COLOR_PLUS_MIN_MEMORY_BYTES: Long = 2_048L * 1024 * 1024  // 2048MB

        // region [public] API

        fun applyVideoParamsToTaskModel(
            taskModel: KMPExportTaskModel,
            context: TaskModelBuildContext
        ) {
            val dependency = context.dependency
            val shareParams = context.shareParams
            val exportScene = context.exportScene
            val isBatchExport = context.isBatchExport
            LogUtil.i(LOG_TAG, "[applyVideoParamsToTaskModel] 开始应用视频导出参数, exportScene=${exportScene.name}")

            // 1. 帧率参数
            taskModel.fps = calculateFps(shareParams, exportScene)
            taskModel.realExportFps = calculateRealExportFps(taskModel.fps)
            LogUtil.i(LOG_TAG, "[applyVideoParamsToTaskModel] 帧率参数, fps=${taskModel.fps}, realExportFps=${taskModel.realExportFps}")

            // 2. LivePhoto参数
            taskModel.isToLivePhoto = shareParams.isToLivePhoto
            // The thumbnail gap is set only for single export with stream params. Otherwise
            // taskModel keeps its current value.
            if (!isBatchExport) {
                shareParams.streamParams?.let { streamParams ->
                    taskModel.thumbnailsUpdateGap = getThumbnailsUpdateGap(dependency, streamParams)
                }
            }
            taskModel.isLivePhotoVideoToImage = shareParams.isLivePhotoVideoToImage
            // -1.0 is the value when no cover time is given.
            taskModel.livePhotoCoverTime = shareParams.livePhotoCoverTimeMs ?: -1.0
            LogUtil.i(LOG_TAG, "[applyVideoParamsToTaskModel] LivePhoto参数, isToLivePhoto=${taskModel.isToLivePhoto}, isLivePhotoVideoToImage=${taskModel.isLivePhotoVideoToImage}, livePhotoCoverTime=${taskModel.livePhotoCoverTime}")

            // 3. 降噪和色彩增强参数
            shareParams.isColorPlusEnabled?.let { taskModel.isColorPlusEnabled = it }
            shareParams.isDenoiseEnable?.let { taskModel.isDenoise = it }
            LogUtil.i(LOG_TAG, "[applyVideoParamsToTaskModel] 降噪和色彩增强, isApplySequenceDenoise=${taskModel.isDenoise}, isColorPlusEnabled=${taskModel.isColorPlusEnabled}")

            // 4. 帧率优先参数
            val fps = calculatePriorityFps(taskModel.fps)
            taskModel.priorityFpsNum = fps.first
            taskModel.priorityFpsDen = fps.second

            // 5. 码率参数
            taskModel.bitrateInBps = calculateBitrate(shareParams, exportScene)
            LogUtil.i(LOG_TAG, "[applyVideoParamsToTaskModel] 码率参数, bitrateInBps=${taskModel.bitrateInBps}")

            // 6. 尺寸倍数
            taskModel.widthMultiplier = calculateWidthMultiplier(dependency, exportScene)
            taskModel.heightMultiplier = calculateHeightMultiplier()
            LogUtil.i(LOG_TAG, "[applyVideoParamsToTaskModel] 尺寸倍数, widthMultiplier=${taskModel.widthMultiplier}, heightMultiplier=${taskModel.heightMultiplier}")

            // 7. 是否使用软件编码器
            taskModel.useSoftwareEncoder = calculateUseSoftwareEncoder()
            // 8. mp4 的封装类型
            taskModel.mp4Type = calculateMp4Type()
            LogUtil.i(LOG_TAG, "[applyVideoParamsToTaskModel] 编码参数, useSoftwareEncoder=${taskModel.useSoftwareEncoder}, mp4Type=${taskModel.mp4Type}")


            // Runs before the watermark flags below are computed from the same shareParams,
            // exportScene and dependency.
            KMPExportWatermarkHelper.syncPlayerCameraMovementClipWatermark(shareParams, exportScene, dependency)

            // 10. 水印参数
            taskModel.applyWaterMark = KMPExportWatermarkHelper.calculateVideoApplyWaterMark(shareParams, exportScene, dependency, true)
            taskModel.applyTimeWatermark = KMPExportWatermarkHelper.calculateVideoApplyTimeWaterMark(shareParams, exportScene)
            LogUtil.i(LOG_TAG, "[applyVideoParamsToTaskModel] 水印参数, applyWaterMark=${taskModel.applyWaterMark}, applyTimeWatermark=${taskModel.applyTimeWatermark}")

            // 11. 块降噪参数路径
            taskModel.blockDenoiseParamsPath = calculateBlockDenoiseParamsPath(dependency, exportScene)
            LogUtil.i(LOG_TAG, "[applyVideoParamsToTaskModel] 块降噪参数路径, blockDenoiseParamsPath=${taskModel.blockDenoiseParamsPath}")

            // 16. 是否导出为平面视频
            taskModel.isExportToFlat = KMPExportStreamParamsUtils.getIsToFlat(shareParams)
            LogUtil.i(LOG_TAG, "[applyVideoParamsToTaskModel] 视频导出参数应用完成, isExportToFlat=${taskModel.isExportToFlat}")

            // 17. 编码渲染选择
            taskModel.renderExporterVersion = dependency.renderExporterVersion
            LogUtil.i(LOG_TAG, "[applyVideoParamsToTaskModel] 视频导出参数应用完成, renderExporterVersion=${taskModel.renderExporterVersion}")

            applyHdrParams(taskModel, shareParams)
        }


        /**
         * 检测 HLG、Dolby Vision 色彩域和 10bit 位深
         * - 前提条件：存在视频片段；HLG 与 Dolby Vision 需开启 isDolbyEnabled
         */
        private fun applyHdrParams(taskModel: KMPExportTaskModel, shareParams: KMPExportShareParams) {
            // Returns early when there are no stream params or no clip works. In that case the
            // HLG, Dolby Vision and 10-bit flags keep whatever values taskModel already holds.
            val workList = shareParams.streamParams?.nodeStreamParamsList?.mapNotNull { it.clipStreamParams?.work }
                ?: return
            if (workList.isEmpty()) return

            // HLG 色彩域检测：开关开启，且存在色彩空间为 3 或 4 的片段
            taskModel.isHlgEnabled = shareParams.streamParams?.isDolbyEnabled == true &&
                    workList.any { it.getVideoNamedColorSpace() == 3 || it.getVideoNamedColorSpace() == 4 }

            // Dolby Vision 检测：开关开启，且存在色彩空间为 4 的片段
            taskModel.isDolbyVisionEnabled = shareParams.streamParams?.isDolbyEnabled == true &&
                    workList.any { it.getVideoNamedColorSpace() == 4 }

            // 10bit 位深检测
            taskModel.isEnable10bitDepth = workList.any { it.getMainVideoBitDepth() >= 10 }

            LogUtil.i(LOG_TAG, "[applyHdrParams] isEnable10bitDepth=${taskModel.isEnable10bitDepth}, " +
                    "isHlgEnabled=${taskModel.isHlgEnabled}, " +
                    "isDolbyVisionEnabled=${taskModel.isDolbyVisionEnabled}")
        }

        fun calculateFps(
            shareParams: KMPExportShareParams,
            exportScene: KMPExportScene
        ): Double? {
            // Image scenes have no frame rate. The same image check makes bitrate and the block
            // denoise path null as well.
            return if (KMPExportStreamParamsUtils.isImageType(exportScene)) {
                null
            } else {
                shareParams.exportTargetFPS
            }
        }

        fun calculateRealExportFps(fps: Double?): Double? {
            // Always returns null, whatever fps is passed in.
            return null
        }

        fun calculateBitrate(
            shareParams: KMPExportShareParams,
            exportScene: KMPExportScene
        ): Int? {
            return if (KMPExportStreamParamsUtils.isImageType(exportScene)) {
                null
            } else {
                shareParams.exportTargetBitrateInBps
            }
        }

        fun calculateWidthMultiplier(
            dependency: IKMPExportShareDependency,
            exportScene: KMPExportScene
        ): Int {
            return if (KMPExportStreamParamsUtils.isImageType(exportScene)) {
                2
            } else {
                // Image scenes always use 2. Video uses 16 only when the dependency asks for it.
                if (dependency.exportWidth16x()) 16 else 2
            }
        }

        fun calculatePriorityFps(fps: Double?): Pair<Int, Int> {
            return when (fps?.toInt() ?: 0) {
                // Only whole rates 24, 30, 120 and 240 get a rational pair, e.g. 30 becomes
                // 30000/1001. toInt truncates, so 29.97 becomes 29 and 23.976 becomes 23, and both
                // fall to (0, 0), as do null fps and image scenes.
                30, 240, 120, 24 -> Pair((fps?.toInt() ?: 0) * 1000, 1001)
                else -> Pair(0, 0)
            }
        }

        fun calculateHeightMultiplier(): Int = 2

        fun calculateUseSoftwareEncoder(): Boolean = false

        fun calculateMp4Type(): Int = 0

        fun calculateBlockDenoiseParamsPath(
            dependency: IKMPExportShareDependency,
            exportScene: KMPExportScene
        ): String? {
            return if (KMPExportStreamParamsUtils.isImageType(exportScene)) {
                null
            } else {
                dependency.blockDenoiseConfigFilePath
            }
        }

        private fun getThumbnailsUpdateGap(
            dependency: IKMPExportShareDependency,
            streamParams: KMPProjectStreamParams
        ): Float {
            LogUtil.d(LOG_TAG, "[getThumbnailsUpdateGap] 开始计算缩略图更新间隔")
            // Divides by 1000 and keeps two decimals before the thresholds are checked, e.g. 12345
            // becomes 12.35 and gives 0.1f. Rounding can move a value onto a boundary: 3004
            // becomes 3.0 and still returns -1f.
            val exportDuration: Float = ((dependency.getMediaDuration(streamParams) / 1000 * 100).roundToInt()) / 100f

            // Boundaries are upper-inclusive: exactly 10 gives 0.2f and exactly 30 gives 0.1f.
            // Anything over 30 gives 0.05f.
            val result = when {
                exportDuration <= 3f -> {
                    LogUtil.d(LOG_TAG, "[getThumbnailsUpdateGap] exportDuration=$exportDuration <= 3, 返回 -1f")
                    -1f
                }
                exportDuration > 3f && exportDuration <= 10f -> {
                    LogUtil.d(LOG_TAG, "[getThumbnailsUpdateGap] exportDuration=$exportDuration (3-10], 返回 0.2f")
                    0.2f
                }
                exportDuration > 10f && exportDuration <= 30f -> {
                    LogUtil.d(LOG_TAG, "[getThumbnailsUpdateGap] exportDuration=$exportDuration (10-30], 返回 0.1f")
                    0.1f
                }
                else -> {
                    LogUtil.d(LOG_TAG, "[getThumbnailsUpdateGap] exportDuration=$exportDuration > 30, 返回 0.05f")
                    0.05f
                }
            }
            LogUtil.d(LOG_TAG, "[getThumbnailsUpdateGap] 最终结果: thumbnailsUpdateGap=$result")
            return result
        }

        fun getProjectAlgorithmSupportOptions(
            shareParams: KMPProjectStreamParams,
            supportCloudExport: Boolean,
            dependency: IKMPExportShareDependency
        ): AlgorithmSupportOptions {
            val clipList = shareParams.nodeStreamParamsList.mapNotNull { it.clipStreamParams }
            // A project with no clip stream params supports neither option.
            if (clipList.isEmpty()) {
                return AlgorithmSupportOptions(
                    isSupportColorPlusOption = false,
                    isSupportDenoiseOption = false
                )
            }

            // Cloud export bypasses the memory check, and the check is strict: exactly 2048 MB
            // does not pass.
            val isDenoiseEnabled = dependency.totalMemorySafety > COLOR_PLUS_MIN_MEMORY_BYTES ||
                    supportCloudExport
            if (!isDenoiseEnabled) {
                return AlgorithmSupportOptions(
                    isSupportColorPlusOption = false,
                    isSupportDenoiseOption = false
                )
            }

            // A single clip from an unsupported camera turns color plus off for the whole project,
            // while denoise stays available.
            val isAllSupportColorPlus = isDenoiseEnabled && clipList.all { clip ->
                !isUnsupportedColorPlusCamera(clip.work.getCameraType())
            }
            return AlgorithmSupportOptions(
                isSupportColorPlusOption = isAllSupportColorPlus,
                isSupportDenoiseOption = isDenoiseEnabled
            )
        }

        fun getVideoAlgorithmSupportOptions(
            clipParams: KMPClipStreamParams,
            exportScene: KMPExportScene,
            dependency: IKMPExportShareDependency,
            isBatchExport: Boolean
        ): AlgorithmSupportOptions {
            // Batch export never offers either option.
            if (isBatchExport) {
                return AlgorithmSupportOptions(
                    isSupportColorPlusOption = false,
                    isSupportDenoiseOption = false
                )
            }

            // 先判断是否支持降噪，然后才能判断是否支持调色增强
            val isSupportDenoiseOption = isSingleVideoColorPlusSupported(clipParams, dependency)
            val isSupportColorPlusOption = isVideoSceneSupportColorPlusSetting(exportScene) &&
                    isSupportDenoiseOption
            return AlgorithmSupportOptions(
                isSupportColorPlusOption = isSupportColorPlusOption,
                isSupportDenoiseOption = isSupportDenoiseOption && clipParams.isSequenceDenoise
            )
        }

        private fun isVideoSceneSupportColorPlusSetting(exportScene: KMPExportScene): Boolean {
            return when (exportScene) {
                KMPExportScene.VideoPlayer,
                KMPExportScene.PLAYER_SEGMENT,
                KMPExportScene.QuickCapture,
                KMPExportScene.PLAYER_CAMERA_MOVEMENT,
                KMPExportScene.AlbumVideo,
                KMPExportScene.AlbumJumpCut,
                KMPExportScene.Video,
                KMPExportScene.JumpCutCombined,
                KMPExportScene.RecorderDraft -> false

                else -> true
            }
        }

        private fun isSingleVideoColorPlusSupported(
            clipParams: KMPClipStreamParams,
            dependency: IKMPExportShareDependency
        ): Boolean {
            // The single-clip path has no cloud bypass. Memory at or below the threshold disables
            // both options.
            if (dependency.totalMemorySafety <= COLOR_PLUS_MIN_MEMORY_BYTES) return false
            if (isUnsupportedColorPlusCamera(clipParams.work.getCameraType())) return false
            if (clipParams.isTiltShiftFilterOn || clipParams.isCartoonFilterOn) return false
            if (hasUnderwaterFilterConflict(clipParams)) return false
            return true
        }

        /**
         * 检查是否启用了水下色彩还原滤镜或水下 3 滤镜数据，二者与调色增强互斥
         */
        private fun hasUnderwaterFilterConflict(clipParams: KMPClipStreamParams): Boolean {
            if (clipParams.underWaterColorRestorationFilter != UnderWaterColorRestorationFilterOriginal) {
                return true
            }
            val filterData = clipParams.underwater3FilterData
            // Any one non-empty field of the underwater 3 data counts as a conflict.
            return filterData.styleBinPath.isNotEmpty() ||
                    filterData.uuid.isNotEmpty() ||
                    filterData.workId.isNotEmpty()
        }

        private fun isUnsupportedColorPlusCamera(cameraType: String): Boolean {
            // Camera types other than the four listed are treated as supported.
            return when (CameraType.getForType(cameraType)) {
                CameraType.X4,
                CameraType.X5,
                CameraType.B2,
                CameraType.C9 -> true

                else -> false
            }
        }


    }

    /**
     * Result of the support checks: whether the color plus and denoise options can be offered.
     */
    data class AlgorithmSupportOptions(
        val isSupportColorPlusOption: Boolean,
        val isSupportDenoiseOption: Boolean
    )
}
