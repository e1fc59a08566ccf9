package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getGps
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.data.KMPGPSData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay
import com.melsatra.inskmp.share.domain.share.KMPShareError
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 单文件分享 ViewModel：平台选择、分享状态与分享准备阶段取消。
 */
class KMPSingleShareViewModel : ISilentUploadRowVm {

    private var isJumpNextSelect = false

    var pendingHostConfirmShareWay: KMPShareWay? = null
        private set

    internal var isSharing = false

    internal var pendingExternalShareSuccessPlatformId: String? = null
        private set

    private var shareExecutionInFlight: Boolean = false

    private var currentCoverExportTask: IKMPSingleExportDelegate? = null

    private var currentShareTranscodeTask: IKMPSingleExportDelegate? = null

    private var currentUploadTask: IKMPShareUploadDelegate? = null

    /** Silent upload flow in progress. */
    private var silentUploadFlowActive: Boolean = false

    internal val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()

    /**
     * SupervisorJob keeps one failing child from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    var inputParams: KMPShareInputParams? = null
        private set

    var supportedPlatforms: List<KMPSharePlatform> = emptyList()
        private set

    private var shareDescription: String = ""

    val description: String
        get() = shareDescription

    private var shareTags: List<String> = emptyList()

    val tags: List<String>
        get() = shareTags

    var topicIds: List<Int> = emptyList()
        private set

    var topicName: String? = null
        private set

    var selectedPlatformId: String? = null
        private set

    fun onCleared() {
        // Once cancelled, the scope cannot start new coroutines, so this is called only at the end
        // of the ViewModel's life.
        coroutineScope.cancel()
    }

    private companion object {
        private const val TAG = "ShareSplit"
    }

    private sealed class TranscodeCheckResult {
        data class NeedTranscode(
            val target: TranscodeTarget
        ) : TranscodeCheckResult()

        object DoNotNeedTranscode : TranscodeCheckResult()

        data class Error(
            val errorCode: Int,
            val errorMsg: String
        ) : TranscodeCheckResult()
    }

    internal data class TranscodeTarget(
        val sourcePath: String,
        val width: Int,
        val height: Int
    )

    /**
     * 非视频作品且用户未勾选 [KMPExportShareConstant.SharePreferenceKey.UPLOAD_GOOGLE_STREET_VIEW_DIALOG_CHECK_BOX] 时，
     * 需要展示 Google Street View 隐私弹窗。
     */
    private fun needGoogleStreetViewPolicy(): Boolean {
        val params = inputParams ?: return false
        if (params.isVideo) return false
        /**
         * The preference defaults to false, so the dialog is shown until the check box value has
         * been stored.
         */
        return !getDependency().sharedPreferenceDelegate.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.UPLOAD_GOOGLE_STREET_VIEW_DIALOG_CHECK_BOX,
            false
        )
    }

    /**
     * Google Street View gpsData：视频取裁剪范围内去重并补全尾部的 GPS 轨迹，照片取单点 GPS。
     */
    private fun buildGoogleStreetViewGpsData(clipParams: KMPClipStreamParams): List<KMPGPSData> {
        if (!clipParams.work.isVideo) {
            // A photo without GPS yields an empty list rather than a point.
            val gps = clipParams.work.getGps() ?: return emptyList()
            return listOf(
                KMPGPSData(
                    gps.latitude,
                    gps.longitude
                )
            )
        }
        val gpsDataInRange = getGpsDataInRange(clipParams)
        return getAutoCompleteGPSData(
            work = clipParams.work,
            gpsDataList = GpsData.removeRepeatedGPSData(gpsDataInRange.toMutableList())
        ).map {
            KMPGPSData(
                it.latitude,
                it.longitude,
                it.UTCTimeMs,
                it.groundSpeed,
                it.groundCrouse,
                it.geoidUndulation
            )
        }
    }

    /**
     * 获取裁剪范围内的 GPS 数据
     */
    private fun getGpsDataInRange(clipParams: KMPClipStreamParams): List<GpsData> {
        val inMs = clipParams.trim.start
        // The trim start is turned into a GPS timestamp by adding it to the first GPS timestamp. A
        // start of 0 or below means the first GPS timestamp itself.
        val trimStartTimeStamp =
            if (inMs > 0) clipParams.work.getFirstGpsTimeStamp() + inMs
            else clipParams.work.getFirstGpsTimeStamp()
        val outMs = clipParams.trim.end
        // An end of 0 or below falls back to the full work duration in ms.
        val trimEndTimeStamp =
            if (outMs > 0) outMs
            else clipParams.work.getDurationInMs().toDouble()
        // 指定范围内的 GPS list
        return GpsData.getGpsDataListFormatted(
            clipParams.work.loadGps(),
            trimStartTimeStamp,
            trimEndTimeStamp,
            true
        )
    }

    /**
     * 获取补全尾部后的 GPS 信息：以最后一个点按 100ms 间隔补齐到作品时长
     */
    private fun getAutoCompleteGPSData(
        work: IWorkV2, gpsDataList: List<GpsData>
    ): List<GpsData> {
        // An empty list must return here, because the indexing below would throw on it.
        if (gpsDataList.isEmpty()) return emptyList()
        val modified = gpsDataList.toMutableList()
        val first = gpsDataList[0]
        val last = gpsDataList[gpsDataList.size - 1]
        // The gap to fill is the work duration minus the span the points already cover. For
        // example, a duration of 10000 ms with points spanning 9750 ms gives needAdd 250, so two
        // points are appended at last +100 and last +200 ms.
        val needAdd = work.getDurationInMs() - (last.UTCTimeMs - first.UTCTimeMs)
        if (needAdd >= 0) {
            // Integer division drops the remainder, so a gap under 100 ms adds nothing. A span
            // longer than the duration gives a negative needAdd and is skipped by the check above.
            repeat((needAdd / 100).toInt()) { i ->
                val item = GpsData()
                // Each filler point copies the last real point's position, speed, course and
                // undulation. Only the timestamp advances, in 100 ms steps.
                item.UTCTimeMs = last.UTCTimeMs + (i + 1) * 100
                item.geoidUndulation = last.geoidUndulation
                item.groundCrouse = last.groundCrouse
                item.groundSpeed = last.groundSpeed
                item.latitude = last.latitude
                item.longitude = last.longitude
                modified.add(item)
            }
        }
        return modified
    }

    /** 社区平台或快手（全景）平台且 [shareDescription] 为空时需要填写描述。 */
    private fun needDescription(): Boolean {
        val platform = currentSelectedPlatform() ?: return false
        val params = inputParams ?: return false
        // Kwai needs a description only for panorama works. Community always needs one while the
        // description is empty.
        return ((platform is KMPSharePlatformCommunity ||
                (platform.id == "kwai" && params.isPanorama))
                && shareDescription.isEmpty())
    }

    /**
     * 分享隐私确认弹窗是否需要展示。
     * 若用户已勾选不再提醒([KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG])，则跳过。
     * 仅在目标平台需要上传到社区或开启静默上传时弹出。
     */
    private fun needPrivacyPolicy(platform: KMPSharePlatform): Boolean {
        val pref = getDependency().sharedPreferenceDelegate
        val alreadyChecked = pref.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG,
            false
        )
        if (alreadyChecked) return false
        val params = inputParams ?: return false
        // Silent upload triggers the privacy dialog even when the platform itself does not upload
        // to the community.
        return platform.needUploadToCommunity(params.isFlat(), shareWayIsVideo(params)) ||
                isSilentUploadEnabled()
    }

    /**
     * 上传社区提示弹窗是否需要展示。
     * 若用户已勾选不再提醒([KMPExportShareConstant.SharePreferenceKey.UPLOAD_COMMUNITY_DIALOG_CHECK_BOX])，则跳过。
     * 仅在目标平台需要上传到社区、且不是 Community 平台本身时弹出。
     */
    private fun needUploadNote(platform: KMPSharePlatform): Boolean {
        val params = inputParams ?: return false
        val pref = getDependency().sharedPreferenceDelegate
        val alreadyChecked = pref.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.UPLOAD_COMMUNITY_DIALOG_CHECK_BOX,
            false
        )
        if (alreadyChecked) return false
        // The community platform is excluded, since sharing there is already the upload.
        return platform !is KMPSharePlatformCommunity &&
                platform.needUploadToCommunity(params.isFlat(), shareWayIsVideo(params))
    }

    /**
     * 分享是否需要登录引导弹窗。
     * 仅在目标平台需要上传到社区、且用户未登录时弹出。
     */
    private fun needLogin(platform: KMPSharePlatform): Boolean {
        val params = inputParams ?: return false
        return platform.needUploadToCommunity(params.isFlat(), shareWayIsVideo(params)) &&
                !getDependency().hasUserLogin()
    }

    /**
     * 复位分享状态并清空当前任务引用。
     */
    internal fun resetShareFlag() {
        // This does not clear pendingExternalShareSuccessPlatformId, so isShareExecutionInProgress
        // can still report true after a reset.
        LogUtil.d(TAG, "resetShareFlag (was isSharing=$isSharing)")
        isSharing = false
        isJumpNextSelect = false
        shareExecutionInFlight = false
        pendingHostConfirmShareWay = null
        currentCoverExportTask = null
        currentShareTranscodeTask = null
        currentUploadTask = null
        silentUploadFlowActive = false
    }

    /**
     * Any pending host confirmation, pending external success id, live task reference, silent
     * upload or in-flight flag counts as an ongoing share.
     */
    private fun isShareExecutionInProgress(): Boolean {
        return pendingHostConfirmShareWay != null ||
                pendingExternalShareSuccessPlatformId != null ||
                currentCoverExportTask != null ||
                currentShareTranscodeTask != null ||
                currentUploadTask != null ||
                silentUploadFlowActive ||
                shareExecutionInFlight
    }

    private fun shareWayRequiresHostConfirm(shareWay: KMPShareWay): Boolean {
        return shareWay == KMPShareWay.OpenApp ||
                shareWay == KMPShareWay.SystemApiResource
    }

    private fun needHostExecuteDouyinShare(platform: KMPSharePlatform): Boolean {
        return platform.id == KMPExportSharePlatformId.DOUYIN.id
    }

    private enum class RewardPendingSlot {
        SHARE,
        EXPORT,
        POST,
    }

    private enum class StartShareInspireOutcome {
        Continue,
        EndHandleStartShareEarly,
    }

    private fun currentSelectedPlatform(): KMPSharePlatform? {
        val platformId = selectedPlatformId ?: return null
        // The platform is rebuilt from its id on each call. An unknown id gives null, which makes
        // needDescription return false.
        return KMPSharePlatformFactory.createSharePlatform(platformId)
    }

    private fun finishWithError(error: KMPShareError) {
        LogUtil.w(TAG, "finishWithError error=$error isSharing=$isSharing")
        // Only a share that is still marked as running is failed. Repeated calls after a reset do
        // nothing, so ShareFailed is emitted at most once per share.
        val wasInFlight = isSharing
        if (!wasInFlight) return
        // The incentive is settled and the state reset before the event is emitted, so listeners
        // see a cleared state.
        onShareIncentiveFinished(false)
        resetShareFlag()
        _event.emit(KMPShareEvent.ShareFailed(error))
    }

    /**
     * 分享准备阶段取消：停止当前的封面导出 / 转码导出 / 上传任务并复位分享状态。
     * 没有进行中的任务时不做任何处理。
     */
    fun onSharePrepareCancel() {
        // Cancel acts only when a cover export, transcode or upload task is held. A share waiting
        // only on host confirmation is left untouched here.
        if (currentCoverExportTask == null &&
            currentShareTranscodeTask == null &&
            currentUploadTask == null
        ) {
            return
        }
        trackCancelShareCommunity()
        // The tasks are stopped before resetShareFlag, because the reset drops the only references
        // to them.
        currentCoverExportTask?.stop()
        currentShareTranscodeTask?.stop()
        currentUploadTask?.stop()
        resetShareFlag()
    }

    /**
     * 该平台的分享方式为 [KMPShareWay.ThirdPlatformApiResource] 时返回 true。
     */
    fun shouldReopenAppOnShareResultPrimary(platformId: String): Boolean {
        val params = inputParams ?: return false
        val platform = KMPSharePlatformFactory.createSharePlatform(platformId) ?: return false
        return when (platform.getShareWay(
            params.isFlat(),
            shareWayIsVideo(params),
            params.isLivePhoto
        )) {
            KMPShareWay.ThirdPlatformApiResource -> true
            else -> false
        }
    }

}
