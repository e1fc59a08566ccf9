/*
 * Declares everything the edit SDK asks of its host app: device and user info, cache and data
 * folders, style, LUT and grain filters, watermarks, feature and A/B switches, dashboard H5 paths,
 * work metadata, AI tag storage and media helpers. The host implements it and hands it to
 * INSKMPEditSDKMgr.init, which keeps it as the SDK-wide dependency. Most members are abstract, so
 * a host must implement them. A few have defaults that return fixed values or delegate to another
 * member, and a host may leave those alone.
 */
package com.melsatra.inskmp.editsdk.manager

import com.melsatra.inskmp.business.aitag.model.KMPAITagAnalyzeResult
import com.melsatra.inskmp.business.dashBoard.data.model.IDashboardRepository
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardConfig
import com.melsatra.inskmp.business.recall.cover.apei.ApeiTrackProtoParser
import com.melsatra.inskmp.business.recall.repository.IAutoMemoryRepository
import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.IPovCacheManager
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.provider.IWhiteListProvider
import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.performance.reporter.IEditPerformanceReporter
import com.melsatra.inskmp.editsdk.task.IAnalyzeTaskCreator
import com.melsatra.inskmp.editsdk.utils.TextDataManager.TextTableInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.asset.bmg.IKMPTimeMapperData
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.network.cloud.IINSEditCloudDependency
import com.melsatra.inskmp.usb.IINSEditUsbDependency
import com.melsatra.inskmp.workkit.IINSEditWorkDependency
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo

interface IINSEditDependency {

    /**
     * The default returns an empty string, not null, so a host that does not override this still
     * gives callers a non-null value.
     */
    fun getDeviceId(): String? {
        return ""
    }

    fun checkMainThreadLoadIO(): Boolean

    fun getWorkDependency(): IINSEditWorkDependency

    fun getCloudDependency(): IINSEditCloudDependency

    fun getUsbDependency(): IINSEditUsbDependency

    fun isCloudBenefitValid(): Boolean

    /**
     * The work may be null, so implementations must decide the limit mode without a work.
     */
    fun isCloudWideSubscribeLimitMode(work: IPairWorkV2?): Boolean

    fun getCacheFolder(): String

    fun getDataFolder(): String

    @Deprecated("Work no longer generates business keys; this callback is transitional.")
    fun getIdenticalKey(work: IWorkV2): String

    fun getCurrentLanguage(): String

    fun getPreviewBlockDenoiseFilePath(): String

    fun getBlockDenoiseRenderWidth(): Int

    fun enableBlockDenoiseV2(): Boolean

    fun saveStoryUseLrvStream(isUseLrvStream: Boolean)

    fun readStoryUseLrvStream(): Boolean

    fun supportLivePhotoExport(): Boolean

    /**
     * The result is untyped and may be null, so each caller must cast it to the type that its
     * switch key holds.
     */
    fun getValueOfSwitchKey(switchKey: String): Any?

    fun reportEvent(eventName: String, params: Map<String, Any?> = mapOf())

    fun readTableJsonData(tableInfo: TextTableInfo, path: String): String

    /**
     * The bytes are nullable, so callers must handle a null result before using them.
     */
    fun readStyleFilterPath(path: String): ByteArray?

    fun getStyleFilterByName(name: String?): StyleFilter

    /**
     * Unlike getStyleFilterByName, this may return null, so callers need their own fallback.
     */
    fun getStyleFilterToDefaultEditData(externalFilter: String): StyleFilter?

    fun getSupportedStyleFilterList(): List<StyleFilter>

    fun getSupportedTinyProgramStyleFilterList(): List<StyleFilter>

    fun getSupportedLutFilterList(): List<LutFilter>

    fun getLutFilterByName(name: String): LutFilter

    /**
     * The watermark path is nullable, so callers must handle the case where no path comes back for
     * the given parameters.
     */
    fun getWatermarkPath(
        watermarkParams: WatermarkParams
    ): String?

    fun getAIWaterMeisheEffectPackageUUid(): String

    fun isWatermarkEnabled(): Boolean

    fun unzipArchiveToDirectory(zipFilePath: String, destinationPath: String): Boolean

    fun getBytedLicenseResult(): Boolean

    fun getAnalyzeTaskCreator(): IAnalyzeTaskCreator

    /**
     * This is a property rather than a function, so implementers supply it as a val or a getter.
     */
    val recordCallbackCreator: IRecordCallbackCreator

    fun getLogoInfo(work: IPairWorkV2): LogoInfo?

    fun getFloralBorderBusinessDataByFilter(styleFilter: StyleFilter?): FloralBorderFilterData

    fun isDolbyFilterSupport(): Boolean

    fun getConfigUnderwaterFilterPath(): String

    fun getThumbnailRootPath(work: IPairWorkV2): String

    fun getIPovCacheManager(): IPovCacheManager?

    fun isAudioAmbisonicsDebugOn(): Boolean

    /**
     * Without an override, this returns null, the same value used for an unknown user.
     */
    fun getCurrentUserId(): Int? {
        return null
    }

    /**
     * The default ignores both arguments and returns false for every work. A host must override it
     * to enable pure-shot support, and requireRaw defaults to true for callers that omit it.
     */
    fun isPureShotMachineSupported(work: IPairWorkV2, requireRaw: Boolean = true): Boolean {
        return false
    }

    fun isDashBoardH5DebugEnable(): Boolean

    fun isDashBoardUseNewUI(): Boolean

    fun getFilesDirPath(): String

    fun getApeiTrackProtoParser(): ApeiTrackProtoParser

    fun getDashBoardControllerH5PathTBOX(): String

    fun getDashBoardControllerH5PathNormal(): String

    fun getDashBoardMaskH5PathTBOX(): String

    fun getDashBoardMaskH5PathNormal(): String

    fun getDashBoardH5PublicPathNormal(): String

    fun getDashBoardViewDecoration(dashBoardConfig: DashBoardConfig): IKMPViewDecoration

    fun is29mpPanoPhotoSupportEdit(): Boolean

    /**
     * The defaultValue parameter is passed through to the host, and the result is untyped, so
     * callers cast it themselves.
     */
    fun getAbConfig(key: String, defaultValue: Any? = null): Any?

    fun getWhiteListProvider(): IWhiteListProvider

    /**
     * Nullability applies at two levels: the whole pair may be null, and so may each of its parts.
     * Callers must check both.
     */
    fun getCarRecord(work: IPairWorkV2, isFront: Boolean): Pair<RecordSectionEditBean?, IRecord?>?

    fun getEnablePrintStreamParams(): Boolean

    fun getClipWorkInfo(work: IPairWorkV2): ClipWorkInfo?

    fun getProposalCacheFolderRootPath(): String

    fun getWorkOptimizedFileFolder(workName: String): String

    fun getHighlightFilterProposalCachePath(workName: String, targetId: Int): String

    fun generateAssetInfo(work: IPairWorkV2): Map<String, Any?>

    fun saveAITagDBResult(work: IPairWorkV2, result: KMPAITagAnalyzeResult)

    /**
     * The result pairs an Int with a nullable analysis result, so a caller can receive the Int
     * even when no result was loaded.
     */
    fun loadAITagDBResult(work: IPairWorkV2): Pair<Int, KMPAITagAnalyzeResult?>

    /**
     * The default ignores samplingMode and delegates to the single-argument overload. Unless a
     * host overrides this, every sampling mode gets the same stored result.
     */
    fun loadAITagDBResult(work: IPairWorkV2, samplingMode: String): Pair<Int, KMPAITagAnalyzeResult?> {
        return loadAITagDBResult(work)
    }

    fun getGrainFilterData(styleFilter: StyleFilter?, creationTime: Long): GrainFilterData?

    fun getIAutoMemoryRepository(): IAutoMemoryRepository

    /**
     * Performance reporting is optional; without an override, this returns null and callers get no
     * reporter.
     */
    fun getPerfReporter(): IEditPerformanceReporter? = null

    /**
     * needAccurateDuration defaults to true for callers that omit it; the result is a Double.
     */
    fun getMediaDuration(clipEditMetaData: IClipEditMetaData, needAccurateDuration: Boolean = true): Double

    fun isSupportGlobalApply(): Boolean

    fun getDashBoardRepository(): IDashboardRepository

    fun loadTimeMapperDataByNativeBuffer(nativeBuffer: NativeBuffer): IKMPTimeMapperData?

    fun getWatermarkRectCalculatorImplDefault(work: IPairWorkV2?, isPhoto: Boolean): IWatermarkRectCalculator?

    fun getLensTypeStrategyFromDeviceConfig(cameraType: String): Int? = null

    /**
     * The result has three states: true, false, or null. Null is also the default, so callers must
     * handle it separately from false.
     */
    fun useFileExceptFpsFromDeviceConfig(cameraType: String?): Boolean? = null

    fun isEnableAIDenoiseWindModelDebugDefault(): Boolean

    fun isEnableVoiceEnhanceModelDebugDefault(): Boolean

    fun isSerialInBindNfcList(serial: String): Boolean

    fun checkIsFmg(path: String): Boolean
}
