/*
 * Defines the closed set of one-shot events that the share flow emits for its page or host app to
 * act on. They cover dialogs and toasts, share results, tag and platform updates, and progress and
 * completion of transcode, cover export and silent community upload. Objects carry no data and
 * data classes carry payloads. Several dialog events also carry callbacks, so the page reports the
 * user's choice back to whoever built the event. Because those callbacks are lambdas, data-class
 * equality for those events compares them by reference, so two separately built dialog events are
 * never equal.
 */
package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.share.common.utils.KMPToastType
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.report.KMPRewardReportKind
import com.melsatra.inskmp.share.data.topic.KMPRecommendTopicDetailResultData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.share.KMPShareError

/**
 * Being sealed, a when expression over an event is exhaustive without an else branch, so each new
 * subtype must be handled wherever such a when is used.
 */
sealed class KMPShareEvent {
    /**
     * 关闭描述编辑视图
     */
    object HideDescriptionEditView : KMPShareEvent()

    /**
     * 显示隐私政策弹窗
     */
    data class ShowPrivacyPolicyDialog(val platform: KMPSharePlatform) : KMPShareEvent()

    /**
     * 显示 Google 街景政策弹窗
     */
    object ShowGoogleStreetViewPolicyDialog : KMPShareEvent()

    /**
     * 激励逻辑状态已解析，可渲染「发布到社区」激励文案
     * @param suppress 为 true 时隐藏激励区与引导蒙层
     */
    data class IncentiveStateResolved(val suppress: Boolean) : KMPShareEvent()

    /**
     * 已成功发起外部分享动作。
     */
    data class ShareExternalLaunched(
        val platformId: String,
        /**
         * 是否携带“静默上传”能力（提交导出并上传）。
         */
        val needSilentUpload: Boolean = true,
    ) : KMPShareEvent()

    /**
     * 分享成功。
     */
    data class ShareSuccess(
        val platformId: String,
        val showResultDialog: Boolean = true,
        /**
         * 是否携带“静默上传”能力（提交导出并上传）。
         */
        val needSilentUpload: Boolean = true,
    ) : KMPShareEvent()

    /**
     * 分享失败：用于页面侧弹窗/Toast 等通用交互。
     */
    data class ShareFailed(val error: KMPShareError) : KMPShareEvent()

    /**
     * 分享取消：用于页面侧弹窗/Toast 等通用交互。
     */
    object ShareCancelled : KMPShareEvent()

    /**
     * 显示登录页面，同时展示登录提示
     */
    data class ShowLoginPage(val title: String, val des: String) : KMPShareEvent()

    /**
     * 显示普通 Toast。
     */
    data class ShowNormalToast(
        val text: String,
        val type: KMPToastType = KMPToastType.Info,
    ) : KMPShareEvent()

    /**
     * 展示转发至社区弹窗
     */
    data class ShowUploadToCommunityNoteDialog(val title: String, val des: String) : KMPShareEvent()

    /**
     * 更新分享的平台信息
     */
    data class UpdateSharePlatform(
        val inspireShareText: String?,
        val inspireShareBg: String?,
        val isInspire: Boolean,
        val sharePlatformData: List<KMPExportSharePlatformData>,
        val guideType: Int?
    ) : KMPShareEvent()

    // 登录成功后的静默分享
    object OnLoginSuccessSilentShare : KMPShareEvent()

    /**
     * 默认开启静默上传社区
     */
    data class OnSilentUploadChecked(val isSkip: Boolean) : KMPShareEvent()

    /**
     * 开启静默上传提示引导性气泡
     */
    data class EnableSilentTipBubble(val show: Boolean) : KMPShareEvent()

    /**
     * Has the same shape as OnSilentUploadChecked, so a receiver can tell the two apart only by
     * their type, not by their data.
     */
    data class OnShareDefaultChecked(val isSkip: Boolean) : KMPShareEvent()

    /**
     * 更新标签动作
     */
    data class UpdateTag(
        val selectedTags: List<String>,
        val recommendTopicInfo: KMPRecommendTopicDetailResultData?,
        val recommendTopicEnable: Boolean,
    ) : KMPShareEvent()

    // 更新转发至默认社区
    data class UpdateShareDefaultView(
        val config: KMPShareConfigInfo?,
        val rewardSharePlatformCommunityName: String?
    ) : KMPShareEvent()

    /**
     * The progress value is a Double, and no range is enforced here, so the scale is whatever the
     * sender uses.
     */
    data class OnShareTranscodeProgressUpdate(val progress: Double) : KMPShareEvent()

    /**
     * Uses the same unchecked Double progress as the transcode update, but reports cover export
     * instead.
     */
    data class OnShareCoverExportProgressUpdate(val progress: Double) : KMPShareEvent()

    /**
     * As an object, every emission is the same instance, so a delivery channel that drops values
     * equal to the previous one would swallow a repeat.
     */
    object OnShareUploadCompleteHint : KMPShareEvent()

    /**
     * Both fields are non-null. No error code is defined as meaning success here, so the receiver
     * must know the sender's convention.
     */
    data class OnShareTranscodeComplete(val errorCode: Int, val errorMsg: String) : KMPShareEvent()

    /**
     * Mirrors OnShareTranscodeComplete field for field, so only the type says which step finished.
     */
    data class OnShareCoverExportComplete(val errorCode: Int, val errorMsg: String) : KMPShareEvent()

    /**
     * Upload progress is again an unchecked Double, kept separate from the transcode and
     * cover-export progress events.
     */
    data class OnShareUploadProgress(val progress: Double) : KMPShareEvent()

    /**
     * Carries the whole upload result rather than a code and message, unlike the transcode and
     * cover-export completions.
     */
    data class OnShareUploadComplete(val result: KMPExportShareResult) : KMPShareEvent()
    /**
     * The error code and message are non-null, as in the completion events, so the dialog can
     * always show them.
     */
    data class ShowUploadFailedRetryDialog(val errorCode: Int, val errorMsg: String) : KMPShareEvent()

    /**
     * 创建转发社区的上传任务逻辑
     */
    object OnCreateSilentUploadCommunityTask : KMPShareEvent()

    /**
     * 创建转发社区的上传任务成功
     */
    data class SilentUploadTaskCreateSuccess(
        val interactorId: String? = null,
    ) : KMPShareEvent()

    /**
     * 创建转发社区的上传任务失败
     */
    data class SilentUploadTaskCreateFailed(val errorCode: Int, val errorMsg: String?) :
        KMPShareEvent()

    /**
     * The default of null lets the event be sent without a config, and the receiver then decides
     * the button text without incentive data.
     */
    data class UpdateCommunityPublishButtonText(val postIncentiveConfig: KMPShareConfigInfo? = null) : KMPShareEvent()

    /**
     * Carries no data, so whatever task is queued is known only to the receiver.
     */
    object OnEnqueueDecodeTaskToSilentUpload : KMPShareEvent()

    /**
     * Takes no title or description, unlike ShowLoginPage, which carries both.
     */
    object ShowShareNeedLoginDialog : KMPShareEvent()

    /**
     * This is the counterpart of HideDescriptionEditView.
     */
    object ShowDescriptionEditView : KMPShareEvent()

    /**
     * Names the chosen platform only by its string id, and nothing here checks that the id is
     * valid.
     */
    data class DelayedPlatformSelect(val platformId: String) : KMPShareEvent()

    /**
     * Like the other NeedHost events, this asks the host app to do the action, keyed by the
     * platform id.
     */
    data class NeedHostOpenSystemAlbum(val platformId: String) : KMPShareEvent()

    /**
     * Bundles the share task model with the platform id, so the host can carry out the share after
     * the user confirms.
     */
    data class NeedHostConfirmOpenApp(
        val platformId: String,
        val shareParams: KMPShareTaskModel,
        val needUploadToCommunity: Boolean
    ) : KMPShareEvent()

    /**
     * Has the same id and task-model pair as NeedHostConfirmOpenApp, with an isJump flag in place
     * of the community-upload flag.
     */
    data class NeedHostConfirmSystemShare(
        val platformId: String,
        val shareParams: KMPShareTaskModel,
        val isJump: Boolean
    ) : KMPShareEvent()

    /**
     * 显示静默上传提示对话框
     */
    data class ShowSilentUploadTipsDialog(
        val onConfirm: (Boolean) -> Unit,
        val onSkip: (Boolean) -> Unit,
        val postRewardConfig: KMPShareConfigInfo?,
        val onCancel: () -> Unit,
        val onClose: () -> Unit
    ) : KMPShareEvent()

    /**
     * 显示转发至社区弹窗
     */
    data class ShowShareDefaultDialog(
        val onConfirm: (Boolean) -> Unit,
        val onSkip: (Boolean) -> Unit,
        val onClose: () -> Unit,
        val shareRewardConfig: KMPShareConfigInfo?,
        val rewardSharePlatformCommunityName: String
    ) : KMPShareEvent()

    /**
     * 显示标签编辑窗口
     */
    data class ShowAddTagWindow(
        val topicName: List<String>,
        val tags: List<String>?,
        val forceTopicName: String? = null,
        val recommendTopicName: String? = null,
        val recommendTopicEnable: Boolean? = null
    ) : KMPShareEvent()

    /**
     * 展示领取激励弹窗。
     * - [useDualIncentiveMergeFlow]：是否走双激励合并流程。
     * - [exportShareNoForCombined]：合并流程中副链使用的 shareNo。
     */
    data class ShowRewardDialog(
        val shareNo: String,
        val from: String,
        val config: KMPShareConfigInfo,
        val reportKind: KMPRewardReportKind = KMPRewardReportKind.SHARE_SINGLE,
        /** 合并双激励时：副 share/reward 使用的 shareNo，否则为 null */
        val exportShareNoForCombined: String? = null,
        val useDualIncentiveMergeFlow: Boolean = false,
    ) : KMPShareEvent()

}
