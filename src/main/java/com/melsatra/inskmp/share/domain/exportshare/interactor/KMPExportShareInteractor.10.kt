package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.KMPSharedPreferenceUtil
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.strategy.KMPShareConfigStrategy
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadTaskCreateListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity

class KMPExportShareInteractor(
    val totalParams: KMPTotalExportShareParams,
    private val dependency: IKMPExportShareDependency
) {
    companion object {
        private const val TAG = "[ExportShareInteractor]"
    }

    /**
     * Unique per interactor; this id is passed to the silent upload task as its interactor id.
     */
    private val id: String = "exportShareId_" + IKMPExportTaskDelegate.getUniqueId()
    private val _event = KMPEventBus<KMPExportShareEvent>()

    /**
     * 导出&分享任务
     */
    private var currentExportTask: IKMPSingleExportDelegate? = null

    /**
     * 静默上传任务
     */
    private var currentSilentUploadTask: IKMPShareSilentUploadDelegate? = null

    /**
     * 是否关闭默认的分享弹窗
     */
    private var isCloseShareDefaultDialog: Boolean = false

    /**
     * 隐私政策弹窗是否由静默上传流程打开
     */
    private var privacyDialogOpenedFromSilentUploadFlow = false


    fun enqueueDecodeTaskToSilentUpload(
        config: KMPShareConfigInfo?,
        analyticsProperties: KMPExportShareAnalyticsProperties
    ) {
        // The transcode model is checked first, so a null here reports a transcode failure and
        // creates no task.
        val shareTranscodeTaskModel = buildShareTranscodeTaskModel(totalParams)
        if (shareTranscodeTaskModel == null) {
            LogUtil.e(TAG, "[enqueueDecodeTaskToSilentUpload] 转码任务模型为空")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                    "转码失败"
                )
            )
            return
        }
        // A null second argument builds the share model from config alone, without any exported
        // output.
        val shareParamsModel = buildShareTaskModel(totalParams, null, config)
        if (shareParamsModel == null) {
            LogUtil.e(TAG, "[enqueueDecodeTaskToSilentUpload] 分享任务模型为空")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR,
                    "Share params not found"
                )
            )
            return
        }

        // The result of enqueue is delivered as an OnSilentUploadCreateResult event, not through
        // onShareFinish.
        currentSilentUploadTask =
            dependency.createSilentUploadDecodeTask(
                shareTranscodeTaskModel,
                shareParamsModel,
                id,
                analyticsProperties
            )
        currentSilentUploadTask?.enqueue(object : IKMPShareSilentUploadTaskCreateListener {
            override fun onResult(result: KMPExportShareResult, interactorId: String) {
                _event.emit(KMPExportShareEvent.OnSilentUploadCreateResult(result))
            }
        })
    }

    private fun doSilentUploadCoverImageToCommunity() {
        LogUtil.i(TAG, "[doSilentUploadCoverImageToCommunity] 开始")
        val taskModel = buildShareCoverTaskModel(totalParams)
        if (taskModel == null) {
            LogUtil.e(TAG, "[doSilentUploadCoverImageToCommunity] Export cover image failed")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED,
                    "Export cover image failed"
                )
            )
            return
        }
        currentExportTask = dependency.createExportTask(taskModel)
        currentExportTask?.start(object : IKMPExportTaskListener {
            override fun onProgress(
                taskModel: KMPExportTaskModel,
                progress: Double,
                pauseDuration: Long,
                mediaTimeMs: Double,
                totalDuration: Double,
                isWriteFrame: Boolean
            ) {
                // Progress logging is throttled, so only some updates are written.
                if (checkAndUpdateLogProgress(progress)) {
                    LogUtil.d(TAG, "[OnExportOriginTaskProgressUpdate] export cover image. progress=$progress")
                }
            }

            override fun onComplete(
                taskModel: KMPExportTaskModel,
                outputImage: KMPCommonImage?,
                pauseDuration: Long
            ) {
                LogUtil.i(
                    TAG,
                    "[doSilentUploadCoverImageToCommunity] success=true"
                )
                // A null export path is stored as an empty string. If no strategy is set, the
                // cover path is dropped, but the transcode step still runs.
                totalParams.shareConfigStrategy?.communityCoverPath =
                    taskModel.exportTargetPath ?: ""

                // 封面图导出成功，尝试开启转码流程
                tryNeedTranscodeToSilentUpload()
            }

            // A cancelled cover export ends the whole share with the cancel code, and no transcode
            // is attempted.
            override fun onCancel(taskModel: KMPExportTaskModel) {
                LogUtil.i(TAG, "[doSilentUploadCoverImageToCommunity] Export cover image cancelled")
                onShareFinish(
                    KMPExportShareResult(
                        false,
                        KMPExportShareConstant.ErrorCode.SHARE_SHARE_CANCEL,
                        "Task cancelled"
                    )
                )
            }

            override fun onError(
                taskModel: KMPExportTaskModel,
                errorCode: Int,
                errorMsg: String,
                errorTitle: String,
                pauseDuration: Long
            ) {
                LogUtil.e(TAG, "[doSilentUploadCoverImageToCommunity] Export cover image failed. errorCode=$errorCode, errorMsg=$errorMsg")
                // The exporter's own code, message and title are passed through unchanged.
                onShareFinish(
                    KMPExportShareResult(
                        false,
                        errorCode,
                        errorMsg,
                        errorTitle
                    )
                )
            }
        })
    }

    /**
     * 尝试静默上传到社区
     */
    fun startSilentUploadCommunity() {
        LogUtil.i(TAG, "[startSilentUpload] 开始")

        // The strategy is forced to the community platform before buildShareConfigStrategy runs,
        // so the build sees that platform id.
        if (totalParams.shareConfigStrategy == null) {
            totalParams.shareConfigStrategy = KMPShareConfigStrategy().apply {
                platformId = KMPExportSharePlatformId.COMMUNITY.id
            }
        } else {
            totalParams.shareConfigStrategy?.apply {
                platformId = KMPExportSharePlatformId.COMMUNITY.id
            }
        }
        buildShareConfigStrategy(totalParams)
        // The description is cleared after the build, so anything the build filled in is not
        // uploaded.
        totalParams.shareConfigStrategy?.description = ""
        // The chain is privacy consent, then login, then cover export, then transcode. Each step
        // either shows its dialog or calls the next.
        trySilentUploadPrivacyPolicy()
    }

    fun closeShareDefaultDialog() {
        // Only ever set to true here; nothing in this class resets it.
        this.isCloseShareDefaultDialog = true
    }

    private fun trySilentUploadPrivacyPolicy() {
        LogUtil.i(TAG, "[tryNeedSharePrivacyPolicy] 开始")
        val needConsent = checkUserConsentSharePrivacyPolicy()
        if (needConsent) {
            // Set before the dialog opens, so the flag is already true when the dialog's result
            // arrives.
            privacyDialogOpenedFromSilentUploadFlow = true
            doUserConsentSharePrivacyPolicy(KMPSharePlatformCommunity())
        } else {
            tryNeedUserConsentSilentUploadCommunityPolicy()
        }
    }

    private fun checkUserConsentSharePrivacyPolicy(): Boolean {
        // A missing key reads as false, so consent is required until the preference has been
        // stored as true.
        val isChecked =
            KMPSharedPreferenceUtil.getBoolean(KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG, false)
        return !isChecked
    }

    private fun tryNeedUserConsentSilentUploadCommunityPolicy() {
        LogUtil.i(TAG, "[tryNeedUserConsentSilentUploadCommunityPolicy] 开始")
        // 进行静默上传时，直接走上传社区流程
        tryNeedLoginSilentUploadCommunity()
    }

    private fun tryNeedLoginSilentUploadCommunity() {
        LogUtil.i(TAG, "[tryNeedLoginSilentUploadCommunity] 开始")
        // Login is required before the cover export, so no export runs for a user who is not
        // signed in.
        if (needUserLoginToCommunity()) {
            doUserLoginCommunity(KMPSharePlatformCommunity())
        } else {

            tryNeedSilentUploadCommunityCover()
        }
    }

    /**
     * V3 分享来源
     */
    data class KMPV3ShareSourceInfo(
        val shareSource: String,
        val serial: String,
        val cameraStr: String,
        val deviceType: String,
        val creationTime: Long,
        val needTranscodeBeforeUpload: Boolean
    )

    /**
     * 转码检测结果
     */
    private sealed class TranscodeCheckResult {
        object NeedTranscode : TranscodeCheckResult()
        object DoNotNeedTranscode : TranscodeCheckResult()
        /**
         * Carries the failure code and message, so a failed check can end the share with them.
         */
        data class Error(val errorCode: Int, val errorMsg: String) : TranscodeCheckResult()
    }
}
