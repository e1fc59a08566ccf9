package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getGps
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPGPSData
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadTaskCreateListener
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import kotlin.jvm.Volatile

// One part of the KMPExportShareInteractor class, covering the share transcode decision,
// the silent upload hand-off, and GPS helpers for street view export.
// Members used here but declared in other parts of the class:
//   private fun onShareFinish(result: KMPExportShareResult)
//   private fun buildShareTaskModel(params: KMPTotalExportShareParams, postResult: KMPPostShareResult?, shareConfig: KMPShareConfigInfo?): KMPShareTaskModel?
//   private fun buildExportTaskModel(totalParams: KMPTotalExportShareParams, exportContentType: KMPExportTaskModel.BusinessType): KMPExportTaskModel
//   private fun currentSelectedSharePlatform(): KMPSharePlatform?
//   private fun doSilentUploadCoverImageToCommunity()
//   private class TranscodeCheckResult

/**
 * 编码导出及申请分享信息入口
 *
 */
class KMPExportShareInteractor internal constructor(
    private val dependency: IKMPExportShareDependency,
    private val totalParams: KMPTotalExportShareParams,
    private val id: String,
    private val _event: KMPEventBus<KMPExportShareEvent>
) {
    //编码导出开始时间
    private var exportResumeStartTime: Long = 0L

    //编码导出总文件大小
    private var exportRequestSize: Long = 0

    private var currentExportTaskIndex = 0
    private var currentExportTaskModel: KMPExportTaskModel? = null


    //分享到同屏的相关任务
    private var currentSilentUploadTask: IKMPShareSilentUploadDelegate? = null


    /** 需不需要配置分享封面 */
    private fun needShareCoverConfig(params: KMPTotalExportShareParams): Boolean {
        // With no selected platform or no share params, no cover is needed, and the flow goes on
        // to the transcode check.
        val sharePlatform = currentSelectedSharePlatform() ?: return false
        val shareParams = params.shareParamsList.firstOrNull() ?: return false
        return sharePlatform.needUploadCover(
            KMPExportStreamParamsUtils.getIsToFlat(shareParams),
            !KMPExportStreamParamsUtils.isImageType(shareParams.exportScene)
        )
    }

    /** 需不需要转码上传 */
    private fun needShareTranscode(): TranscodeCheckResult {
        val shareConfig = totalParams.shareConfigStrategy
        if (shareConfig == null) {
            val errorMsg = "是否需要转码判断失败，shareConfigStrategy为空"
            LogUtil.e("[ExportShareInteractor]", "[needShareTranscode] 判断失败，shareConfigStrategy为空")
            return TranscodeCheckResult.Error(
                errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                errorMsg = errorMsg
            )
        }
        // This returns before the path and platform checks, so those missing values are not errors
        // when no transcode is needed.
        if (!shareConfig.needTranscodeBeforeUpload) {
            return TranscodeCheckResult.DoNotNeedTranscode
        }

        if (totalParams.shareConfigStrategy?.shareFileSourcePath == null) {
            val errorMsg = "是否需要转码判断失败，分享素材本地路径为空"
            LogUtil.e("[ExportShareInteractor]", "[needShareTranscode] 判断失败，分享素材本地路径为空")
            return TranscodeCheckResult.Error(
                errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                errorMsg = errorMsg
            )
        }

        val sharePlatform = currentSelectedSharePlatform()
        if (sharePlatform == null) {
            val errorMsg = "是否需要转码判断失败，当前选中分享平台为空"
            LogUtil.e("[ExportShareInteractor]", "[needShareTranscode] 判断失败，当前选中分享平台为空")
            return TranscodeCheckResult.Error(
                errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                errorMsg = errorMsg
            )
        }
        // When the platform does not need a community upload, no transcode is done even if the
        // config asks for one. Because this check comes first, bad width or height cannot fail
        // such shares.
        if (!needUploadToCommunityBeforeShare()) {
            LogUtil.e("[ExportShareInteractor]", "[needShareTranscode] 不需要上传社区，所以不需要转码")
            return TranscodeCheckResult.DoNotNeedTranscode
        }
        //无效宽高
        if (shareConfig.shareFileWidth == 0 || shareConfig.shareFileHeight == 0) {
            val errorMsg =
                "获取宽高失败，shareFileWidth=${shareConfig.shareFileWidth}, shareFileHeight=${shareConfig.shareFileHeight}"
            LogUtil.e("[ExportShareInteractor]", "[needShareTranscode] $errorMsg")
            return TranscodeCheckResult.Error(
                errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                errorMsg = "transcode fail for video invalid"
            )
        }
        // Only flat video can need a transcode. Any other content on a community-upload platform
        // is uploaded as it is.
        if (shareConfig.isFlat && shareConfig.isVideo) {
            // 平面视频：原始分辨率与720P目标分辨率一致时不需要转码
            val width = shareConfig.shareFileWidth
            val height = shareConfig.shareFileHeight
            val (dstWidth, dstHeight) = KMPExportStreamParamsUtils.format720p(width, height)
            // No transcode is needed when format720p returns the same width and height.
            if (width == dstWidth && height == dstHeight) {
                LogUtil.i("[ExportShareInteractor]", "[needShareTranscode] 原始分辨率已经是 720P (${width}x${height})，不需要转码")
                return TranscodeCheckResult.DoNotNeedTranscode
            }
            LogUtil.i("[ExportShareInteractor]", "[needShareTranscode] 原始分辨率 ${width}x${height}，目标分辨率 ${dstWidth}x$dstHeight，需要转码")
            return TranscodeCheckResult.NeedTranscode
        }
        LogUtil.i("[ExportShareInteractor]", "[needShareTranscode] 不是平面视频，不需要转码")
        return TranscodeCheckResult.DoNotNeedTranscode
    }

    private fun buildShareTranscodeTaskModel(params: KMPTotalExportShareParams): KMPExportTaskModel {
        return buildExportTaskModel(params, KMPExportTaskModel.BusinessType.TRANSCODE)
    }

    private fun buildShareCoverTaskModel(params: KMPTotalExportShareParams): KMPExportTaskModel {
        return buildExportTaskModel(params, KMPExportTaskModel.BusinessType.COMMUNITY_COVER)
    }

    /** 分享前是否需要上传到社区 */
    private fun needUploadToCommunityBeforeShare(): Boolean {
        //当前选中平台为空
        val sharePlatform = currentSelectedSharePlatform()
        if (sharePlatform == null) {
            LogUtil.e("[ExportShareInteractor]", "[needUploadToCommunity] 判断失败，当前选中平台为空")
            return false
        }
        val shareConfig = totalParams.shareConfigStrategy
        // A missing config means no community upload, so needShareTranscode treats this as no
        // transcode rather than an error.
        if (shareConfig == null) {
            LogUtil.e("[ExportShareInteractor]", "[needUploadToCommunity] 判断失败，当前shareConfigStrategy为空")
            return false
        }
        return sharePlatform.needUploadToCommunity(
            isFlat = shareConfig.isFlat, isVideo = shareConfig.isVideo
        )
    }

    /** 重置日志进度 */
    private fun resetLogProgress() {
        // A negative value forces the next checkAndUpdateLogProgress call to return true.
        lastLogProgress = -1.0
    }

    /**
     * Volatile makes the last printed value visible to progress callbacks on other threads.
     */
    @Volatile
    private var lastLogProgress = 0.0

    /**
     * 检查是否应该打印日志，并更新lastLogProgress
     *
     * - To avoid log flood
     * - 打印第一次日志
     * - 进度变化超过 logInterval (默认 10%) 打印一次
     * - 打印完成日志 (progress >= 1.0)
     *
     * @param progress 当前进度 (0-1)
     * @param logInterval 日志间隔
     * @return true 表示应该打印日志，并已更新lastLogProgress
     */
    private fun checkAndUpdateLogProgress(progress: Double, logInterval: Double = 1.0 / 10): Boolean {
        // Prints when progress has moved at least logInterval since the last print, on completion,
        // or on the first call after resetLogProgress (which sets -1). Example: last printed 0.35,
        // then 0.40 is skipped and 0.46 prints. From the initial 0.0 without a reset, the first
        // print comes at 0.1.
        if (progress - lastLogProgress >= logInterval
            || progress >= 1.0
            || lastLogProgress < 0
        ) {
            lastLogProgress = progress
            return true
        }
        return false
    }

    /**
     * 裁剪范围内的Gps列表
     * @param clipParams
     * @return Gps列表
     */
    private fun getGpsDataInRange(clipParams: KMPClipStreamParams): List<GpsData> {
        val trimStart = clipParams.trim.start
        val work = clipParams.work
        // A trim start of 0 means the range begins at the work's first GPS timestamp. A positive
        // trim start is added to that timestamp.
        val gpsStartMs = if (trimStart > 0.0) work.firstGpsTimeStamp + trimStart else work.firstGpsTimeStamp.toDouble()
        val trimEnd = clipParams.trim.end
        // A trim end of 0 means the range runs to the full work duration.
        val gpsEndMs = if (trimEnd > 0.0) trimEnd else work.durationInMs.toDouble()
        val gpsList = GpsData.getGpsDataListFormatted(work.loadGps(), gpsStartMs, gpsEndMs, true)

        return gpsList
    }

    /**
     * 构建谷歌街景所需的GPS点
     *
     * @param clipParams 裁切参数
     * @return 谷歌街景的GPS点列表
     */
    fun buildGoogleStreetViewGpsData(clipParams: KMPClipStreamParams): List<KMPGPSData> {
        val outputWork = clipParams.work
        // 视频：取裁切范围内去重并补齐后的gps列表
        if (outputWork.isVideo) {
            val gpsList = getGpsDataInRange(clipParams)
            val mutableList = gpsList.toMutableList()
            // Repeated points are removed before padding, so the padding starts after the last
            // remaining point.
            val autoCompleteGPSDatas = getAutoCompleteGPSData(outputWork, GpsData.removeRepeatedGPSData(mutableList))
            //将GpsData转化为街景的KMPGPSData
            val kmpGpsDataList = ArrayList<KMPGPSData>()
            for (gpsData in autoCompleteGPSDatas) {
                kmpGpsDataList.add(
                    KMPGPSData(
                        latitude = gpsData.latitude,
                        longitude = gpsData.longitude,
                        utcTimeMs = gpsData.UTCTimeMs,
                        groundSpeed = gpsData.groundSpeed,
                        groundCrouse = gpsData.groundCrouse,
                        geoidUndulation = gpsData.geoidUndulation,

                        )
                )
            }
            return kmpGpsDataList
        }

        // 照片：取作品的Gps点
        val gps =
            (outputWork as IWorkV2).getGps()
        // A photo gives at most one point, with only latitude and longitude set. If there is no
        // GPS, the list is empty.
        return listOfNotNull(gps?.let { KMPGPSData(latitude = it.latitude, longitude = it.longitude) })
    }

    /**
     * 根据作品时长确认是否需要补齐gps点，然后按每100ms一个点计算补多少个
     */
    private fun getAutoCompleteGPSData(work: IPairWorkV2, gpsList: List<GpsData>): List<GpsData> {
        // With no points there is no last point to copy, so an empty list gives no padding.
        if (gpsList.isEmpty()) {
            return emptyList()
        }
        val completeGpsDataList = gpsList.toMutableList()
        val firstGpsData = gpsList.first()
        // gps开始时间点
        val firstGpsTimeStamp = firstGpsData.UTCTimeMs
        val lastGpsData = gpsList.last()
        //gps结束时间点
        val lastGpsTimeStamp = lastGpsData.UTCTimeMs

        // Pads the list with points 100 ms apart until the GPS span covers the work duration.
        // Example: duration 10000 ms and span 9350 ms give subTime 650, so 6 copies of the last
        // point at +100 to +600 ms. The 50 ms remainder is dropped. If the span is longer than the
        // duration, nothing is added.
        val subTime = work.durationInMs - (lastGpsTimeStamp - firstGpsTimeStamp)
        if (subTime >= 0) {
            val numberToCompletion = (subTime / 100).toInt()
            for (i in 0 until numberToCompletion) {
                val gpsData = GpsData()
                gpsData.UTCTimeMs = lastGpsData.UTCTimeMs + (i + 1) * 100
                gpsData.geoidUndulation = lastGpsData.geoidUndulation
                //航向角
                gpsData.groundCrouse = lastGpsData.groundCrouse
                //速度
                gpsData.groundSpeed = lastGpsData.groundSpeed
                //纬度
                gpsData.latitude = lastGpsData.latitude
                //经度
                gpsData.longitude = lastGpsData.longitude

                completeGpsDataList.add(gpsData)
            }
        }
        return completeGpsDataList

    }


    fun getCurrentIndexTaskModel(): KMPExportTaskModel {
        // The first call builds an ORIGINAL task model and caches it, and later calls return the
        // cached model whatever its type.
        return currentExportTaskModel ?: run {
            val businessType = KMPExportTaskModel.BusinessType.ORIGINAL
            buildExportTaskModel(totalParams, businessType)
        }.also {
            currentExportTaskModel = it
        }
    }

    fun getCurrentIndex(): Int {
        return currentExportTaskIndex
    }

    /** 是否允许编码导出单文件空间兼容模式 */
    fun isAllowSingleFileSpace(method: KMPExportTaskModel.ExportMethod): Boolean {
        // Both EXPORT and DOWNLOAD need their own optimize-storage flag to be on and the OS to not
        // be HarmonyNext. Any other method is never allowed.
        return when (method) {
            KMPExportTaskModel.ExportMethod.EXPORT -> {
                val exportStorageSpace = dependency.isOptimizeExportStorageSpace()
                LogUtil.i(
                    "[ExportShareInteractor]",
                    "[validateExportParams] isAllowSingleFileSpace 编码导出 exportStorageSpace=${exportStorageSpace}"
                )
                if (!exportStorageSpace) {
                    LogUtil.w(
                        "[ExportShareInteractor]",
                        "[validateExportParams] isAllowSingleFileSpace 编码导出 return false for exportStorageSpace=false"
                    )
                    return false
                }

                // HarmonyNext turns this mode off even when the optimize flag is on.
                val harmonyOs = dependency.isHarmonyNextOS()
                if (harmonyOs) {
                    LogUtil.i(
                        "[ExportShareInteractor]",
                        "[validateExportParams]isHarmonyOs=${true} 编码导出 isAllowSingleFileSpace return false"
                    )
                    return false
                }

                true
            }

            KMPExportTaskModel.ExportMethod.DOWNLOAD -> {
                val exportStorageSpace = dependency.isOptimizeDownloadExportStorageSpace()
                LogUtil.i(
                    "[ExportShareInteractor]",
                    "[validateExportParams] isAllowSingleFileSpace 下载导出 downloadExportStorageSpace=${exportStorageSpace}"
                )
                if (!exportStorageSpace) {
                    LogUtil.w(
                        "[ExportShareInteractor]",
                        "[validateExportParams] isAllowSingleFileSpace 下载导出 return false for downloadExportStorageSpace=false"
                    )
                    return false
                }

                val harmonyOs = dependency.isHarmonyNextOS()
                if (harmonyOs) {
                    LogUtil.i(
                        "[ExportShareInteractor]",
                        "[validateExportParams]isHarmonyOs=${true} 下载导出 isAllowSingleFileSpace return false"
                    )
                    return false
                }
                true
            }

            else -> false
        }
    }

    /** 保存编码导出断点信息 */
    suspend fun doSaveExportResumeDataByInteractorId(
        totalDuration: Double
    ) {
        // The saved size and start time are the field values at the moment of the call.
        dependency.saveData(
            totalParams,
            id,
            totalDuration,
            exportRequestSize,
            exportResumeStartTime
        )
    }

    /**
     * 创建同屏分享任务
     * @param config 分享配置信息
     * @param analyticsProperties 分析数据模型
     * */
    fun createSilentUploadCommunityTask(
        config: KMPShareConfigInfo?,
        analyticsProperties: KMPExportShareAnalyticsProperties
    ) {
        // The task is built with no post result, because the silent upload happens before any
        // post.
        val shareParams = buildShareTaskModel(totalParams, null, config)
        if (shareParams == null) {
            LogUtil.e("[ExportShareInteractor]", "[createSilentUploadCommunity] Share params not found")
            // A missing share model ends the share as failed, and no upload task is created.
            onShareFinish(
                KMPExportShareResult(
                    isSuccess = false,
                    errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR,
                    errorMsg = "Share params not found",
                )
            )
            return
        }
        val task = dependency.createSilentUploadTask(
            shareParams,
            id,
            analyticsProperties
        )
        // The task is stored even when the dependency returns null, and it is only enqueued when
        // it is not null.
        currentSilentUploadTask = task
        task?.enqueue(object : IKMPShareSilentUploadTaskCreateListener {
            override fun onResult(result: KMPExportShareResult, interactorId: String) {
                // The create result is only sent as an event. This method does not call
                // onShareFinish for it.
                _event.emit(KMPExportShareEvent.OnSilentUploadCreateResult(result))
            }
        })
    }

    /**
     * 尝试上传同屏封面，需不需要转码
     */
    fun tryNeedSilentUploadCommunityCover() {
        LogUtil.i("[ExportShareInteractor]", "[tryNeedSilentUploadCommunityCover] 开始")
        //判断上传cover
        val needUploadCover = needShareCoverConfig(totalParams)
        // When a cover is needed, the cover upload runs and the transcode check is skipped on this
        // path.
        if (needUploadCover) {
            doSilentUploadCoverImageToCommunity()
        } else {
            tryNeedTranscodeToSilentUpload()
        }
    }

    /**
     * 尝试需不需要转码分享
     */
    private fun tryNeedTranscodeToSilentUpload() {
        LogUtil.i("[ExportShareInteractor]", "[tryNeedTranscodeToSilentUpload] 开始判断是否需要分享转码")
        val transcodeCheckResult = needShareTranscode()
        // Only Error ends the share here, through onShareFinish. The other two results are sent as
        // events for the next step to handle.
        when (transcodeCheckResult) {

            is TranscodeCheckResult.NeedTranscode -> {
                LogUtil.i("[ExportShareInteractor]", "[tryNeedTranscodeToSilentUpload] 需要转码，将解码任务入队")
                _event.emit(KMPExportShareEvent.OnEnqueueDecodeTaskToSilentUpload)

            }

            is TranscodeCheckResult.DoNotNeedTranscode -> {
                LogUtil.i("[ExportShareInteractor]", "[tryNeedTranscodeToSilentUpload] 不需要转码")
                _event.emit(KMPExportShareEvent.OnCreateSilentUploadCommunityTask)
            }

            is TranscodeCheckResult.Error -> {
                LogUtil.e(
                    "[ExportShareInteractor]",
                    "[tryNeedTranscodeToSilentUpload] 转码检查失败: ${transcodeCheckResult.errorMsg}"
                )
                onShareFinish(
                    KMPExportShareResult(
                        isSuccess = false,
                        errorCode = transcodeCheckResult.errorCode,
                        errorMsg = transcodeCheckResult.errorMsg
                    )
                )
            }
        }
    }


}
