package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel.ExportMethod
import kotlin.math.roundToLong

/**
 * @Desc Export and share estimate size calculator
 */
internal class KMPExportEstimateSizeHelper {

    companion object {
        
        private const val LOG_TAG = "KMPExportEstimateSizeHelper"
        
        /**
         * Android端图片预估大小相关配置
         */
        private const val ANDROID_IMAGE_ESTIMATE_BYTES_PER_PIXEL = 0.61341696
        /**
         * 1.8 × 1024 × 1024, so the fractional part is dropped when it is converted to Long.
         */
        private const val DEFAULT_ANDROID_IMAGE_ESTIMATE_SIZE_IN_BYTE = 1887436.8 // 默认预估大小，1.8MB

        /**
         * 计算基准预估大小（单位：字节）
         * @param exportMethod 导出方式
         * @param shareParams 分享参数（包含所有配置）
         * @param exportScene 导出场景
         * @param convertDefaultToOthers 是否将DEFAULT样式推断成其他3种导出方式
         * @param dependency 分享依赖（用于COPY/DOWNLOAD方式）
         * @param originalPath 原始媒体路径（用于COPY/DOWNLOAD方式）
         */
        fun calculateEstimateSizeInByte(
            exportMethod: ExportMethod,
            shareParams: KMPExportShareParams,
            exportScene: KMPExportScene,
            convertDefaultToOthers: Boolean = true,
            dependency: IKMPExportShareDependency? = null,
            originalPath: String? = null
        ): Long {
            LogUtil.i(LOG_TAG, "[calculateEstimateSizeInByte] 开始计算预估大小, exportMethod=${exportMethod.name}, exportScene=${exportScene.name}, convertDefaultToOthers=$convertDefaultToOthers")
            
            val streamParams = shareParams.streamParams
            if (streamParams == null) {
                LogUtil.w(LOG_TAG, "[calculateEstimateSizeInByte] streamParams为空, 返回0")
                // Returns 0 before any method inference, so a null streamParams always gives a
                // zero estimate for every export method.
                return 0L
            }

            // 如果传入的exportMethod是DEFAULT且需要转换
            val actualExportMethod = if (convertDefaultToOthers && exportMethod == ExportMethod.DEFAULT) {
                val inferredMethod = inferExportMethodFromStreamParams(streamParams)
                LogUtil.i(LOG_TAG, "[calculateEstimateSizeInByte] 推断导出方法, original=${exportMethod.name}, inferred=${inferredMethod.name}")
                inferredMethod
            } else {
                exportMethod
            }

            LogUtil.i(LOG_TAG, "[calculateEstimateSizeInByte] 实际导出方法=${actualExportMethod.name}")

            // The when covers every ExportMethod without an else branch, so adding a method forces
            // a new branch here. TRIM and unconverted DEFAULT reuse the EXPORT calculation.
            val baseEstimateSize = when (actualExportMethod) {
                ExportMethod.EXPORT -> {
                    calculateExportEstimateSizeInByte(
                        shareParams = shareParams,
                        exportScene = exportScene,
                    )
                }

                ExportMethod.COPY, ExportMethod.DOWNLOAD -> {
                    calculateCopyOrDownloadEstimateSizeInByte(
                        streamParams = streamParams,
                        exportScene = exportScene,
                        originalPath = originalPath,
                        dependency = dependency,
                    )
                }

                // DEFAULT未被转换时，按EXPORT处理
                ExportMethod.DEFAULT -> {
                    calculateExportEstimateSizeInByte(
                        shareParams = shareParams,
                        exportScene = exportScene,
                    )
                }

                ExportMethod.TRIM -> {
                    calculateExportEstimateSizeInByte(
                        shareParams = shareParams,
                        exportScene = exportScene,
                    )
                }
            }

            LogUtil.i(LOG_TAG, "[calculateEstimateSizeInByte] 预估大小计算完成, baseEstimateSize=$baseEstimateSize")
            return baseEstimateSize
        }

        /**
         * 从streamParams中推断导出方法（用于DEFAULT样式）
         * @param streamParams 流参数
         * @return 推断出的导出方法（当前始终返回EXPORT）
         */
        private fun inferExportMethodFromStreamParams(streamParams: KMPProjectStreamParams): ExportMethod {
            // Either branch yields EXPORT, so a converted DEFAULT call is always estimated the
            // same way as EXPORT, whatever the node count.
            return if (streamParams.nodeStreamParamsList.size > 1) {
                ExportMethod.EXPORT
            } else {
                ExportMethod.EXPORT
            }
        }


        /**
         * EXPORT类型的预估大小计算
         * @param shareParams 分享参数（包含width、height、bitrate等）
         * @param exportScene 导出场景（包含视频、图片、项目类型）
         */
        private fun calculateExportEstimateSizeInByte(
            shareParams: KMPExportShareParams,
            exportScene: KMPExportScene,
        ): Long {
            // Missing values become 0. A zero bitrate makes every video estimate 0, and zero
            // dimensions make the non-iOS image estimate fall back to the default size.
            val width = shareParams.exportTargetWidth ?: 0
            val height = shareParams.exportTargetHeight ?: 0
            val bitrate = shareParams.exportTargetBitrateInBps ?: 0
            
            // 从shareParams中获取streamParams
            val streamParams = shareParams.streamParams
            // Checked again because this method reads streamParams from shareParams itself rather
            // than taking the caller's checked value.
            if (streamParams == null) {
                LogUtil.w(LOG_TAG, "[calculateExportEstimateSizeInByte] streamParams为空, 返回0")
                return 0L
            }

            LogUtil.i(LOG_TAG, "[calculateExportEstimateSizeInByte] 计算EXPORT类型预估大小, width=$width, height=$height, bitrate=$bitrate")

            // 使用exportScene判断媒体类型
            val isVideo = KMPExportStreamParamsUtils.isVideoType(exportScene)
            val isImage = KMPExportStreamParamsUtils.isImageType(exportScene)
            val isProject = KMPExportStreamParamsUtils.isProjectType(exportScene)
            
            LogUtil.i(LOG_TAG, "[calculateExportEstimateSizeInByte] 媒体类型判断, isVideo=$isVideo, isImage=$isImage, isProject=$isProject")

            // Branches are tested in order, so a scene matching several types is treated as video.
            // A scene matching none still gets the video formula.
            val estimatedSize = when {
                // 视频类型
                isVideo -> {
                    // roundToLong throws on NaN, so the duration must be a real number.
                    val durationMs = KMPExportStreamParamsUtils.calculateMediaDurationMs(streamParams)
                    val hasAudio = KMPExportStreamParamsUtils.hasAudioTrack(shareParams)
                    LogUtil.i(LOG_TAG, "[calculateExportEstimateSizeInByte] 视频类型, duration=${durationMs}ms, hasAudio=$hasAudio")
                    getEstimatedVideoSizeInByte(
                        durationMs = durationMs.roundToLong(),
                        bitrateInBps = bitrate,
                        hasAudioTrack = hasAudio
                    )
                }
                // 图片类型
                isImage -> {
                    val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams)
                    // A missing first work counts as 0 frames and therefore takes the single-image
                    // path.
                    val count = firstWork?.getCount() ?: 0
                    LogUtil.i(LOG_TAG, "[calculateExportEstimateSizeInByte] 图片类型, frameCount=$count")
                    // 多帧时按间隔拍摄处理
                    if (count > 1) {
                        getEstimatedIntervalShootingSizeInByte(
                            frameCount = count,
                            bitrateInBps = bitrate
                        )
                    } else {
                        val size = getEstimatedImageSizeInByte(
                            streamWidth = width,
                            streamHeight = height
                        )
                        size
                    }
                }
                // 项目类型
                isProject -> {
                    val durationMs = KMPExportStreamParamsUtils.calculateMediaDurationMs(streamParams)
                    // For projects, audio presence comes only from the background music list, not
                    // from the audio track check used for videos.
                    val hasAudio = streamParams.bgmList.isNotEmpty()
                    LogUtil.i(LOG_TAG, "[calculateExportEstimateSizeInByte] 项目类型, duration=${durationMs}ms, hasBgmData=$hasAudio")
                    getEstimatedVideoSizeInByte(
                        durationMs = durationMs.roundToLong(),
                        bitrateInBps = bitrate,
                        hasAudioTrack = hasAudio
                    )
                }
                else -> {
                    val durationMs = KMPExportStreamParamsUtils.calculateMediaDurationMs(streamParams)
                    val hasAudio = KMPExportStreamParamsUtils.hasAudioTrack(shareParams)
                    LogUtil.i(LOG_TAG, "[calculateExportEstimateSizeInByte] 其他类型, duration=${durationMs}ms, hasAudio=$hasAudio")
                    getEstimatedVideoSizeInByte(
                        durationMs = durationMs.roundToLong(),
                        bitrateInBps = bitrate,
                        hasAudioTrack = hasAudio
                    )
                }
            }
            
            LogUtil.i(LOG_TAG, "[calculateExportEstimateSizeInByte] EXPORT类型预估大小=$estimatedSize")
            return estimatedSize
        }

        /**
         * COPY或DOWNLOAD类型的预估大小计算
         * @param streamParams 流参数
         * @param exportScene 导出场景（包含视频、图片、项目类型）
         * @param originalPath 原始媒体路径
         * @param dependency 分享依赖
         */
        private fun calculateCopyOrDownloadEstimateSizeInByte(
            streamParams: KMPProjectStreamParams,
            exportScene: KMPExportScene,
            originalPath: String?,
            dependency: IKMPExportShareDependency?,
        ): Long {
            val isVideo = KMPExportStreamParamsUtils.isVideoType(exportScene)
            val isImage = KMPExportStreamParamsUtils.isImageType(exportScene)
            val isProject = KMPExportStreamParamsUtils.isProjectType(exportScene)

            var totalSize = 0L

            when {
                // 视频类型：读取第一个媒体的总大小
                isVideo -> {
                    val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams)
                    // Only the first work's size is used here. A missing work gives 0 rather than
                    // summing the other nodes.
                    totalSize = firstWork?.getTotalSize() ?: 0L
                }
                // 图片类型：读取第一个媒体的总大小
                isImage -> {
                    val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams)
                    totalSize = firstWork?.getTotalSize() ?: 0L
                }
                // 项目类型：读取所有媒体的大小之和
                isProject -> {
                    // Nodes without clip parameters add nothing, and an empty node list leaves the
                    // total at 0.
                    streamParams.nodeStreamParamsList.forEach { nodeParams ->
                        nodeParams.clipStreamParams?.let { clipParams ->
                            totalSize += clipParams.work.getTotalSize()
                        }
                    }
                }
                else -> {
                    // 其他类型，读取所有work的大小
                    streamParams.nodeStreamParamsList.forEach { nodeParams ->
                        nodeParams.clipStreamParams?.let { clipParams ->
                            totalSize += clipParams.work.getTotalSize()
                        }
                    }
                }
            }

            return totalSize
        }

        /**
         * 视频预估大小
         * @param durationMs 视频时长（毫秒）
         * @param bitrateInBps 码率（bps）
         * @param hasAudioTrack 是否有音频轨
         */
        private fun getEstimatedVideoSizeInByte(
            durationMs: Long,
            bitrateInBps: Int,
            hasAudioTrack: Boolean,
        ): Long {
            // The platform alone decides which formula is used. Inputs are passed through
            // unchanged.
            return if (isIOS()) {
                getEstimatedVideoSizeInByteForIOS(durationMs, bitrateInBps, hasAudioTrack)
            } else {
                getEstimatedVideoSizeInByteForOthers(durationMs, bitrateInBps, hasAudioTrack)
            }
        }

        /**
         * iOS视频预估大小计算
         * 乘以1.3的系数
         * @param durationMs 视频时长（毫秒）
         * @param bitrateInBps 码率（bps）
         * @param hasAudioTrack 是否有音频轨
         */
        private fun getEstimatedVideoSizeInByteForIOS(
            durationMs: Long,
            bitrateInBps: Int,
            hasAudioTrack: Boolean,
        ): Long {
            // Rejects zero and negative inputs, so the result is never negative.
            if (durationMs <= 0 || bitrateInBps <= 0) {
                LogUtil.w(LOG_TAG, "[getEstimatedVideoSizeInByteForIOS] 参数无效, durationMs=$durationMs, bitrateInBps=$bitrateInBps, 返回0")
                return 0L
            }
            // 视频大小 = 时长(秒) * 码率(bps) / 8(字节转换) * 1.3(iOS系数)
            val videoSize = (durationMs / 1000.0 * bitrateInBps / 8 * 1.3).toLong()
            LogUtil.i(LOG_TAG, "[getEstimatedVideoSizeInByteForIOS] duration=${durationMs}ms, bitrate=$bitrateInBps, hasAudio=$hasAudioTrack, videoSize=$videoSize")
            return videoSize
        }

        /**
         * 其他平台视频预估大小计算
         * Android/其他平台使用标准计算
         * @param durationMs 视频时长（毫秒）
         * @param bitrateInBps 码率（bps）
         * @param hasAudioTrack 是否有音频轨
         */
        private fun getEstimatedVideoSizeInByteForOthers(
            durationMs: Long,
            bitrateInBps: Int,
            hasAudioTrack: Boolean,
        ): Long {
            // Rejects zero and negative inputs before the audio size is added, so a silent failure
            // also drops the audio estimate.
            if (durationMs <= 0 || bitrateInBps <= 0) {
                LogUtil.w(LOG_TAG, "[getEstimatedVideoSizeInByteForOthers] 参数无效, durationMs=$durationMs, bitrateInBps=$bitrateInBps, 返回0")
                return 0L
            }
            // 视频大小 = 时长(秒) * 码率(bps) / 8(字节转换) * 1.1(编码开销)
            val videoSize = (bitrateInBps * (durationMs / 1000.0) / 8 * 1.1).toLong()
            // 如果有音频，加上音频大小（假设音频码率128kbps）
            val audioSize = if (hasAudioTrack) {
                (durationMs / 1000.0 * 128 * 1000 / 8).toLong()
            } else {
                0L
            }
            val totalSize = videoSize + audioSize
            LogUtil.i(LOG_TAG, "[getEstimatedVideoSizeInByteForOthers] duration=${durationMs}ms, bitrate=$bitrateInBps, hasAudio=$hasAudioTrack, videoSize=$videoSize, audioSize=$audioSize, totalSize=$totalSize")
            return totalSize
        }

        /**
         * 图片预估大小
         * @param streamWidth 图片宽度（导出目标宽度）
         * @param streamHeight 图片高度（导出目标高度）
         */
        private fun getEstimatedImageSizeInByte(
            streamWidth: Int,
            streamHeight: Int,
        ): Long {
            return if (isIOS()) {
                getEstimatedImageSizeInByteForIOS(streamWidth, streamHeight)
            } else {
                getEstimatedImageSizeInByteForOthers(streamWidth, streamHeight)
            }
        }

        /**
         * iOS图片预估大小
         * 预估固定大小：5MB
         */
        private fun getEstimatedImageSizeInByteForIOS(
            streamWidth: Int,
            streamHeight: Int,
        ): Long {
            // iOS固定大小 5MB
            val size = 5L * 1024 * 1024
            // A fixed 5 × 1024 × 1024 = 5,242,880 bytes regardless of the dimensions. Width and
            // height only appear in the log.
            LogUtil.i(LOG_TAG, "[getEstimatedImageSizeInByteForIOS] width=$streamWidth, height=$streamHeight, size=$size")
            return size
        }

        /**
         * Android图片预估大小
         */
        private fun getEstimatedImageSizeInByteForOthers(
            streamWidth: Int,
            streamHeight: Int,
        ): Long {
            val size = if (streamWidth > 0 && streamHeight > 0) {
                (streamWidth.toDouble() * streamHeight * ANDROID_IMAGE_ESTIMATE_BYTES_PER_PIXEL).roundToLong()
            } else {
                // Reached when either dimension is zero or negative, including the null-to-0
                // fallback. toLong truncates 1,887,436.8 to 1,887,436.
                DEFAULT_ANDROID_IMAGE_ESTIMATE_SIZE_IN_BYTE.toLong()
            }
            LogUtil.i(LOG_TAG, "[getEstimatedImageSizeInByteForOthers] width=$streamWidth, height=$streamHeight, size=$size")
            return size
        }

        /**
         * 间隔拍摄/长曝光预估大小
         * 当图片张数大于1时，按视频处理
         * @param frameCount 图片张数
         * @param bitrateInBps 码率（bps）
         */
        private fun getEstimatedIntervalShootingSizeInByte(
            frameCount: Int,
            bitrateInBps: Int,
        ): Long {
            return if (isIOS()) {
                getEstimatedIntervalShootingSizeInByteForIOS(frameCount, bitrateInBps)
            } else {
                getEstimatedIntervalShootingSizeInByteForOthers(frameCount)
            }
        }

        /**
         * iOS间隔拍摄/长曝光预估大小
         * 按30fps计算持续时长，使用传入的码率
         * @param frameCount 图片张数
         * @param bitrateInBps 码率（bps）
         */
        private fun getEstimatedIntervalShootingSizeInByteForIOS(
            frameCount: Int,
            bitrateInBps: Int,
        ): Long {
            // A frame count of zero or less yields 0 without consulting the bitrate.
            if (frameCount <= 0) {
                LogUtil.w(LOG_TAG, "[getEstimatedIntervalShootingSizeInByteForIOS] frameCount无效, frameCount=$frameCount, 返回0")
                return 0L
            }
            // 按30fps计算持续时长（毫秒）
            val durationMs = (frameCount / 30.0 * 1000).toLong()
            LogUtil.i(LOG_TAG, "[getEstimatedIntervalShootingSizeInByteForIOS] frameCount=$frameCount, duration=${durationMs}ms, bitrate=$bitrateInBps")
            // Uses the caller's target bitrate, so a missing or zero bitrate makes this estimate 0
            // even when frames exist.
            return getEstimatedVideoSizeInByteForIOS(
                durationMs = durationMs,
                bitrateInBps = bitrateInBps,
                hasAudioTrack = false,
            )
        }

        /**
         * Android间隔拍摄/长曝光预估大小
         * 按30fps计算持续时长，默认码率50Mbps
         * @param frameCount 图片张数
         */
        private fun getEstimatedIntervalShootingSizeInByteForOthers(
            frameCount: Int,
        ): Long {
            if (frameCount <= 0) {
                LogUtil.w(LOG_TAG, "[getEstimatedIntervalShootingSizeInByteForOthers] frameCount无效, frameCount=$frameCount, 返回0")
                return 0L
            }
            // 按30fps计算持续时长（毫秒）
            val durationMs = (frameCount / 30.0 * 1000).toLong()
            // Android默认码率50Mbps（50 * 1024 * 1024 bps）
            val bitrateInBps = 50 * 1024 * 1024
            LogUtil.i(LOG_TAG, "[getEstimatedIntervalShootingSizeInByteForOthers] frameCount=$frameCount, duration=${durationMs}ms, bitrate=$bitrateInBps")
            // Example: 90 frames become 3,000 ms. At 52,428,800 bps that gives 52,428,800 × 3 / 8
            // × 1.1 = 21,626,880 bytes. The bitrate is fixed here, and the target bitrate in the
            // share parameters is never consulted.
            return getEstimatedVideoSizeInByteForOthers(
                durationMs = durationMs,
                bitrateInBps = bitrateInBps,
                hasAudioTrack = false,
            )
        }
    }
}
