package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPErrorMsgUtils
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.builder.KMPExportTaskModelBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 分享+导出 核心业务逻辑处理
 */
class KMPExportShareInteractor {

    companion object {
        private const val TAG = "[ExportShareInteractor]"
    }

    private lateinit var id: String

    private var exitFromUser: Boolean = false

    private var isPendingExitRequested: Boolean = false

    private var pauseDuration: Long = 0L

    private var isSupportExportResume: Boolean = false

    private lateinit var dependency: IKMPExportShareDependency

    lateinit var totalParams: KMPTotalExportShareParams
        private set
    private var currentExportTaskIndex = 0
    private var currentExportTask: IKMPSingleExportDelegate? = null

    private lateinit var coroutineScope: CoroutineScope

    private lateinit var _event: KMPEventBus<KMPExportShareEvent>

    private var isThumbnailExportFinished: Boolean = false

    private fun tryNeedExportThumbnail() {
        LogUtil.i(TAG, "[tryNeedExportThumbnail] start")

        // getOrNull turns an out-of-range index into a failed result instead of an exception.
        val shareParams = totalParams.shareParamsList.getOrNull(currentExportTaskIndex)
        if (shareParams == null) {
            val errorCode = KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_FILE_IS_NOT_EXISTED
            val errorMsg = "Invalid export params"
            LogUtil.e(TAG, "[Event][OnExportShareFinish] index: $currentExportTaskIndex, export params is null")
            val result = KMPExportShareResult(
                isSuccess = false,
                errorCode = errorCode,
                errorMsg = KMPErrorMsgUtils.errorCodeCovertMsg(errorCode, errorMsg)
            )
            _event.emit(KMPExportShareEvent.OnExportOriginStartTaskStartFail(totalParams, id, result))
            onExportFinish(result)
            return
        }

        val taskModel = KMPExportTaskModelBuilder.buildTaskModel(
            dependency = dependency,
            totalParams = totalParams,
            index = currentExportTaskIndex,
            businessType = KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL,
        )

        // A result of 0 means the checks passed. Any other value is the error code that gets
        // reported.
        val errorCode = checkBeforeExport(shareParams, dependency)
        if (errorCode != 0) {
            LogUtil.e(TAG, "[Event][OnExportShareFinish] index: $currentExportTaskIndex, Invalid export params")
            val result = KMPExportShareResult(
                isSuccess = false,
                errorCode = errorCode,
                errorMsg = KMPErrorMsgUtils.errorCodeCovertMsg(errorCode, "Invalid export params")
            )
            _event.emit(KMPExportShareEvent.OnExportOriginStartTaskStartFail(totalParams, id, result))
            onExportFinish(result)
            return
        }

        // 流水线开始通知
        _event.emit(KMPExportShareEvent.OnExportPipelineStart(currentExportTaskIndex))

        if (needExportThumbnail()) {
            doExportThumbnail(taskModel)
        } else {
            // No new thumbnail is exported. The image saved for export resume is loaded on IO and
            // shown on Main.
            coroutineScope.launch(Dispatchers.IO) {
                val thumbDestPath = totalParams.exportResume.thumbPath
                val image: KMPCommonImage? = dependency.loadImageFromPath(thumbDestPath)
                withContext(Dispatchers.Main) { showThumbnail(image) }
            }
        }
    }

    private fun doExportThumbnail(taskModel: KMPExportTaskModel) {
        LogUtil.i(TAG, "[doExportThumbnail] start")

        resetLogProgress()
        // Reset before the task starts so that the once-only guard below covers this run and not a
        // previous one.
        isThumbnailExportFinished = false
        val singleTask = dependency.createExportTask(taskModel)
        currentExportTask = singleTask

        // onComplete, onError and the awaitThumbnailExport fallback can all reach this block. The
        // flag lets tryNeedExportMedia run only once per thumbnail export, so the media step and
        // its share never start twice.
        val startExportMediaRunnable = {
            // complete / error 侧防护：防止 再次执行 tryNeedExportMedia() 导致二次分享
            if (!isThumbnailExportFinished) {
                isThumbnailExportFinished = true
                tryNeedExportMedia()
            }
        }

        onExportThumbnailTaskStart(taskModel)

        singleTask.start(object : IKMPExportTaskListener {
            // Captured when the listener is created, so callbacks report the task that was started
            // even if currentExportTaskIndex moves on later.
            val index = currentExportTaskIndex

            override fun onComplete(taskModel: KMPExportTaskModel, thumbnail: KMPCommonImage?, totalDuration: Long) {
                // The resume thumbnail path is stored before the pending-exit check, so a
                // cancelled export can still resume with this thumbnail. Writing the file runs on
                // IO to keep the callback thread free.
                if (isSupportExportResume) {
                    taskModel.exportTargetPath?.let { exportTargetPath ->
                        totalParams.exportResume.thumbPath = dependency.getExportResumeThumbDestPath(exportTargetPath)
                        coroutineScope.launch(Dispatchers.IO) {
                            persistExportResumeThumb(exportTargetPath)
                        }
                    }
                }
                LogUtil.i(TAG, "[Event][OnExportOriginTaskFinish] export thumbnail onComplete")
                // A pending exit turns a finished thumbnail into a cancel. The media step is then
                // never started from here.
                if (isPendingExitRequested) {
                    onExportCancel()
                    return
                }
                // Success depends only on a thumbnail being returned. A null image is reported as
                // a failure, yet media export still goes ahead.
                onExportThumbnailTaskFinish(thumbnail, KMPExportShareResult(isSuccess = thumbnail != null), index)
                startExportMediaRunnable.invoke()
            }

            override fun onError(
                taskModel: KMPExportTaskModel, errorCode: Int, errorMsg: String, errorTitle: String, totalDuration: Long,
            ) {
                // The cancel check comes first, so an error after an exit request is reported as a
                // cancel and not as a failure.
                if (isPendingExitRequested) {
                    onExportCancel()
                    return
                }
                LogUtil.e(TAG, "[Event][OnExportOriginTaskFinish] export thumbnail onError. errorCode=$errorCode, errorMsg=$errorMsg")
                onExportThumbnailTaskFinish(
                    null, KMPExportShareResult(isSuccess = false, errorCode, errorMsg, errorTitle), index
                )
                startExportMediaRunnable.invoke()
            }

            override fun onCancel(taskModel: KMPExportTaskModel) {
            }

            override fun onDisconnect(pauseDuration: Long) {
                LogUtil.d(TAG, "[onDisconnect] thumbnail export pauseDuration=$pauseDuration")
            }

            override fun onConnected() {
                LogUtil.d(TAG, "[onConnected] thumbnail export")
            }

            override fun onProgress(taskModel: KMPExportTaskModel, progress: Double, surplusDuration: Long, mediaTimeMs: Double, totalNeedExportTimeMs: Double, isExportThumbnail: Boolean) {
            }
        })

        // 兜底继续执行媒体导出
        coroutineScope.launch {
            awaitThumbnailExport(startExportMediaRunnable = startExportMediaRunnable)
        }
    }

    private fun tryNeedExportMedia() {
        LogUtil.i(TAG, "[tryNeedExportMedia] start")
        // Once the user has exited, no media export or finish step follows the thumbnail.
        if (exitFromUser) {
            LogUtil.i(TAG, "export exit from user")
            return
        }

        val enableExport = needExportMedia()
        if (enableExport) {
            doExportMedia()
        } else {
            tryAllExportTaskFinish()
        }
    }

}
