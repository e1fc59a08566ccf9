/*
 * Declares what the share module needs from its host app, reached through
 * KMPShareDependencyCenter.require() once registered. Config lookups answer through callbacks, and
 * the factory methods hand back upload, silent-upload and export delegates. The suspend share
 * actions each return a KMPShareResult. Key-value storage, event reporting, install checks and two
 * feature switches complete the contract.
 */
package com.melsatra.inskmp.share.domain.share

import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel

import java.util.ArrayList

/**
 * 分享模块对外依赖
 */
interface IKMPShareDependency {
    /**
     * Results arrive through the callback, not a return value; templateId may be null while source
     * is always supplied.
     */
    fun loadShareConfigInfo(templateId: Int?, source: Int, callback: (ArrayList<KMPShareConfigInfo>) -> Unit)

    /**
     * Same callback shape and arguments as loadShareConfigInfo, but for export configuration.
     */
    fun loadExportConfigInfo(templateId: Int?, source: Int, callback: (ArrayList<KMPShareConfigInfo>) -> Unit)

    /**
     * Keyed only by an optional entry, with no template id or source.
     */
    fun loadPostIncentiveConfig(entry: Int?, callback: (ArrayList<KMPShareConfigInfo>) -> Unit)

    fun hasUserLogin(): Boolean

    val exportShareDependency: IKMPExportShareDependency

    /**
     * The return type is nullable, so a caller must handle the case where no transcode params are
     * produced for this source.
     */
    fun createShareTranscodeTotalParams(sourcePath: String, sourceWidth: Int, sourceHeight: Int, from: String, exportId: String?): KMPTotalExportShareParams?

    fun createUploadTask(taskModel: KMPShareTaskModel): IKMPShareUploadDelegate

    fun createSilentUploadTask(taskModel: KMPShareTaskModel, interactorId: String, analyticsProperties: KMPExportShareAnalyticsProperties): IKMPShareSilentUploadDelegate

    /**
     * Unlike createSilentUploadTask, this also receives an export task model alongside the base
     * share task model.
     */
    fun createSilentUploadDecodeTask(transcodeTaskModel: KMPExportTaskModel, baseShareTaskModel: KMPShareTaskModel, interactorId: String, analyticsProperties: KMPExportShareAnalyticsProperties): IKMPShareSilentUploadDelegate

    fun createExportTask(taskModel: KMPExportTaskModel): IKMPSingleExportDelegate

    /**
     * Suspends until the action ends; the outcome is a KMPShareResult, which can be success,
     * failure, cancellation or a silent abort.
     */
    suspend fun openApp(platformId: String, shareParams: KMPShareTaskModel, needUploadToCommunity: Boolean, needConfirm: Boolean): KMPShareResult

    suspend fun openSystemAlbum(platformId: String): KMPShareResult

    suspend fun shareThirdPlatformLink(platformId: String, shareParams: KMPShareTaskModel): KMPShareResult

    suspend fun shareThirdPlatformMiniProgram(platformId: String, shareParams: KMPShareTaskModel): KMPShareResult

    suspend fun copyToClipboard(shareParams: KMPShareTaskModel): KMPShareResult

    suspend fun openDouyinPanoShareDialog(shareParams: KMPShareTaskModel): KMPShareResult

    suspend fun shareInstaLink(shareParams: KMPShareTaskModel): KMPShareResult

    /**
     * isJump is the only argument that shareThirdPlatformResource lacks.
     */
    suspend fun shareSystemResource(
        platformId: String,
        shareParams: KMPShareTaskModel,
        isJump: Boolean
    ): KMPShareResult

    suspend fun shareThirdPlatformResource(
        platformId: String,
        shareParams: KMPShareTaskModel
    ): KMPShareResult

    /**
     * The host's key-value store; the share view model keeps recent platforms, their weights and
     * the silent-upload tips switch in it.
     */
    val sharedPreferenceDelegate: KMPISharedPreferenceDelegate

    fun reportEvent(eventName: String, params: Map<String, Any>)

    fun isPlatformInstalled(platformId: String): Boolean

    /**
     * Both switches are plain no-argument Boolean queries answered by the host.
     */
    fun sortByRecentSharedPlatformsEnable(): Boolean

    fun showRewardBannerEnable(): Boolean
}
