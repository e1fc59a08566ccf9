package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getHeightResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.getWidthResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.isFmg
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.ExportPhase
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareUploadTaskListener
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformGoogleStreetView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KMPExportShareInteractor(
    val dependency: IKMPExportShareDependency,
) {
    // ==================== 常量 ====================
    companion object {
        private const val TAG = "[ExportShareInteractor]"
    }

    // ==================== 分享 ====================
    /**
     * 上传到社区
     */
    private fun doShareUploadCommunity() {
        LogUtil.i(TAG, "[doShareUploadCommunity] 开始")
        val model = buildShareTaskModel(totalParams, null)
        if (model == null) {
            LogUtil.e(TAG, "[Event][OnExportShareFinish] Share params not found")
            onShareFinish(
                KMPExportShareResult(
                    success = false,
                    errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR,
                    errorMsg = "Share params not found",
                )
            )
            return
        }
        // Resets the log throttle so this upload's progress is logged from the start.
        resetLogProgress()
        val delegate = dependency.createUploadTask(model)
        // Kept so that stopCurrentUploadTask can stop this upload.
        currentUploadTask = delegate
        delegate?.start(object : IKMPShareUploadTaskListener {
            override fun onProgress(progress: Double) {
                // Only the log line is throttled. Every progress value is still emitted.
                if (checkAndUpdateLogProgress(progress)) {
                    LogUtil.i(TAG, "[Event][OnShareUploadProgress] progress=$progress")
                }
                _event.emit(KMPExportShareEvent.OnShareUploadProgress(progress))
            }

            override fun onFinish(result: KMPExportShareResult) {
                // The description is cleared whatever the result, so the next buildShareTaskModel
                // falls back to an empty description.
                totalParams.shareConfigStrategy?.description = ""
                if (!result.success) {
                    LogUtil.e(
                        TAG,
                        "[Event][OnExportShareFinish] 上传社区失败, errorCode: ${result.errorCode}, errorMsg: ${result.errorMsg}"
                    )
                    _event.emit(KMPExportShareEvent.OnShareUploadComplete(result))
                    return
                }
                _event.emit(KMPExportShareEvent.OnShareUploadComplete(result))
            }
        })
    }

    /**
     * 图片分享前先校验分辨率是否被目标平台支持
     */
    private fun shareIfAvailable() {
        LogUtil.i(TAG, "[shareIfAvailable] 开始")
        val platform = currentSelectedSharePlatform()
        if (platform == null) {
            LogUtil.e(TAG, "[shareIfAvailable] platform is null")
            onShareFinish(
                KMPExportShareResult(
                    success = false,
                    errorCode = KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR,
                    errorMsg = "Platform is empty",
                )
            )
            return
        }
        val streamParams = totalParams.shareParamsList.first().streamParams ?: return
        val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams) ?: return
        // Videos skip the resolution check entirely.
        if (!firstWork.isVideo) {
            // The resolution is ordered width then height, and that order is what
            // checkSupportShare receives.
            val resolution = intArrayOf(
                firstWork.getWidthResolutionSafe(),
                firstWork.getHeightResolutionSafe(),
            )
            // Returns null when the selected platform is not in the supported list, and such a
            // platform is let through. Only a non-zero code blocks the share.
            val errorCode = getSupportedExportPlatformList()
                .firstOrNull { it.id == platform.id }
                ?.checkSupportShare(resolution)
            if (errorCode != null && errorCode != 0) {
                LogUtil.e(TAG, "[shareIfAvailable] checkSupportShare failed, errorCode=$errorCode")
                _event.emit(KMPExportShareEvent.OnShareCheckFailed(errorCode))
                return
            }
        }
        doShareImmediately(null)
    }

    fun doShareImmediately(postResult: KMPPostShareResult?) {
        LogUtil.i(TAG, "[doShareImmediately] 开始")
        val model = buildShareTaskModel(totalParams, postResult)
        if (model == null) {
            // The flag is cleared even when the build fails, so it cannot leak into a later share.
            this.suppressSilentUploadEnqueueForNextPerformShare = false
            LogUtil.e(TAG, "[doShareImmediately] kmpShareParams build failed")
            return
        }
        val platformId = model.platformId
        // 只对本次分享生效，取出后立即复位
        val suppressSilentUploadEnqueueForNextPerformShare = this.suppressSilentUploadEnqueueForNextPerformShare
        this.suppressSilentUploadEnqueueForNextPerformShare = false
        LogUtil.i(TAG, "[Event][OnPerformShare] platformId=$platformId")
        _event.emit(
            KMPExportShareEvent.OnPerformShare(
                platformId ?: "",
                model,
                suppressSilentUploadEnqueueForNextPerformShare
            )
        )
        // Success is reported right after OnPerformShare is emitted. The platform share itself
        // runs in whoever handles that event, and onShareFinish clears the flag again and closes
        // the export-share flow.
        onShareFinish(KMPExportShareResult(success = true))
    }

    // ==================== 事件 ====================
    private fun onExportThumbnailTaskStart(taskModel: KMPExportTaskModel) {
        _event.emit(KMPExportShareEvent.OnExportThumbnailTaskStart(taskModel))
    }

    internal fun onExportThumbnailTaskFinish(image: KMPCommonImage, result: KMPExportShareResult, index: Int) {
        _event.emit(KMPExportShareEvent.OnExportThumbnailTaskFinish(image, result, index))
    }

    /**
     * Private Function：当单个导出任务完成时
     */
    private fun onExportTaskFinish(result: KMPExportShareResult, pauseDuration: Long) {
        LogUtil.i(TAG, "[Event][onExportTaskFinish] result = $result, pauseDuration = $pauseDuration")

        val finishTaskModel = getCurrentIndexTaskModel()
        _event.emit(KMPExportShareEvent.OnExportOriginTaskFinish(finishTaskModel, result, pauseDuration))

        // On success the flow waits on tryAllExportTaskFinish, but any single failure ends the
        // whole export at once.
        if (result.success) {
            tryAllExportTaskFinish()
        } else {
            onExportFinish(result)
        }
    }

    /**
     * When All Export Task Finish
     * @param result KMPExportShareResult
     */
    private fun onExportFinish(result: KMPExportShareResult) {
        LogUtil.i(TAG, "[Event][onAllExportTaskFinish] result = $result")

        // The error code and phase are updated before OnExportFinish is emitted, so listeners read
        // the new state.
        lastExportFailedErrorCode = result.errorCode
        exportPhase = ExportPhase.AFTER

        _event.emit(KMPExportShareEvent.OnExportFinish(result))

        if (result.success) {
            // When sharing is skipped, a successful export ends the combined flow here without any
            // share.
            if (skipShareAfterExport) {
                onExportShareFinish(result)
                return
            } else {
                tryNeedShare()
            }
        } else {
            onExportShareFinish(result)
        }
    }

    /**
     * 处理导出取消事件
     * 模拟导出失败的事件流
     */
    fun onExportCancel() {
        LogUtil.i(TAG, "[Event][onExportCancel]")
        // Cancel reuses the failure path, so listeners get OnExportOriginTaskFinish,
        // OnExportFinish and OnExportShareFinish with the cancel code. It also carries whether an
        // exit was requested.
        onExportTaskFinish(
            result = KMPExportShareResult(
                success = false,
                errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL,
                isPendingExitRequested = isPendingExitRequested,
            ),
            pauseDuration = pauseDuration,
        )
    }

    private fun onShareFinish(result: KMPExportShareResult) {
        LogUtil.i(TAG, "[Event][onShareFinish] result = $result")
        suppressSilentUploadEnqueueForNextPerformShare = false
        _event.emit(KMPExportShareEvent.OnShareFinish(result))
        onExportShareFinish(result)
    }

    private fun onExportShareFinish(result: KMPExportShareResult) {
        LogUtil.i(TAG, "[Event][onExportShareFinish] result = $result")
        _event.emit(KMPExportShareEvent.OnExportShareFinish(result))
    }

    // ==================== 工具 ====================
    private fun buildShareTaskModel(
        params: KMPTotalExportShareParams,
        postResult: KMPPostShareResult?,
        shareConfig: KMPShareConfigInfo? = null
    ): KMPShareTaskModel? {
        // Returns null without a share strategy or without at least one share params entry, and
        // callers treat that as a failed share.
        val shareStrategy = params.shareConfigStrategy ?: return null
        val exportShareParams = params.shareParamsList.getOrNull(0) ?: return null

        val isPanorama = !shareStrategy.isFlat
        val isPhoto = !shareStrategy.isVideo

        val cameraType = shareStrategy.cameraType

        val gpsDataList = mutableListOf<KMPGPSData>()
        // GPS data is only gathered for Google Street View. Every other platform gets an empty
        // list.
        if (currentSelectedSharePlatform() is KMPSharePlatformGoogleStreetView) {
            exportShareParams.streamParams?.nodeStreamParamsList?.forEach {
                it.clipStreamParams?.let { clipParams ->
                    gpsDataList.addAll(buildGoogleStreetViewGpsData(clipParams))
                }
            }
        }

        val model = KMPShareTaskModel(
            title = "${postResult?.title ?: ""}",
            description = shareStrategy.description ?: "",
            coverFilePath = shareStrategy.shareFileSourcePath,
            thumbFilePath = shareStrategy.communityCoverPath,
            filePath = shareStrategy.exportAssertUrls,
            compressVideoPath = shareStrategy.transcodedPath,
            tags = shareStrategy.tags,
            spatialInfoWithCameraList = gpsDataList,
            is360 = isPanorama,
            isPhoto = isPhoto,
            isLivePhoto = params.shareParamsList.any { it.isToLivePhoto },
            originalWidth = shareStrategy.shareFileWidth,
            originalHeight = shareStrategy.shareFileHeight,
            compressWidth = shareStrategy.transcodedFileWidth,
            compressHeight = shareStrategy.transcodedFileHeight,
            platformId = shareStrategy.platformId,
            postId = postResult?.id,
            url = postResult?.url,
            creationTime = shareStrategy.creationTime,
            sn = when (cameraType) {
                // Unknown cameras fall back to a fixed brand string. Otherwise the camera's main
                // type is used.
                CameraType.UNKNOWN -> "Insta360"
                else -> cameraType.mainType
            },
            os = shareStrategy.serialNumber,
            screen = getDeviceType(KMPExportStreamParamsUtils.getFirstWork(exportShareParams)),
            source = shareStrategy.shareSource,
            shareConfig = shareConfig
        )
        model.editDataManager = exportShareParams.dataManager
        model.topicIds = shareStrategy.topicIds?.toIntArray()
        model.creatorApplyNo = shareStrategy.creatorApplyNo
        model.from = totalParams.from
        model.canDefaultShare = params.shareConfigStrategy?.canDefaultShare
        return model
    }

    private fun getDeviceType(work: IPairWorkV2?): String {
        // FMG works report "flow" before their camera type is considered. A null work is looked up
        // with an empty type string.
        return if (work != null && work.isFmg()) {
            "flow"
        } else {
            val type = work?.cameraType ?: ""
            judgeActiveInterface(CameraType.getForType(type))
        }
    }

    /**
     * Any camera type without a mapping here yields an empty string.
     */
    private fun judgeActiveInterface(cameraType: CameraType): String {
        return when (cameraType) {
            CameraType.ONEX -> "onex"
            CameraType.AKIKO -> "oner"
            CameraType.ONEX2 -> "onex2"
            CameraType.GO -> "go"
            CameraType.GO2 -> "go2"
            CameraType.DRONE -> "sphere"
            CameraType.X3 -> "x3"
            CameraType.X4 -> "x4"
            CameraType.X5 -> "x5"
            CameraType.GO3 -> "go3"
            CameraType.GO3S -> "go3s"
            CameraType.TC4 -> "tc4"
            CameraType.IAC1 -> "ace"
            CameraType.IAC2 -> "acepro"
            CameraType.IAC3 -> "acepro2"
            else -> ""
        }
    }

    // ==================== 停止任务 ====================
    fun stopCurrentExportTask() {
        LogUtil.d(TAG, "[stopCurrentExportTask]")
        // Set before the task is stopped, so a cancel reported afterwards carries the exit
        // request.
        isPendingExitRequested = true
        currentExportTask?.stop()
        // Cleared so that later calls neither stop nor report the stopped task.
        currentExportTask = null
        currentExportTaskModel = null
    }

    /**
     * 用户取消/退出时删除导出 resume 数据。
     * 仅在导出为断点续导时执行。
     */
    fun deleteExportResumeDataForUserCancel() {
        // Runs only when the export supports resume. The deletion is launched on the IO
        // dispatcher, so this returns before the data is gone.
        if (!isSupportExportResume) return
        coroutineScope.launch(Dispatchers.IO) {
            dependency.deleteExportResumeDataByInteractorId(id)
        }
    }

    fun stopCurrentUploadTask() {
        LogUtil.d(TAG, "[stopCurrentUploadTask]")
        currentUploadTask?.stop()
        // Cleared so that a repeated stop does nothing to the finished upload.
        currentUploadTask = null
    }
}
