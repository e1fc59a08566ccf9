/*
 * Declares the platform services that the shared export-and-share code calls into. These cover
 * storage paths and file operations, remote config, questionnaire and banner loading, event
 * reporting, feature switches, device and camera state, and factories for export and upload tasks.
 * Calls that finish later either suspend or return through callback interfaces or lambdas; the
 * rest answer synchronously. A few members have default bodies, so a platform may leave them as
 * they are: battery listening, failure log upload, the resume thumbnail destination, the running
 * queue task name and the battery snapshot. Stored export resume data is saved and then updated or
 * deleted by an interactorId string.
 */
package com.melsatra.inskmp.share.common.dependency

import com.melsatra.inskmp.business.themetemplate.data.MediaTemplate
import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.exportpage.KMPExportPageTemplateRequest
import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.CameraCoBrand
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.data.KMPExportConfigGroupData
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.bannerData.KMPLabRes
import com.melsatra.inskmp.share.data.bannerData.KMPQuestionnaireV2Data
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPExportFilterResolutionResult
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo

import kotlinx.serialization.json.JsonArray

interface IKMPExportShareDependency {
    fun autoConnectLastDevice()

    fun delete(path: String)

    fun dp2px(value: Float): Int

    fun getAnalyticsWatrmarkPosition(isHorizontal: Boolean): String

    fun getConfigTableContent(tableName: String): String

    val cacheExportVideoPath: String

    val cacheExportImagePath: String

    /**
     * The reply arrives on the callback, either as token data that may be null passed to onResult,
     * or as an error code with an isPlainError flag passed to onError.
     */
    fun getDouyinToken(callback: IKMPDouyinTokenAccessCallback)

    /**
     * Needs a Douyin access token and an open id. The reply arrives on the callback as a possibly
     * null response, or as an onError call that carries no detail.
     */
    fun getDouyinUserInfo(
        douyinAccessToken: String,
        douyinOpenId: String,
        callback: IKMDouyinUserInfoCallback
    )

    /**
     * This call is not suspending and returns its result directly, so an implementation must
     * compute the filtered resolution without waiting.
     */
    fun filterResolutionLevel(params: KMPProjectStreamParams): KMPExportFilterResolutionResult

    fun getMediaDuration(streamParams: KMPProjectStreamParams): Double

    fun getWaterMarkJsonObject(streamParams: KMPProjectStreamParams): MutableMap<String, Any>

    fun inInstall(id: String): Boolean

    fun isOptimizeDownloadExportStorageSpace(): Boolean

    fun isMainLand(): Boolean

    fun isShowLowBatteryTip(): Boolean

    fun isUseNewBitrateItemStyle(): Boolean

    fun isAppForeground(): Boolean

    fun hasNotificationPermission(): Boolean

    fun isIgnoringBatteryOptimizations(): Boolean

    fun reportEvent(eventName: String, params: Map<String, Any?>)

    fun isFrameWatermarkEnabled(): Boolean

    fun isVideoWaterMarkEnabled(): Boolean

    /**
     * This is the only settable member of the interface, so an implementation must keep whatever
     * callers write and return it on later reads.
     */
    var videoWaterMarkOpen: Boolean

    /**
     * The config data arrives only through the callback; nothing is returned directly.
     */
    fun loadExportConfigData(callback: (KMPExportConfigGroupData) -> Unit)

    /**
     * The lambda's data parameter is non-null, so an implementation must pass some KMPLabRes even
     * when hasLoaded is false; only hasLoaded tells a loaded result apart from an unloaded one.
     */
    fun loadQuestionnaire(
        deviceType: String,
        mediaDuration: Double,
        sourcePosition: Int,
        cb: (hasLoaded: Boolean, data: KMPLabRes) -> Unit
    )

    /**
     * Follows the same contract as loadQuestionnaire, and also passes an isV2 flag alongside the
     * data.
     */
    fun loadQuestionnaireV2(
        deviceType: String,
        mediaDuration: Double,
        sourcePosition: Int,
        cb: (hasLoaded: Boolean, data: KMPQuestionnaireV2Data, isV2: Boolean) -> Unit
    )

    /**
     * Delivers the config entries as a mutable ArrayList; templateId may be null.
     */
    fun loadExportConfigInfo(
        templateId: Int?,
        source: Int,
        callback: (ArrayList<KMPShareConfigInfo>) -> Unit
    )

    fun loadPostIncentiveConfig(
        entry: Int?,
        callback: (ArrayList<KMPShareConfigInfo>) -> Unit
    )

    /**
     * Has the same shape as loadExportConfigInfo, but loads share config instead.
     */
    fun loadShareConfigInfo(
        templateId: Int?,
        source: Int,
        callback: (shareConfig: ArrayList<KMPShareConfigInfo>) -> Unit
    )

    fun enterPage(pageKey: String, params: Map<String, Any?>)

    fun reportExportFinished(from: String)

    fun cleanCacheWhenRetryExport()

    fun makeMetaDataMark(): String

    fun hasUserLogin(): Boolean

    /**
     * Cloud decisions are made for one work at a time here; the story variant below takes the
     * whole list at once.
     */
    fun supportCloudShare(work: IPairWorkV2): Boolean

    fun useCloudExport(work: IPairWorkV2): Boolean

    fun useCloudExportForStory(workList: List<IPairWorkV2>): Boolean

    /**
     * Null means no topic id is available; otherwise the id can be passed to tryGetTopicInfo.
     */
    fun tryGetTopicId(): Int?

    fun tryGetTopicInfo(topicId: Int, callback: IKMPTryGetTopicInfoCallback)

    fun tryGetRecommendTopicInfo(callback: IKMPTryGetRecommendTopicInfoCallback)

    val cloudCommonJsonObject: MutableMap<String, Any?>

    /**
     * The default registers nothing and returns false, so battery updates reach the callback only
     * on platforms that override both this method and its unregister partner.
     */
    fun registerPhoneBatteryStateListener(callback: IKMPPhoneBatteryStateCallback): Boolean {
        return false
    }

    /**
     * The default does nothing, which matches the default registration that never stored the
     * callback.
     */
    fun unregisterPhoneBatteryStateListener(callback: IKMPPhoneBatteryStateCallback) {
    }

    /**
     * Suspends while the export data is stored; interactorId is the same kind of key that the
     * ByInteractorId calls below take.
     */
    suspend fun saveData(
        totalParams: KMPTotalExportShareParams,
        interactorId: String,
        totalDuration: Double,
        exportRequestSize: Long,
        exportResumeStartTime: Long
    )

    val fileNameDateFormat: String

    val DCIMCameraFolder: String

    val editSessionId: String

    fun buglyPutUserData(key: String, value: String)

    fun buglyRemoveUserData(key: String)

    fun isSnapdragon7(): Boolean

    val newExportCancelDialog: Boolean

    fun exportWidth16x(): Boolean

    val renewStatus: Boolean

    val notificationStatus: Boolean

    val pageKeyNew: String

    val questionnaireCameraType: String?

    fun isShowCloudAds(workList: List<IPairWorkV2>): Boolean

    fun isCopyVideoWatermarkSwitched(): Boolean

    fun loadExportTemplateItems(
        request: KMPExportPageTemplateRequest,
        callback: (List<TemplateData>?) -> Unit
    )

    val photoWaterMarkOpen: Boolean

    val photoWatermarkPosition: Int?

    fun showCloudTab(): Boolean

    /**
     * Returns the string for the given key, using any formatArgs passed for formatting.
     */
    fun getString(key: String, vararg formatArgs: Any?): String

    fun apmUpdateExportContextInfo(
        exportId: String,
        exportSource: String,
        exportType: String,
        exportOriginFileType: String,
        isSingleExport: Boolean
    )

    fun apmMarkExportCompleted()

    fun isSupportCloudPanoCamera(cameraType: String): Boolean

    fun isSupportExportPhotoAtOriginalResolution(cameraType: CameraType): Boolean

    fun isSupportExportFlatVideoAtOriginalResolution(): Boolean

    val supportReconnectionButton: Boolean

    fun isHarmonyNextOS(): Boolean

    fun isPad(): Boolean

    fun isModeSupportCloudShare(work: IPairWorkV2): Boolean

    fun getTrackFileInfo(work: IPairWorkV2): MutableMap<String, Any>

    fun exportAddQuestionnaireV2(): Boolean

    /**
     * The work parameter is nullable here, unlike in supportCloudShare, so the platform must
     * answer even when no work is at hand.
     */
    fun supportLocalShare(work: IPairWorkV2?): Boolean

    fun getExportFileSourceFromWork(work: IPairWorkV2): String

    fun isShowRemainingTime(): Boolean
    fun trySendDraftExportReward()
    val exportShareAbConfig: Boolean

    val cameraIsReady: Boolean

    val cameraBatteryLevel: Int

    val cameraSDCardStatus: Int

    val currentWifiIp: String

    val deviceBrand: String

    val deviceModel: String

    val deviceSoc: String

    fun isSupportCloudShare(): Boolean

    fun isEnforce8kImageCopyExport(): Boolean

    /**
     * Lets the shared code tell a storage-full failure apart from other export errors by using the
     * platform's own error codes.
     */
    fun isStorageInsufficientErrorCode(errorCode: Int): Boolean

    /**
     * The result comes back either through onSuccess, with banner data that may be null, or
     * through onFailed, with an error code and an optional message.
     */
    fun fetchBannerData(
        isExportAsPano: Boolean,
        isExportAsVideo: Boolean,
        estimateSize: Long,
        totalDuration: Double,
        callback: IKMPFetchBannerDataCallback
    )

    /**
     * Hands null to the callback when no MediaTemplate is produced.
     */
    fun downloadTemplateJson(templateData: TemplateData, callback: (MediaTemplate?) -> Unit)

    /**
     * Each factory method builds a delegate for one task from the given model.
     */
    fun createUploadTask(taskModel: KMPShareTaskModel): IKMPShareUploadDelegate

    fun createExportTask(taskModel: KMPExportTaskModel): IKMPSingleExportDelegate

    fun createSilentUploadTask(taskModel: KMPShareTaskModel, interactorId: String, analyticsProperties: KMPExportShareAnalyticsProperties): IKMPShareSilentUploadDelegate

    /**
     * Unlike createSilentUploadTask, this method also takes a KMPExportTaskModel for transcoding,
     * next to the share model.
     */
    fun createSilentUploadDecodeTask(transcodeTaskModel: KMPExportTaskModel, baseShareTaskModel: KMPShareTaskModel, interactorId: String, analyticsProperties: KMPExportShareAnalyticsProperties): IKMPShareSilentUploadDelegate

    fun getExtensionByCameraAndLens(
        cameraType: CameraType,
        cameraLensType: Int,
        cameraCoBrand: CameraCoBrand,
        serialNumber: String,
        supportAEFilter: Boolean
    ): String

    /**
     * Reports the cache size asynchronously, as a Long passed to the callback.
     */
    fun getPhoneCacheSize(callback: (Long) -> Unit)

    val renderExporterVersion: Int

    fun checkExportForegroundQueueIsEmpty(callback: (String) -> Unit)

    val userId: String?

    val userName: String?

    val sharedPreferenceDelegate: KMPISharedPreferenceDelegate

    fun isSupportExportResume(): Boolean

    fun updateEditDataManagerScale(
        dataManager: Any?,
        streamParams: KMPProjectStreamParams?,
        index: Int
    )

    /**
     * Suspends while it resolves a thumbnail path for a resumed export from the copy target path.
     */
    suspend fun getExportResumeThumbPathFromCopyTargetPath(targetPath: String): String

    /** Keeps only the resume cache file of the finished export (an X3 work keeps its own). */
    fun onOnlyReserveResumeCacheFile(isShotByOnex3: Boolean)

    /** Deletes the export resume cache. */
    fun cleanResumeCache()

    /**
     * The default returns targetPath unchanged, so the destination equals the target unless a
     * platform overrides it.
     */
    fun getExportResumeThumbDestPath(targetPath: String): String = targetPath

    /**
     * These three suspend calls act on the stored resume data selected by interactorId.
     */
    suspend fun deleteExportResumeDataByInteractorId(interactorId: String)

    suspend fun updateRequestSizeByInteractorId(interactorId: String, requestTime: Long)

    suspend fun updateEndTimeAndRemainingSizeByInteractorId(interactorId: String)

    val remainingStorageSize: Long

    val totalMemorySafety: Long

    /**
     * Takes the required size and answers whether storage can hold it; remainingStorageSize
     * exposes the raw figure.
     */
    fun hasAvailableStorageSize(requiredSize: Long): Boolean

    val exportSingleThumbCachePath: String

    /**
     * Gated by bit depth; exportVR360ToFlat4KThreshold below is a separate number that callers
     * read on their own.
     */
    fun isExportVR360ToFlat4KEnabled(bitDepth: Int): Boolean

    val exportVR360ToFlat4KThreshold: Long

    /**
     * Takes the bit depth and the original size so that the platform can decide on 4K project
     * export for each source.
     */
    fun isExportProject4KEnable(bitDepth: Int, originWidth: Int, originHeight: Int): Boolean

    /**
     * The default getter always returns an empty string.
     */
    val runningTaskNameInForegroundExportQueue: String
        get() = ""

    fun createWorkByKey(key: String, clipWorkInfo: ClipWorkInfo, clipId: String): IPairWorkV2

    fun isSerialInBindNfcList(serial: String): Boolean

    /**
     * Parses text into a kotlinx.serialization JsonArray for shared code that holds only the raw
     * string.
     */
    fun parseStringToJsonArray(str: String): JsonArray

    fun enableRetryCleanCacheWhenLowStorage(): Boolean

    val defaultExportImageCachePath: String

    /**
     * Off by default, and uploadLatestLogsForExportFailure below does nothing by default, so a
     * platform must override both for logs to be sent.
     */
    fun isUploadLogOnExportFailureEnabled(): Boolean = false

    fun uploadLatestLogsForExportFailure() {}

    val imageSupportExportResolution: String

    fun isFileExisting(path: String): Boolean

    /**
     * Suspends until the image at the given path is loaded into a KMPCommonImage.
     */
    suspend fun loadImageFromPath(url: String): KMPCommonImage

    fun createDirectoryIfNeeded(path: String)

    fun isOptimizeExportStorageSpace(): Boolean

    fun enableLoadExportConfigInfo(): Boolean

    val exportCarouselTipsEnabled: Boolean

    fun showRewardBannerEnable(): Boolean

    fun sortByRecentSharedPlatformsEnable(): Boolean

    fun showTemplateRecommendationEnable(): Boolean

    fun isCloudStandardVersion(): Boolean

    fun enableDashBoard4kExport(): Boolean

    val uploadTranscodeCachePath: String

    val blockDenoiseConfigFilePath: String

    fun isSupportReportExportProcessSnapshot(): Boolean

    val export72MPResolution: IntArray

    val phoneBatteryTemperatureForAnalytics: Float

    val phoneBatteryLevelForAnalytics: Int

    /**
     * Has no backing field, so each read builds a new snapshot from the two analytics values
     * above. For example, 38.5 and 80 give a snapshot with temperatureCelsius 38.5 and
     * levelPercent 80.
     */
    val phoneBatteryStateSnapshot: KMPPhoneBatteryStateSnapshot
        get() = KMPPhoneBatteryStateSnapshot(
            temperatureCelsius = phoneBatteryTemperatureForAnalytics,
            levelPercent = phoneBatteryLevelForAnalytics
        )

    fun isImageLowMemoryResolutionFilter(): Boolean

}
