package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.KMPSharedPreferenceUtil
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Drives the share flow as a chain of checks: platform privacy, community upload consent,
 * community login, default-share dialog, cover export, then transcode. Each check either emits an
 * event and waits for a callback, or moves straight on to the next check.
 */
internal class KMPExportShareInteractor(
    private val dependency: IKMPExportShareDependency,
    private val totalParams: KMPTotalExportShareParams,
) {
    private val _event = KMPEventBus<KMPExportShareEvent>()
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private var isCloseShareDefaultDialog: Boolean = false
    private var privacyDialogOpenedFromSilentUploadFlow: Boolean = false

    /** 最近一次导出失败的错误码，Retry 时用于判断是否属于磁盘不足类错误 */
    private var lastExportFailedErrorCode: Int = 0

    /** 设置分享描述；描述为空则结束流程，否则跳过描述校验继续 */
    fun onShareDescriptionSet(des: String?) {
        LogUtil.i(TAG, "[onShareDescriptionSet] 分享描述设置: description=$des")
        totalParams.shareConfigStrategy?.description = des
        // Reads the value back rather than testing des. If shareConfigStrategy is null the read is
        // null too, so the flow ends. An empty string is not null and continues.
        if (totalParams.shareConfigStrategy?.description == null) {
            LogUtil.i(TAG, "[onShareDescriptionSet] 分享描述为空，流程结束")
            onShareFinish(KMPExportShareResult(isSuccess = false))
            return
        }
        // true skips the description check, so the flow does not ask for a description again.
        tryNeedShareDescription(true)
    }

    fun setShareTags(tags: List<String>) {
        totalParams.shareConfigStrategy?.tags = tags
    }

    fun setShareTopicId(topicIds: List<Int>) {
        totalParams.shareConfigStrategy?.topicIds = topicIds
    }

    private fun tryNeedSharePrivacyPolicy() {
        LogUtil.i(TAG, "[tryNeedSharePrivacyPolicy] 开始")
        val platform = currentSelectedSharePlatform()
        // Every step re-reads the selected platform. If none is selected, the flow finishes with
        // SHARE_PLATFORM_EMPTY_ERROR instead of emitting an event with no platform.
        if (platform == null) {
            LogUtil.i(TAG, "[Event][tryNeedSharePrivacyPolicy] 判断失败，当前所选平台为空")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR,
                    "Platform is empty"
                )
            )
            return
        }
        if (needUserConsentSharePrivacyPolicy()) {
            // Marks this dialog as opened from the normal share flow, so a confirm continues with
            // startSharePipeline rather than the silent-upload event.
            privacyDialogOpenedFromSilentUploadFlow = false
            doUserConsentSharePrivacyPolicy(platform)
        } else {
            tryNeedUserConsentUploadCommunityPolicy()
        }
    }

    private fun doUserConsentSharePrivacyPolicy(platform: KMPSharePlatform) {
        LogUtil.i(TAG, "[Event][doUserConsentSharePrivacyPolicy]")
        _event.emit(KMPExportShareEvent.OnNeedPrivacyPolicy(platform))
    }

    private fun tryNeedUserConsentUploadCommunityPolicy() {
        LogUtil.i(TAG, "[tryNeedUploadNote] 开始")
        val platform = currentSelectedSharePlatform()
        if (platform == null) {
            LogUtil.i(TAG, "[tryNeedUploadNote] 判断失败，当前选中分享平台为空")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR,
                    "Platform is empty"
                )
            )
            return
        }
        if (needUserConsentUploadCommunityPolicy()) {
            doUserConsentUploadCommunityPolicy(platform)
        } else {
            tryNeedLoginCommunity()
        }
    }

    private fun doUserConsentUploadCommunityPolicy(platform: KMPSharePlatform) {
        LogUtil.i(TAG, "[doUserConsentUploadCommunityPolicy] 开始")
        val hasUserLogin = dependency.hasUserLogin()
        _event.emit(KMPExportShareEvent.OnNeedUploadNote(hasUserLogin, platform))
    }

    private fun tryNeedLoginCommunity() {
        LogUtil.i(TAG, "[tryNeedShareLogin] 开始")
        val platform = currentSelectedSharePlatform()
        if (platform == null) {
            LogUtil.i(TAG, "[tryNeedShareLogin] 判断失败，当前选中分享平台为空")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR,
                    "Platform is empty"
                )
            )
            return
        }
        if (needUserLoginToCommunity()) {
            doUserLoginCommunity(platform)
        } else {
            tryNeedShowShareDefaultDialog()
        }
    }

    private fun doUserLoginCommunity(platform: KMPSharePlatform) {
        LogUtil.i(TAG, "[doUserLoginCommunity] 开始")
        _event.emit(KMPExportShareEvent.OnNeedLogin(platform))
    }

    /** 上传到社区的授权弹窗结果 */
    fun onUploadNoteConfirmed(result: Boolean) {
        LogUtil.i(TAG, "[onUploadNoteConfirmed] 开始")
        if (!result) {
            LogUtil.i(TAG, "[onUploadNoteConfirmed] 授权失败，流程结束")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_SHARE_CANCEL,
                    "Upload note cancelled"
                )
            )
        } else {
            LogUtil.i(TAG, "[onUploadNoteConfirmed] 授权成功")
            // Consent is granted, so this moves to the login check and does not ask for upload
            // consent again.
            tryNeedLoginCommunity()
        }
    }

    /** 用户取消：停止导出与上传任务，并清空分享描述 */
    fun onCancelShareUpload() {
        LogUtil.i(TAG, "[onCancelShareUpload] 开始")
        stopCurrentExportTask()
        stopCurrentUploadTask()
        // Sets an empty string rather than null, so the description check in onShareDescriptionSet
        // would not end the flow.
        totalParams.shareConfigStrategy?.description = ""
    }

    fun onRetryUpload() {
        LogUtil.i(TAG, "[onRetryUpload] 开始")
        tryNeedUploadToCommunity()
    }

    /** 失败后重试；磁盘不足类错误且允许清理时，先在 IO 线程静默清理缓存再重新导出 */
    fun onRetry() {
        val shouldCleanBeforeRetry = dependency.isStorageInsufficientErrorCode(lastExportFailedErrorCode)
        val enableCleanWhenRetry = dependency.enableRetryCleanCacheWhenLowStorage()
        LogUtil.i(
            TAG,
            "[onRetry] start, lastExportFailedErrorCode=$lastExportFailedErrorCode, " +
                "shouldCleanBeforeRetry=$shouldCleanBeforeRetry, enableRetryClean=$enableCleanWhenRetry"
        )
        if (shouldCleanBeforeRetry && enableCleanWhenRetry) {
            // Cache cleaning runs off the main thread. runCatching only logs a failed clean, so
            // the export is retried whether or not the clean succeeded.
            coroutineScope.launch(Dispatchers.IO) {
                val start = DatetimeUtil.nowEpochMilliseconds()
                runCatching {
                    dependency.cleanCacheWhenRetryExport()
                }.onSuccess {
                    LogUtil.i(
                        TAG,
                        "[onRetry][lowStorage] silent clean finished, " +
                            "costMs=${DatetimeUtil.nowEpochMilliseconds() - start}"
                    )
                }.onFailure { err ->
                    LogUtil.e(
                        TAG,
                        "[onRetry][lowStorage] silent clean failed, " +
                            "costMs=${DatetimeUtil.nowEpochMilliseconds() - start}, err=${err.message}"
                    )
                }
                // 回主线程重新走导出流程
                withContext(Dispatchers.Main) {
                    // The export chain resumes on Main, the same as the direct path below.
                    tryNeedExportThumbnail()
                }
            }
            // Without this return the export would start twice, once here and once after the
            // clean.
            return
        }
        tryNeedExportThumbnail()
    }

    /**
     * Google 街景授权弹窗结束回调，isConfirm 表示用户是否确认
     */
    fun onGoogleStreetViewPolicyDialogFinish(isConfirm: Boolean) {
        if (!isConfirm) {
            LogUtil.i(
                TAG,
                "[onGoogleStreetViewPolicyDialogConfirmBtnClicked] 用户取消GSV平台授权， 流程结束",
            )
            onShareFinish(KMPExportShareResult(isSuccess = false))
        } else {
            LogUtil.i(
                TAG,
                "[onGoogleStreetViewPolicyDialogConfirmBtnClicked] 用户点击GSV平台授权确认",
            )
            // Stores the street-view confirmation in shared preferences before continuing to the
            // privacy check.
            KMPSharedPreferenceUtil.setBoolean(
                KMPExportShareConstant.SharePreferenceKey.UPLOAD_GOOGLE_STREET_VIEW_DIALOG_CHECK_BOX,
                true
            )
            tryNeedSharePrivacyPolicy()
        }
    }

    /** 平台隐私授权弹窗结束回调，isConfirm 表示用户是否确认 */
    fun onPrivacyPolicyDialogFinish(isConfirm: Boolean) {
        if (!isConfirm) {
            LogUtil.i(
                TAG,
                "[onPrivacyPolicyDialogConfirmBtnClicked] 用户点击平台隐私授权取消"
            )
            // Resets the flag on cancel, so a later privacy dialog is not sent to the
            // silent-upload path.
            privacyDialogOpenedFromSilentUploadFlow = false
            onShareFinish(KMPExportShareResult(isSuccess = false))
        } else {
            LogUtil.i(
                TAG,
                "[onPrivacyPolicyDialogConfirmBtnClicked] 用户点击平台隐私授权确认"
            )
            KMPSharedPreferenceUtil.setBoolean(KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG, true)
            if (privacyDialogOpenedFromSilentUploadFlow) {
                // Clears the flag before emitting, so the next confirm goes to startSharePipeline
                // unless the flag is set again.
                privacyDialogOpenedFromSilentUploadFlow = false
                _event.emit(KMPExportShareEvent.OnPrivacyPolicyFinishSilentUpload)
            } else {
                startSharePipeline()
            }
        }
    }

    private fun tryNeedShowShareDefaultDialog() {
        LogUtil.i(
            TAG,
            "[tryNeedShowShareDefaultDialog] 开始"
        )
        // Clears any answer from an earlier pass. canDefaultShare stays null unless the dialog
        // below is answered in this pass.
        totalParams.shareConfigStrategy?.canDefaultShare = null

        // 大陆不弹默认分享确认；海外仅在开关开启、选中社区平台且未关闭时弹出
        if (dependency.isMainLand()) {
            tryNeedExportCommunityCover()
        } else if (dependency.sharedPreferenceDelegate.getBoolean("key_in_show_default_share_show", true) &&
            currentSelectedSharePlatform() is KMPSharePlatformCommunity &&
            !isCloseShareDefaultDialog
        ) {
            _event.emit(
                KMPExportShareEvent.OnNeedShowShareDefaultDialog { isAgreeDefaultShare: Boolean ->
                    totalParams.shareConfigStrategy?.canDefaultShare = isAgreeDefaultShare
                    tryNeedExportCommunityCover()
                }
            )
        } else {
            tryNeedExportCommunityCover()
        }
    }

    private fun tryNeedExportCommunityCover() {
        LogUtil.i(
            TAG,
            "[tryNeedExportCommunityCover] 开始"
        )
        if (needShareCoverConfig(totalParams)) {
            doExportCommunityCoverImage()
        } else {
            tryNeedShareTranscode()
        }
    }

    companion object {
        private const val TAG = "[ExportShareInteractor]"
    }
}
