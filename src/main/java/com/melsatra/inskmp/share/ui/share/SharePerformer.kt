/*
 * Runs one share through the share helper and turns its result into analytics calls, state resets
 * and at most one emitted event. The suspending share call can return after the flow has already
 * ended, so the result is dropped when isSharing is false by then. Every branch except external
 * launches clears pendingExternalShareSuccessPlatformId and calls resetShareFlag. The system album
 * and silent abort branches emit nothing.
 */
package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay
import com.melsatra.inskmp.share.domain.share.KMPShareExecutionRequest
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.domain.share.KMPShareResult

/**
 * Invokes shareHelper.share and translates the [KMPShareResult] into the corresponding [KMPShareEvent].
 *
 * Side-effects per outcome:
 * - Success: depends on the share way; emits [KMPShareEvent.ShareSuccess] or [KMPShareEvent.ShareExternalLaunched].
 * - Failed: trackExportFinishShare with error code/msg; emits [KMPShareEvent.ShareFailed].
 * - Cancelled: trackExportFinishShare with SHARE_THIRD_PARTY_APP_CANCEL; emits [KMPShareEvent.ShareCancelled].
 * - AbortedSilently: only resets the share state.
 */
internal suspend fun KMPSingleShareViewModel.performShare(
    platform: KMPSharePlatform,
    shareWay: KMPShareWay,
    deferIncentiveToReturn: Boolean,
    isDouyinPanoInApp: Boolean,
    input: KMPShareInputParams,
    shareTaskModel: KMPShareTaskModel,
    hostConfirmed: Boolean,
) {
    LogUtil.i(
        "ShareSplit",
        "[exec] shareHelper.share platform=${platform.id} shareWay=$shareWay" +
            " deferIncentive=$deferIncentiveToReturn isDouyinPanoInApp=$isDouyinPanoInApp"
    )
    val result = getShareHelper().share(
        KMPShareExecutionRequest(
            platform,
            shareWay,
            input,
            shareTaskModel,
            hostConfirmed,
        )
    )
    // 若分享流程已被其它路径收尾（isSharing=false），忽略本次结果
    if (!isSharing) {
        LogUtil.w(
            "ShareSplit",
            "[exec] shareHelper.share returned but isSharing=false → ignore (already finalized) result=${result::class.simpleName}"
        )
        return
    }
    LogUtil.i("ShareSplit", "[exec] shareHelper.share result=${result::class.simpleName}")
    when (result) {
        is KMPShareResult.Success -> {
            when {
                // This check comes before any shareWay check, so it wins for every share way. It
                // passes false as the second argument, which the other success branches leave at
                // its default.
                isDouyinPanoInApp -> {
                    trackConfirmShareOtherPlatform(false, shareTaskModel.isJumpNextSelect)
                    pendingExternalShareSuccessPlatformId = null
                    resetShareFlag()
                    showShareInspireDialog()
                    _event.emit(KMPShareEvent.ShareSuccess(result.platformId, false, shareTaskModel.canSilent))
                }
                // Neither tracking nor reset happens here. The share flag and pending platform id
                // stay as they are after the external app is launched, and nothing in this
                // function finishes the flow.
                shareWay == KMPShareWay.OpenApp || shareWay == KMPShareWay.SystemApiResource -> {
                    _event.emit(KMPShareEvent.ShareExternalLaunched(result.platformId, shareTaskModel.canSilent))
                }
                shareWay == KMPShareWay.OpenSystemAlbum -> {
                    // 系统相册：只做分享状态收尾
                    pendingExternalShareSuccessPlatformId = null
                    resetShareFlag()
                }
                // Link and mini-program shares count as done at once. The branch tracks
                // confirmation with false and a finish with code 0 and an empty message, then
                // resets and shows the incentive dialog.
                shareWay == KMPShareWay.ThirdPlatformApiLink || shareWay == KMPShareWay.ThirdPlatformApiMiniProgram -> {
                    trackConfirmShareOtherPlatform(false, shareTaskModel.isJumpNextSelect)
                    trackExportFinishShare(0, "")

                    pendingExternalShareSuccessPlatformId = null
                    resetShareFlag()

                    showShareInspireDialog()
                    _event.emit(KMPShareEvent.ShareSuccess(result.platformId, needSilentUpload = shareTaskModel.canSilent))
                }
                else -> {
                    // 复制链接不上报分享完成
                    if (shareWay != KMPShareWay.CopyLink) {
                        trackExportFinishShare(0, "")
                    }
                    pendingExternalShareSuccessPlatformId = null
                    resetShareFlag()
                    showShareInspireDialog()
                    _event.emit(KMPShareEvent.ShareSuccess(result.platformId, needSilentUpload = shareTaskModel.canSilent))
                }
            }
        }
        is KMPShareResult.Failed -> {
            // The error becomes an analytics code and message pair before it is tracked. The raw
            // error still goes out in ShareFailed.
            val (code, msg) = shareErrorToCodeMsgForAnalytics(result.error)
            trackExportFinishShare(code, msg)
            pendingExternalShareSuccessPlatformId = null
            resetShareFlag()
            // Failure and cancellation end the incentive with false, where success paths show the
            // inspire dialog.
            onShareIncentiveFinished(false)
            _event.emit(KMPShareEvent.ShareFailed(result.error))
        }
        is KMPShareResult.Cancelled -> {
            // Cancellation is tracked with a fixed cancel code and an empty message, whatever
            // caused it.
            trackExportFinishShare(KMPExportShareConstant.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL, "")
            pendingExternalShareSuccessPlatformId = null
            resetShareFlag()
            onShareIncentiveFinished(false)
            _event.emit(KMPShareEvent.ShareCancelled)
        }
        is KMPShareResult.AbortedSilently -> {
            // A silent abort only clears state. There is no tracking, no incentive call and no
            // event, so collectors of _event see nothing.
            pendingExternalShareSuccessPlatformId = null
            resetShareFlag()
        }
    }
}
