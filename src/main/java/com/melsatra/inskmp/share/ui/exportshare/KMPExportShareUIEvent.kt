/*
 * Defines the closed set of events the export-and-share screen's UI layer can receive, from
 * loading indicators, toasts and dialogs to foreground-notification updates, platform share
 * actions and export results. Objects are payload-free singletons, while data classes carry the
 * values a handler needs, including domain models such as KMPShareTaskModel, KMPShareConfigInfo
 * and KMPExportShareResult. Because the class is sealed, a `when` over it with no else branch must
 * list every subtype, so adding an event stops such matches from compiling until they handle it.
 * Several dialog events carry callbacks, letting the handler pass the user's choice straight back
 * to the sender.
 */
package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.share.common.utils.KMPToastType
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.data.bannerData.KMPBannerData
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.report.KMPRewardReportKind
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult

sealed class KMPExportShareUIEvent {

    /**
     * As a data class, two instances are equal only when both the error code and the message
     * match.
     */
    data class SilentUploadTaskCreateFailed(
        val errorCode: Int,
        val errorMsg: String
    ) : KMPExportShareUIEvent()

    object SilentUploadTaskCreateSuccess : KMPExportShareUIEvent()

    object OnQuestionnaireV2CloseModal : KMPExportShareUIEvent()
    data class OnQuestionnaireV2EventSuccess(
        val questionnaireId: Int,
        val deviceType: String
    ) : KMPExportShareUIEvent()

    /**
     * The three background colour fields are nullable strings passed through as they are, so any
     * format checking falls to the handler.
     */
    data class OnQuestionnaireV2StyleChanged(
        val style: String,
        val backgroundColorStart: String?,
        val backgroundColorEnd: String?,
        val backgroundColorAngle: String?
    ) : KMPExportShareUIEvent()

    data class OnQuestionnaireV2WebViewPrefetchData(
        val bannerDataJson: String
    ) : KMPExportShareUIEvent()

    /**
     * Both fields are nullable, so show can be null as a third state apart from true and false.
     */
    data class OnQuestionnaireV2NavigationBarMaskChanged(
        val show: Boolean?,
        val color: String?
    ) : KMPExportShareUIEvent()

    /**
     * silent switch changed
     */
    data class EnableSilentUpload(val check: Boolean) : KMPExportShareUIEvent()

    /**
     * silent switch tip when changed
     */
    data class EnableSilentTipBubble(val show: Boolean) : KMPExportShareUIEvent()

    /**
     * Loading visibility uses two separate payload-free objects rather than one event with a
     * Boolean, and each emission of either is the same shared instance.
     */
    object HideLoading : KMPExportShareUIEvent()
    object ShowLoading : KMPExportShareUIEvent()

    /**
     * Unlike ShowThirdPlatformShareFailedDialog, errorMsg is nullable here; the fields are var,
     * and data class equality and hashCode read their current values.
     */
    data class ShowUploadFailedRetryDialog(
        var errorCode: Int,
        var errorMsg: String?
    ) : KMPExportShareUIEvent()

    data class ShowThirdPlatformShareFailedDialog(
        var errorCode: Int,
        var errorMsg: String,
        var platformName: String
    ) : KMPExportShareUIEvent()

    data class ShowThirdPlatformShareSuccessDialog(
        var platformId: String,
        var isGoogleStreetView: Boolean
    ) : KMPExportShareUIEvent()

    data class ShowLoginPage(
        var title: String,
        var des: String
    ) : KMPExportShareUIEvent()

    /**
     * type defaults to KMPToastType.Info, so ShowNormalToast(text) alone builds an info toast.
     */
    data class ShowNormalToast(
        var text: String,
        var type: KMPToastType = KMPToastType.Info
    ) : KMPExportShareUIEvent()

    data class ShowUploadFailedToast(
        var text: String,
        var buttonText: String
    ) : KMPExportShareUIEvent()

    data class ShowWebView(
        var url: String
    ) : KMPExportShareUIEvent()

    object ShowPrivacyPolicyDialog : KMPExportShareUIEvent()
    object ShowGoogleStreetViewPolicyDialog : KMPExportShareUIEvent()

    data class ShowUploadToCommunityNoteDialog(
        var title: String,
        var des: String
    ) : KMPExportShareUIEvent()

    data class ShowCheckResultDialog(
        var title: String,
        var des: String
    ) : KMPExportShareUIEvent()

    /**
     * rewardAmount defaults to null, so a caller that passes only the flag sends no reward amount.
     */
    data class ShowExitDialog(
        var isShowNewExportCancelDialog: Boolean,
        val rewardAmount: Int? = null
    ) : KMPExportShareUIEvent()

    /**
     * show add tags tip window
     */
    data class ShowAddTagWindow(
        var topicName: List<String>,
        var tags: List<String>?
    ) : KMPExportShareUIEvent()

    /**
     * Data class equality compares the lambda by reference, so two events built with distinct
     * lambda instances compare unequal even if the lambdas do the same thing.
     */
    data class ShowJumpDialog(
        val grantCallback: () -> Unit
    ) : KMPExportShareUIEvent()

    /**
     * progress is a plain Int with no range check here, so keeping it within the notification's
     * scale is up to the sender.
     */
    data class UpdateForegroundNotification(
        val progress: Int,
        val isExporting: Boolean,
        val title: String
    ) : KMPExportShareUIEvent()

    data class StopForegroundNotification(val isCancel: Boolean) : KMPExportShareUIEvent()
    object StartForegroundNotification : KMPExportShareUIEvent()

    /**
     * shareParams is nullable only in this share action; every other Perform event that carries
     * shareParams requires a non-null KMPShareTaskModel.
     */
    data class PerformShareOpenApp(
        val platformId: String,
        val shareParams: KMPShareTaskModel?,
        val needUploadToCommunity: Boolean,
        val needConfirm: Boolean
    ) : KMPExportShareUIEvent()

    data class PerformShareSystemApiResource(
        val platformId: String,
        val shareParams: KMPShareTaskModel,
        val isJump: Boolean
    ) : KMPExportShareUIEvent()

    data class PerformShareOpenSystemAlbum(
        val platformId: String
    ) : KMPExportShareUIEvent()

    data class PerformShareInstaLink(
        val shareParams: KMPShareTaskModel
    ) : KMPExportShareUIEvent()

    data class PerformShareCopyLink(
        val shareParams: KMPShareTaskModel
    ) : KMPExportShareUIEvent()

    data class PerformShareThirdPlatformApiResource(
        val platformId: String,
        val shareParams: KMPShareTaskModel
    ) : KMPExportShareUIEvent()

    data class PerformShareThirdPlatformApiLink(
        val platformId: String,
        val shareParams: KMPShareTaskModel
    ) : KMPExportShareUIEvent()

    data class PerformShareThirdPlatformApiMiniProgram(
        val platformId: String,
        val shareParams: KMPShareTaskModel
    ) : KMPExportShareUIEvent()

    object ShowShareNeedLoginDialog : KMPExportShareUIEvent()

    object FinishPage : KMPExportShareUIEvent()

    /**
     * Only shareNo, from and config are required; with the defaults, a plain call reports
     * SHARE_SINGLE, carries no combined export share number and leaves the dual incentive merge
     * flow off.
     */
    data class ShowRewardDialog(
        val shareNo: String,
        val from: String,
        val config: KMPShareConfigInfo,
        val reportKind: KMPRewardReportKind = KMPRewardReportKind.SHARE_SINGLE,
        val exportShareNoForCombined: String? = null,
        val useDualIncentiveMergeFlow: Boolean = false
    ) : KMPExportShareUIEvent()

    object LaunchRating : KMPExportShareUIEvent()

    /**
     * onConfirm and onSkip each take a Boolean while onClose takes none;
     * rewardSharePlatformCommunityName is required here but nullable in UpdateShareDefaultView.
     */
    data class ShowShareDefaultDialog(
        val onConfirm: (Boolean) -> Unit,
        val onSkip: (Boolean) -> Unit,
        val onClose: () -> Unit,
        val shareRewardConfig: KMPShareConfigInfo?,
        val rewardSharePlatformCommunityName: String
    ) : KMPExportShareUIEvent()

    /**
     * Has the same callback shape as ShowShareDefaultDialog, but carries postRewardConfig and no
     * community name.
     */
    data class ShowSilentUploadTipsDialog(
        val onConfirm: (Boolean) -> Unit,
        val onSkip: (Boolean) -> Unit,
        val onClose: () -> Unit,
        val postRewardConfig: KMPShareConfigInfo?
    ) : KMPExportShareUIEvent()

    data class UpdateShareDefaultView(
        val config: KMPShareConfigInfo?,
        val rewardSharePlatformCommunityName: String?,
    ) : KMPExportShareUIEvent()

    data class OnShareDefaultChecked(val isSkip: Boolean) : KMPExportShareUIEvent()

    data class OnSilentUploadChecked(val isSkip: Boolean) : KMPExportShareUIEvent()

    /**
     * result is var, so the wrapped KMPExportShareResult can be replaced after the event is
     * created, and equality follows whatever it holds at that moment.
     */
    data class UpdateKMPExportShareResult(var result: KMPExportShareResult) : KMPExportShareUIEvent()

    data class UpdateCommunityPublishButtonText(val postIncentiveConfig: KMPShareConfigInfo? = null): KMPExportShareUIEvent()

    object UpdateTag : KMPExportShareUIEvent()

    data class UpdateThumbCardImage(val image: KMPCommonImage?) : KMPExportShareUIEvent()

    data class UpdateThumbCardViewSize(
        val image: KMPCommonImage?,
        val width: Int,
        val height: Int
    ) : KMPExportShareUIEvent()

    object ShowDescriptionEditView : KMPExportShareUIEvent()

    object HideDescriptionEditView : KMPExportShareUIEvent()

    data class DelayedPlatformSelect(val platformId: String) : KMPExportShareUIEvent()

    object OnLoginSuccessSilentShare : KMPExportShareUIEvent()

    /**
     * isInspire is passed as its own flag rather than inferred from whether inspireShareText or
     * inspireShareBg is null, and sharePlatformData is a non-null list that may be empty.
     */
    data class UpdateSharePlatform(
        val inspireShareText: String?,
        val inspireShareBg: String?,
        val isInspire: Boolean,
        val sharePlatformData: List<KMPExportSharePlatformData>,
        val guideType: Int?
    ) : KMPExportShareUIEvent()

    /**
     * Carries the same KMPExportShareResult type as UpdateKMPExportShareResult, but as a val that
     * cannot be reassigned.
     */
    data class ConnectChange(val result: KMPExportShareResult) : KMPExportShareUIEvent()

    data class UpdateBanner(val show: Boolean, val data: KMPBannerData?) : KMPExportShareUIEvent()

    object OnExportTaskConnected: KMPExportShareUIEvent()
    object OnExportTaskDisconnect: KMPExportShareUIEvent()
    object OnThirdPlatformShareCancel : KMPExportShareUIEvent()

    /**
     * completeUrls may be an empty list, and showSuccessView is passed separately rather than
     * derived from result.
     */
    data class OnExportComplete(
        val result: KMPExportShareResult,
        val completeUrls: List<String>,
        val showSuccessView: Boolean
    ) : KMPExportShareUIEvent()
}
