package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.editsdk.common.formatTimestamp
import com.melsatra.inskmp.editsdk.utils.FileStatUtils
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getCameraLensNumber
import com.melsatra.inskmp.editsdk.work.v2.getGammaMode
import com.melsatra.inskmp.editsdk.work.v2.getHeightDimension
import com.melsatra.inskmp.editsdk.work.v2.getShootMode
import com.melsatra.inskmp.editsdk.work.v2.getStandardFileModeType
import com.melsatra.inskmp.editsdk.work.v2.getWidthDimension
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import kotlin.math.roundToInt

object KMPShareThinkingDataAnalytics {

    /**
     * Float divisor of 1048576 bytes per MB, so byte counts divide without integer truncation.
     */
    private const val BYTE_IN_MB_F = 1024f * 1024f
    /**
     * Same 1048576 as a Long. Callers turn it to Float or Double before dividing so fractions
     * survive.
     */
    internal const val BYTE_IN_MB_D = 1024L * 1024L
    /**
     * Milliseconds per second, used to turn millisecond durations into seconds.
     */
    private const val DURATION_IN_SECONDS = 1000

    fun reportBadFrameInfo(
        work: IPairWorkV2,
        badAudioFrameCount: Long,
        badVideoFrameCount: Long,
        exportType: String,
    ) {
        val kmpExportShareDependency = KMPExportShareCenter.dependency
        // The recall event is sent only when at least one bad-frame count is positive. Zero or
        // negative counts send nothing.
        if (badAudioFrameCount > 0 || badVideoFrameCount > 0) {
            // Any exception while building the params is printed and swallowed, so no event is
            // sent and the caller goes on.
            try {
                // 上报导出之后回检
                val params = hashMapOf<String, Any>()
                params["audio_frame_count"] = badAudioFrameCount
                params["video_frame_count"] = badVideoFrameCount
                params["current_export_type"] = exportType
                params["camera_id"] = work.serial ?: ""
                params["camera_type"] = work.cameraType
                params["create_time"] = formatTimestamp(work.creationTime, "yyyy-MM-dd HH:mm:ss")
                params["file_name"] = work.name
                // Video is checked first, so a video with burst or interval flags is still
                // reported as "video".
                params["file_type"] = if (work.isVideo) {
                    "video"
                } else if (work.starModeType == StarModeType.STAR_LAPSE_PHOTO ||
                    work.isIntervalShooting || work.isBurst
                ) {
                    "photo_group"
                } else {
                    "photo"
                }
                // Bytes to MB before rounding, e.g. 5242880 bytes gives 5.0.
                params["file_use_space"] = numPoint2(work.totalSize / BYTE_IN_MB_F)
                params["fps"] = numPoint2(work.fps.toFloat())
                // Bitrate is divided by 1048576, e.g. 104857600 gives 100.0.
                params["bitrate"] = numPoint2(work.bitrate.toFloat() / BYTE_IN_MB_D)
                params["fwversion"] = work.fwVersion
                // Milliseconds to seconds, e.g. 12345 gives 12.345 before numPoint2.
                params["before_trim_duration"] =
                    numPoint2(work.durationInMs.toFloat() / DURATION_IN_SECONDS)
                params["file_mode_type"] = work.getStandardFileModeType()
                params["old_resolution_ratio"] = "${work.widthOrigin}*${work.heightOrigin}"
                // 原宽高比例
                params["ratio"] =
                    GeneralParamsUtils.getSimplifiedScreenRatio(
                        intArrayOf(
                            work.getWidthDimension(),
                            work.getHeightDimension(),
                        ),
                    )?.toList()?.joinToString(":") ?: ""

                params["shoot_mode"] = work.getShootMode()
                params["device_source"] = getExportFileSourceFromWork(work)

                // "linear" is reported as "standard". Any other gamma mode is passed through
                // unchanged.
                params["log_type"] = if (work.getGammaMode() == "linear") "standard" else work.getGammaMode()
                params["lens_number"] = work.getCameraLensNumber()
                kmpExportShareDependency.reportEvent("export_recall", params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Null, empty or unknown ids give "". Several ids share one name (Instagram feed and reels,
     * Kakao, QQ and Qzone), so a name cannot be mapped back to a single id.
     */
    fun getSharePlatformName(id: String?): String {
        return when {
            id.isNullOrEmpty() -> ""
            id == KMPExportSharePlatformId.FACEBOOK.id -> "Facebook"
            id == KMPExportSharePlatformId.COPY_LINK.id -> "Copylink"
            id == KMPExportSharePlatformId.INSTAGRAM_FEED.id -> "Instagram"
            id == KMPExportSharePlatformId.INSTAGRAM_REELS.id -> "Instagram"
            id == KMPExportSharePlatformId.KAKAOTALK.id -> "Kakao"
            id == KMPExportSharePlatformId.KAKAOSTORY.id -> "Kakao"
            id == KMPExportSharePlatformId.YOUTUBE.id -> "Youtube"
            id == KMPExportSharePlatformId.TWITTER.id -> "Twitter"
            id == KMPExportSharePlatformId.WHATSAPP.id -> "Whatsapp"
            id == KMPExportSharePlatformId.MESSENGER.id -> "Messenger"
            id == KMPExportSharePlatformId.LINE.id -> "Line"
            id == KMPExportSharePlatformId.WECHAT.id -> "Wechat"
            id == KMPExportSharePlatformId.MOMENTS.id -> "WechatMoment"
            id == KMPExportSharePlatformId.WEIBO.id -> "Weibo"
            id == KMPExportSharePlatformId.QQ.id -> "QQ"
            id == KMPExportSharePlatformId.QZONE.id -> "QQ"
            id == KMPExportSharePlatformId.NEOSHARE.id -> "NeoShare"
            id == KMPExportSharePlatformId.SNAPCHAT.id -> "Snapchat"
            id == KMPExportSharePlatformId.VEER.id -> "Veer"
            id == KMPExportSharePlatformId.LOCAL.id -> "PhotoLibrary"
            id == KMPExportSharePlatformId.COMMUNITY.id -> "Community"
            id == KMPExportSharePlatformId.GOOGLE_STREET_VIEW.id -> "Google Street View"
            id == KMPExportSharePlatformId.VIMEO.id -> "Vimeo"
            id == KMPExportSharePlatformId.TIK_TOK.id -> "TikTok"
            id == KMPExportSharePlatformId.BILI_BILI.id -> "Bilibili"
            id == KMPExportSharePlatformId.DOUYIN.id -> "Douyin"
            id == KMPExportSharePlatformId.KWAI.id -> "KuaiShou"
            id == KMPExportSharePlatformId.CFMOTO.id -> "CFMOTO"
            id == KMPExportSharePlatformId.RED_BOOK.id -> "XiaoHongShu"
            else -> ""
        }
    }

    private fun getOriginFileTypeList(
        taskModel: KMPExportTaskModel,
        analyzeClipAsList: Boolean,
    ): List<String> {
        val result = mutableListOf<String>()
        val streamParams = taskModel.streamParams
        // List mode adds one entry per clip that has a work and skips clips without one. Otherwise
        // only the first work counts. Either way the list may be empty.
        if (analyzeClipAsList) {
            streamParams.nodeStreamParamsList.forEach {
                it.clipStreamParams?.work?.let { work ->
                    result.add(getOriginFileTypeFromWork(work))
                }
            }
        } else {
            val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams)
            if (firstWork != null) {
                result.add(getOriginFileTypeFromWork(firstWork))
            }
        }
        return result
    }

    /**
     *   panophoto，全景图片
     *   panovideo，全景视频
     *   flatphoto，平面图片
     *   flatvideo，平面视频
     * */
    private fun getOriginFileTypeFromWork(work: IPairWorkV2): String {
        val fileType = work.fileType
        // A work that is neither video nor photo falls through to "flatvideo".
        return when {
            work.isVideo && fileType == FileType.VR360 -> "panovideo"
            work.isVideo && fileType != FileType.VR360 -> "flatvideo"
            work.isPhoto && fileType == FileType.VR360 -> "panophoto"
            work.isPhoto && fileType != FileType.VR360 -> "flatphoto"
            else -> "flatvideo"
        }
    }

    /**
     * Each entry is "serial_name" with missing parts as "", e.g. a null serial and "a.insv" give
     * "_a.insv".
     */
    fun getFileIdList(streamParams: KMPProjectStreamParams): List<String> {
        val result = mutableListOf<String>()
        streamParams.nodeStreamParamsList.forEach { params ->
            params.clipStreamParams?.work?.let { work ->
                result.add((work.serial ?: "") + "_" + (work.name ?: ""))
            }
        }
        // A single "" is added, so the result is never an empty list.
        if (result.isEmpty()) {
            result.add("")
        }
        return result
    }

    fun getExportFileType(
        outputContentType: KMPExportTaskModel.OutputContentType,
        isToFlat: Boolean,
        isToRealLivePhoto: Boolean,
    ): String {
        // Live output wins over the content type and the flat flag.
        if (isToRealLivePhoto || outputContentType == KMPExportTaskModel.OutputContentType.LivePhoto) {
            LogUtil.d("[KMPShareThinkingDataAnalytics]", "getExportFileType live")
            return "live"
        } else {
            val fileType: String
            if (outputContentType == KMPExportTaskModel.OutputContentType.Video) {
                fileType = if (isToFlat) "flatvideo" else "panovideo"
                LogUtil.d("[KMPShareThinkingDataAnalytics]", "getExportFileType video, type=${fileType}")
            } else {
                // Every content type other than Video and LivePhoto is treated as a photo.
                fileType = if (isToFlat) "flatphoto" else "panophoto"
                LogUtil.d("[KMPShareThinkingDataAnalytics]", "getExportFileType photo, type=${fileType}")
            }
            return fileType
        }
    }

    private fun getEstimatedSize(taskModel: KMPExportTaskModel): Float {
        return getEstimatedSize(taskModel.estimateSizeInByte)
    }

    /**
     * The real on-disk size is used only when the output files sum to more than zero bytes.
     * Otherwise the estimate is used.
     */
    private fun getExportFileSize(taskModel: KMPExportTaskModel, preferActualFileSize: Boolean): Float {
        if (preferActualFileSize) {
            getActualExportFileSizeInByte(taskModel)?.let { return getEstimatedSize(it) }
        }
        return getEstimatedSize(taskModel)
    }

    // Sums the on-disk sizes of all distinct, non-blank export outputs; null when the total is zero.
    private fun getActualExportFileSizeInByte(taskModel: KMPExportTaskModel): Long? {
        val paths = buildList {
            addAll(taskModel.exportAssertUrls.filter { it.isNotBlank() })
            taskModel.exportTargetPath?.takeIf { it.isNotBlank() }?.let { add(it) }
        }
        var totalSize = 0L
        // distinct() makes a target path that also appears in the asset list count once.
        paths.distinct().forEach { path ->
            totalSize += runCatching { FileStatUtils.fileSizeBytesOrZero(path) }.getOrDefault(0L)
        }
        return totalSize.takeIf { it > 0L }
    }

    fun getEstimatedSize(estimateSizeInByte: Long? = null): Float {
        val bytes = estimateSizeInByte ?: 0L
        // Rounds to two decimals. 1000000 bytes is 0.9537 MB, giving 95.37 hundredths, rounded to
        // 95, so 0.95. Null gives 0.0. roundToInt clamps at Int.MAX_VALUE hundredths.
        val mbTwoDecimals = (bytes / BYTE_IN_MB_D.toDouble() * 100).roundToInt() / 100f
        return mbTwoDecimals
    }

    private fun to2DecimalString(valueInBytes: Long? = null): String {
        val bytes = valueInBytes ?: 0L
        // Padding keeps two fraction digits, e.g. 1572864 bytes gives "1.50" and 0 gives "0.00".
        val hundredths = ((bytes / BYTE_IN_MB_F) * 100).roundToInt()
        val intPart = hundredths / 100
        val fracPart = (hundredths % 100).toString().padStart(2, '0')
        return "$intPart.$fracPart"
    }

    fun getExportFileSourceList(streamParams: KMPProjectStreamParams): List<String> {
        val result = mutableListOf<String>()
        streamParams.nodeStreamParamsList.forEach { params ->
            params.clipStreamParams?.work?.let { work ->
                result.add(getExportFileSourceFromWork(work))
            }
        }
        if (result.isEmpty()) {
            result.add("")
        }
        return result
    }

    fun getExportFileSourceFromWork(work: IPairWorkV2): String {
        return KMPExportShareCenter.dependency.getExportFileSourceFromWork(work)
    }

    /**
     * 获取源文件时长
     */
    private fun getOriginFileDuration(streamParams: KMPProjectStreamParams): Float {
        // Milliseconds to seconds rounded to two decimals, e.g. 1234 gives 1.23.
        return ((KMPExportStreamParamsUtils.calculateMediaDurationMs(streamParams) / DURATION_IN_SECONDS.toFloat()) * 100).roundToInt() / 100f
    }

    /**
     * 获取裁剪前文件时长
     */
    private fun getBeforeTrimFileDuration(
        taskModel: KMPExportTaskModel,
        analyzeClipAsList: Boolean,
    ): Float {
        // List mode sums every clip's duration, with clips lacking a work adding 0. Otherwise only
        // the first work counts. 90500 ms gives 90.5.
        val duration = if (analyzeClipAsList) {
            var sumDuration = 0L
            taskModel.streamParams.nodeStreamParamsList.forEach {
                val work = it.clipStreamParams?.work
                sumDuration += work?.durationInMs ?: 0L
            }
            ((sumDuration / DURATION_IN_SECONDS.toFloat()) * 100).roundToInt()
        } else {
            val work = KMPExportStreamParamsUtils.getFirstWork(taskModel.streamParams)
            ((work?.durationInMs ?: 0L) / DURATION_IN_SECONDS.toFloat() * 100).roundToInt()
        }
        return duration / 100f
    }

}
