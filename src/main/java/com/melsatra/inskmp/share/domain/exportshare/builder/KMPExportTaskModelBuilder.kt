/*
 * Turns one entry of a total export request into a ready KMPExportTaskModel. buildTaskModel picks
 * the entry by task index and wraps it with the batch flag in a TaskModelBuildContext.
 * KMPExportTaskModelBuilderFactory then chooses a builder by export scene, and the builder method
 * matching the business type is called. After that the model may be logged, resume-export settings
 * are copied when temp info output is on, and the watermark parameters are always overwritten from
 * the selected entry. Each call produces a fresh model; the companion keeps no state besides the
 * log tag.
 */
package com.melsatra.inskmp.share.domain.exportshare.builder

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel

/**
 * TaskModel 构建器主类
 *
 * 根据不同的导出场景创建不同类型的构建器
 */
class KMPExportTaskModelBuilder {

    /**
     * Holds only stateless helpers and a constant, so buildTaskModel is called without creating an
     * instance.
     */
    companion object {

        /**
         * Tag used by printTaskModelParams when writing the debug dump.
         */
        private const val LOG_TAG = "KMPExportTaskModelBuilder"

        /**
         * 构建单个 TaskModel
         *
         * @param dependency 导出分享依赖
         * @param totalShareParams 导出分享参数
         * @param taskIndex 任务索引
         * @param exportContentType 业务类型
         * @param isUseSoftwareDecoder 是否使用软件解码器（仅用于缩略图）
         * @param exportTime 导出时间（仅用于缩略图）
         * @return KMPExportTaskModel
         */
        fun buildTaskModel(
            dependency: IKMPExportShareDependency,
            totalShareParams: KMPTotalExportShareParams,
            taskIndex: Int,
            exportContentType: KMPExportTaskModel.BusinessType,
            isUseSoftwareDecoder: Boolean = false,
            exportTime: Double? = null
        ): KMPExportTaskModel {
            // 获取对应的导出参数
            val shareParams = KMPExportStreamParamsUtils.getShareParamsByIndex(totalShareParams, taskIndex)
                ?: throw IllegalArgumentException("shareParams cannot be null for taskIndex=$taskIndex")

            // 是否为批量导出
            val isBatchExport = KMPExportStreamParamsUtils.isBatchExport(totalShareParams)

            // 构建上下文
            val context = TaskModelBuildContext(
                dependency = dependency,
                shareParams = shareParams,
                isBatchExport = isBatchExport
            )

            // 创建构建器
            val builder = KMPExportTaskModelBuilderFactory.createBuilder(context)

            // 根据业务类型构建
            val taskModel = when (exportContentType) {
                // The when is an expression over BusinessType with no else branch, so a new
                // BusinessType value will not compile until a branch is added here. By this point
                // the index lookup has already thrown IllegalArgumentException if the index had no
                // entry, so no builder is made for a bad index.
                KMPExportTaskModel.BusinessType.ORIGINAL -> {
                    builder.buildOriginTaskModel()
                }
                KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL -> {
                    // Only the thumbnail path uses isUseSoftwareDecoder and exportTime; every
                    // other branch ignores both, so passing them for ORIGINAL, for example, has no
                    // effect.
                    builder.buildThumbnailTaskModel(isUseSoftwareDecoder, exportTime)
                }
                KMPExportTaskModel.BusinessType.COMMUNITY_COVER -> {
                    builder.buildCoverTaskModel()
                }
                KMPExportTaskModel.BusinessType.TRANSCODE -> {
                    builder.buildTranscodeTaskModel()
                }
                KMPExportTaskModel.BusinessType.VIDEO_FRAME -> {
                    builder.buildVideoFrameTaskModel()
                }
            }

            // 输出 taskModel 关键参数（仅在调试开关打开时）
            if (INSKMPEditSDKMgr.isEnableDebug) {
                // Runs before the resume and watermark assignments below, so the logged
                // useSoftwareEncoder and watermarkParams are the builder's values, not the final
                // ones.
                printTaskModelParams(taskModel, exportContentType, taskIndex)
            }

            // 续导相关参数
            if (totalShareParams.exportResume.enableOuputTempInfo) {
                // Resume fields are copied only when temp info output is on; otherwise the model
                // keeps whatever the builder set for them.
                taskModel.resumeOutputVideoUrl = totalShareParams.exportResume?.resumeOutputVideoUrl.toString()
                taskModel.resumeTempInfoUrl = totalShareParams.exportResume?.resumeTempInfoUrl.toString()
                taskModel.enableResumeExporter = totalShareParams.exportResume.enableResumeExporter
                taskModel.enableOuputTempInfo = totalShareParams.exportResume.enableOuputTempInfo
                // The encoder flag is the inverse of the hardware flag: useHardwareAcceleration =
                // true gives useSoftwareEncoder = false. This replaces any encoder choice the
                // builder made.
                taskModel.useSoftwareEncoder = !totalShareParams.exportResume.useHardwareAcceleration
            }

            // Assigned on every path after building, so the entry's watermarkParams replace any
            // value the builder set, null included.
            taskModel.watermarkParams = shareParams.watermarkParams

            return taskModel
        }

        /**
         * 输出 TaskModel 关键参数到日志
         *
         * @param taskModel KMPExportTaskModel
         * @param exportContentType 业务类型
         * @param taskIndex 任务索引
         */
        private fun printTaskModelParams(
            taskModel: KMPExportTaskModel,
            exportContentType: KMPExportTaskModel.BusinessType,
            taskIndex: Int
        ) {
            // The whole dump goes into one string and is logged in a single LogUtil call, so its
            // lines stay together in the log.
            val sb = StringBuilder()
            sb.append("========== TaskModel 参数输出 (TaskIndex: $taskIndex) ==========").append('\n')

            // 基本信息
            sb.append("业务类型 (BusinessType): ${exportContentType.name}").append('\n')
            sb.append("导出方式 (ExportMethod): ${taskModel.exportMethod.name}").append('\n')
            sb.append("导出场景 (ExportScene): ${taskModel.exportScene.name}").append('\n')
            sb.append("输出内容类型 (OutputContentType): ${taskModel.outputContentType.name}").append('\n')

            // 尺寸信息
            sb.append("导出尺寸: ${taskModel.width} x ${taskModel.height}").append('\n')

            // 路径信息
            sb.append("导出路径 (exportTargetPath): ${taskModel.exportTargetPath ?: "null"}").append('\n')
            sb.append("导出产物路径 (exportAssertUrls): ${taskModel.exportAssertUrls}").append('\n')
            sb.append("原始路径 (originalPath): ${taskModel.originalPath ?: "null"}").append('\n')
            sb.append("渲染类型 (renderModelType): ${taskModel.renderModelType}").append('\n')
            sb.append("缓存路径 (cachePath): ${taskModel.cachePath}").append('\n')

            // 预估信息
            taskModel.estimateSizeInByte.let { estimateSize ->
                sb.append("预估大小 (estimateSize): ${estimateSize ?: "未计算"}").append('\n')
            }

            // 特效配置
            sb.append("使用软解 (useSoftwareDecoder): ${taskModel.useSoftwareDecoder}").append('\n')
            sb.append("应用水印 (applyWaterMark): ${taskModel.applyWaterMark}").append('\n')
            // Only cameraType is printed from watermarkParams, or "null" when the params are
            // absent.
            sb.append("水印参数 (watermarkParams): ${taskModel.watermarkParams?.cameraType ?: "null"}").append('\n')
            sb.append("降噪 (isDenoise): ${taskModel.isDenoise}").append('\n')
            sb.append("应用画中画 (applyMultiview): ${taskModel.applyMultiview}").append('\n')

            // 根据输出内容类型输出特定参数
            when (taskModel.outputContentType) {
                // Only Video and Image get a type-specific section; any other output content type
                // falls into the empty else and logs just the common lines.
                KMPExportTaskModel.OutputContentType.Video -> {
                    sb.append("--- 视频导出参数 ---").append('\n')
                    sb.append("帧率 (fps): ${taskModel.fps ?: "null"}").append('\n')
                    sb.append("实际导出帧率 (realExportFps): ${taskModel.realExportFps ?: "null"}").append('\n')
                    sb.append("码率 (bitrate): ${taskModel.bitrateInBps ?: "null"}").append('\n')
                    sb.append("宽度倍数 (widthMultiplier): ${taskModel.widthMultiplier}").append('\n')
                    sb.append("高度倍数 (heightMultiplier): ${taskModel.heightMultiplier}").append('\n')
                    sb.append("使用软编 (useSoftwareEncoder): ${taskModel.useSoftwareEncoder}").append('\n')
                    sb.append("MP4类型 (mp4Type): ${taskModel.mp4Type}").append('\n')
                    sb.append("应用时间水印 (applyTimeWatermark): ${taskModel.applyTimeWatermark}").append('\n')
                    sb.append("导出为平面 (isExportToFlat): ${taskModel.isExportToFlat}").append('\n')
                    sb.append("renderExportVision:${taskModel.renderExporterVersion}").append('\n')
                    sb.append("10bit位深 (isEnable10bitDepth): ${taskModel.isEnable10bitDepth}").append('\n')
                    sb.append("HLG (isHlgEnabled): ${taskModel.isHlgEnabled}").append('\n')
                    sb.append("杜比视界 (isDolbyVisionEnabled): ${taskModel.isDolbyVisionEnabled}").append('\n')
                }

                KMPExportTaskModel.OutputContentType.Image -> {
                    sb.append("--- 图片导出参数 ---").append('\n')
                    sb.append("导出时间戳列表 (exportTimestampList): ${taskModel.exportTimestampList}").append('\n')
                    sb.append("应用帧水印 (applyFrameWatermark): ${taskModel.applyFrameWatermark}").append('\n')
                    // Prints only the count of originalPathList, e.g. "3 个路径" for three paths, not
                    // the paths themselves.
                    sb.append("原始路径列表 (originalPathList): ${taskModel.originalPathList.size} 个路径").append('\n')
                    sb.append("使用Transform (useTransform): ${taskModel.useTransform}").append('\n')
                    sb.append("应用水印 (applyWatermark): ${taskModel.applyWaterMark}").append('\n')
                    sb.append("应用时间水印 (applyTimeWatermark): ${taskModel.applyTimeWatermark}").append('\n')
                    sb.append("需要去紫边 (needRunDePurpleFilter): ${taskModel.needRunDePurpleFilter}").append('\n')
                    sb.append("导出为LivePhoto (isToLivePhoto): ${taskModel.isToLivePhoto}").append('\n')
                    sb.append("LivePhoto视频转图片 (isLivePhotoVideoToImage): ${taskModel.isLivePhotoVideoToImage}").append('\n')
                    sb.append("LivePhoto封面时间 (livePhotoCoverTime): ${taskModel.livePhotoCoverTime}").append('\n')
                    // The Exif, copy-list and XMP lines are left out entirely when their
                    // collection is empty, so a missing line in the log means the collection was
                    // empty.
                    if (taskModel.exifInfo.isNotEmpty()) {
                        sb.append("Exif信息: ${taskModel.exifInfo}").append('\n')
                    }
                    if (taskModel.needCopyExifList.isNotEmpty()) {
                        sb.append("需要复制的Exif列表: ${taskModel.needCopyExifList}").append('\n')
                    }
                    if (taskModel.xmpInfo.isNotEmpty()) {
                        sb.append("XMP信息: ${taskModel.xmpInfo}").append('\n')
                    }

                    sb.append("渲染宽度(renderWidth): ${ taskModel.renderWidth }").append('\n')
                    sb.append("渲染高度(renderHeight): ${ taskModel.renderHeight }").append('\n')
                }

                else -> {}
            }

            // The closing rule ends one task's dump, since several tasks can log one after another
            // with different TaskIndex headers.
            sb.append("================================================")
            sb.append('\n')

            LogUtil.i(LOG_TAG, sb.toString(), true)
        }
    }
}
