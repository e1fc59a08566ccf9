/*
 * Supplies the edit SDK with the host-side values it asks for through IINSEditDependency: storage
 * folders, filter lookups, analysis-task factories, repositories and feature switches. Folder
 * paths are built from InstaFileManager's editor cache and file directories, and most other hooks
 * return fixed values such as false, null, empty collections or the interface's own default. Every
 * analysis task handed out is an EmptyIAnalyzeTask, which reports code -1 with no result as soon
 * as it is run. The two film-filter keys are shared by the default-edit-data lookup and the grain
 * badge lookup, so both react to the same filter names. Only getLogoInfo reaches the
 * PlatformLoader, and the auto-memory repository is one object kept for the life of each instance.
 */
package com.melsatra.sdk.media.dependency

import com.melsatra.inskmp.business.aitag.model.KMPAITagAnalyzeResult
import com.melsatra.inskmp.business.dashBoard.data.model.IDashboardRepository
import com.melsatra.inskmp.business.dashBoard.data.model.coros.CorosDetailData
import com.melsatra.inskmp.business.dashBoard.data.model.huawei.HuaweiDetailData
import com.melsatra.inskmp.business.dashBoard.data.model.localImport.LocalImportDetailData
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample
import com.melsatra.inskmp.business.dashBoard.data.model.pcc.PisciseaSample
import com.melsatra.inskmp.business.dashBoard.data.model.strava.StravaRealData
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardConfig
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.recall.cover.apei.ApeiTrackProtoParser
import com.melsatra.inskmp.business.recall.repository.AutoMemoryRepository
import com.melsatra.inskmp.business.recall.repository.IAutoMemoryRepository
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult
import com.melsatra.inskmp.business.task.hybridedit.PreAnalyzeTaskParams
import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.KMPDecorationType
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.AudioTrackDelayDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.IPovCacheManager
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.bullettimetailor.task.BulletTimeTailorTaskResult
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.HighLightType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.task.KMPHighlightDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.task.MarkPointDetectResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.task.PureShotAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtype.task.StabTypeDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.provider.IWhiteListProvider
import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.performance.reporter.IEditPerformanceReporter
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.task.AnalyzeTaskResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.task.IAnalyzeTaskCreator
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import com.melsatra.inskmp.editsdk.utils.TextDataManager.TextTableInfo
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.asset.bmg.IKMPTimeMapperData
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.network.cloud.IINSEditCloudDependency
import com.melsatra.inskmp.usb.IINSEditUsbDependency
import com.melsatra.inskmp.workkit.IINSEditWorkDependency
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo
import com.melsatra.sdk.common.assets.assetsReadText
import com.melsatra.sdk.common.file.InstaFileManager
import com.melsatra.sdk.common.kotlin.formatMilliTimestamp
import com.melsatra.sdk.media.platform.PlatformLoader
import com.melsatra.sdk.media.platform.apeiTrackProtoParser

/**
 * The loader is read only by getLogoInfo; every other answer comes from InstaFileManager, fixed
 * values or interface defaults.
 */
class IINSEditDependencyImpl(private val loader: PlatformLoader) : IINSEditDependency {
    /**
     * 胶片滤镜指定文件夹的key
     */
    val RETRO_FILTER_EXTERNAL_POSITIVE_FILM_KEY = "external_Positive_Film"
    /**
     * Both keys are compared as exact, case-sensitive strings: against "external_" plus the
     * caller's name in getStyleFilterToDefaultEditData, and against StyleFilter.key in
     * getGrainFilterData, so renaming one changes both lookups.
     */
    val RETRO_FILTER_EXTERNAL_NEGATIVE_FILM_2_KEY = "external_Negative_Film_2"

    override fun getAIWaterMeisheEffectPackageUUid(): String {
        return ""
    }

    /**
     * workName is ignored, so every work shares the same folder, which is getCacheFolder() plus
     * "/work".
     */
    override fun getWorkOptimizedFileFolder(workName: String): String {
        return "${InstaFileManager.editorCacheDir()}/work"
    }

    /**
     * The other cache paths embed the same editorCacheDir value through string templates, so they
     * all resolve to children of the folder returned here.
     */
    override fun getCacheFolder(): String {
        return InstaFileManager.editorCacheDir().toString()
    }

    /**
     * Data and file folders sit under editorFileDir rather than the cache directory, so they are
     * kept apart from the cache paths.
     */
    override fun getDataFolder(): String {
        return "${InstaFileManager.editorFileDir()}/data"
    }

    override fun getFilesDirPath(): String {
        return "${InstaFileManager.editorFileDir()}/file"
    }

    /**
     * Returning null means no POV cache manager is provided to the SDK.
     */
    override fun getIPovCacheManager(): IPovCacheManager? {
        return null
    }

    /**
     * Defers to the interface's default; the same pass-through is used for user id, device id, the
     * AI-tag load with a source, the fps and pure-shot checks, and the lens strategy.
     */
    override fun getPerfReporter(): IEditPerformanceReporter? {
        return super.getPerfReporter()
    }

    override fun getPreviewBlockDenoiseFilePath(): String {
        return "${InstaFileManager.editorCacheDir()}/denoise"
    }

    /**
     * Example: "Positive_Film" becomes "external_Positive_Film", which matches a key, so the call
     * returns getStyleFilterByName("LutFile_external_Positive_Film"). "positive_film" does not
     * match because the comparison is case-sensitive.
     */
    override fun getStyleFilterToDefaultEditData(externalFilter: String): StyleFilter? {
        val filterName = "external_" + externalFilter
        if (filterName in setOf(RETRO_FILTER_EXTERNAL_POSITIVE_FILM_KEY, RETRO_FILTER_EXTERNAL_NEGATIVE_FILM_2_KEY)) {
            // getStyleFilterByName ignores its argument and returns StyleFilterOriginal.getInstance(),
            // so a match yields the original filter.
            return getStyleFilterByName("LutFile_$filterName")
        }
        // Unlike getStyleFilterByName, a name outside the two film keys gives null, so callers can
        // tell that no default edit data applies.
        return null
    }

    override fun getWatermarkPath(watermarkParams: WatermarkParams): String? {
        return null
    }

    override fun isCloudWideSubscribeLimitMode(work: IPairWorkV2?): Boolean {
        return false
    }

    override fun getCurrentUserId(): Int? {
        return super.getCurrentUserId()
    }

    override fun getDeviceId(): String? {
        return super.getDeviceId()
    }

    /**
     * The underwater, highlight and proposal folders all live under the editor cache directory.
     */
    override fun getConfigUnderwaterFilterPath(): String {
        return "${InstaFileManager.editorCacheDir()}/underwaterFilter"
    }

    override fun getHighlightFilterProposalCachePath(
        workName: String,
        targetId: Int
    ): String {
        // workName and targetId are ignored, so every work and target share one highlight-filter
        // folder.
        return "${InstaFileManager.editorCacheDir()}/highlightFilter"
    }

    override fun getProposalCacheFolderRootPath(): String {
        return "${InstaFileManager.editorCacheDir()}/proposalCache"
    }

    /**
     * An empty list means no style filters are offered for selection; the LUT and tiny-program
     * lists below are empty in the same way.
     */
    override fun getSupportedStyleFilterList(): List<StyleFilter> {
        return listOf()
    }

    /**
     * Any name, null included, yields the same StyleFilterOriginal instance.
     */
    override fun getStyleFilterByName(name: String?): StyleFilter {
        return StyleFilterOriginal.getInstance()
    }

    override fun getSupportedLutFilterList(): List<LutFilter> {
        return listOf()
    }

    override fun getSupportedTinyProgramStyleFilterList(): List<StyleFilter> {
        return listOf()
    }

    /**
     * Any name yields the same LutFilterOriginal instance, mirroring getStyleFilterByName.
     */
    override fun getLutFilterByName(name: String): LutFilter {
        return LutFilterOriginal.getInstance()
    }

    override fun readStyleFilterPath(path: String): ByteArray? {
        return null
    }

    override fun readTableJsonData(tableInfo: TextTableInfo, path: String): String {
        // tableInfo is ignored and path is resolved under the "insta/config/fov/" assets folder.
        // fold keeps the read text in its first branch and turns the other outcome into an empty
        // string, so a failed read does not throw here.
        return assetsReadText("insta/config/fov/$path").fold({it}, {""})
    }

    /**
     * Returns false for every archive, and nothing is extracted.
     */
    override fun unzipArchiveToDirectory(zipFilePath: String, destinationPath: String): Boolean {
        return false
    }

    /**
     * A new anonymous creator is built on each call. Every create method ignores its arguments and
     * returns a fresh EmptyIAnalyzeTask whose type argument is inferred from the declared return
     * type.
     */
    override fun getAnalyzeTaskCreator(): IAnalyzeTaskCreator {
        return object : IAnalyzeTaskCreator {
            override fun createAIForwardAnalyzeTaskBy(
                clipMetadata: IClipEditMetaData,
                params: KMPClipStreamParams,
                range: Section?
            ): IAnalyzeTask<KMPAIForwardPovResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createAIProtagonistAnalyzeTaskBy(
                clipMetadata: IClipEditMetaData,
                params: KMPClipStreamParams,
                range: Section?
            ): IAnalyzeTask<KMPAIProtagonistPovResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createVirtualGimbalAnalyzeTaskBy(
                clipMetadata: IClipEditMetaData,
                params: KMPClipStreamParams
            ): IAnalyzeTask<KMPVirtualGimbalPovResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createAPEIAnalyzeTaskBy(
                clipMetadata: IClipEditMetaData,
                params: KMPClipStreamParams,
                viewAspects: List<ViewAspect>,
                range: Section?,
                updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?
            ): IAnalyzeTask<KMPAPEIPovResult> {
                // updateApeiPushFrameCallback is never called, because the returned task produces
                // no frames.
                return EmptyIAnalyzeTask()
            }

            override fun createCoolingShellDetectTask(
                work: IPairWorkV2,
                curOffsetType: OffsetType
            ): IAnalyzeTask<CoolingShellDetectAnalyzeResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createProtectOffsetDetectTask(
                work: IPairWorkV2,
                curOffsetType: OffsetType,
                skipAutoOffsetCheck: Boolean
            ): IAnalyzeTask<ProtectOffsetAnalyzeResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createG01DetectTask(work: IPairWorkV2): IAnalyzeTask<G01DetectAnalyzeResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createHDRDetectTask(
                work: IPairWorkV2,
                clipStreamParams: KMPClipStreamParams,
                hdrPath: String
            ): IAnalyzeTask<HDRAnalyzeResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createBulletTimeTailorDetectTask(work: IPairWorkV2): IAnalyzeTask<BulletTimeTailorTaskResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createStabTypeDetectTask(
                work: IPairWorkV2,
                aiStream: KMPClipStreamParams
            ): IAnalyzeTask<StabTypeDetectAnalyzeResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createHighlightDetectTask(
                work: IPairWorkV2,
                aiStream: KMPClipStreamParams,
                highLightType: HighLightType
            ): IAnalyzeTask<KMPHighlightDetectAnalyzeResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createMarkPointDetectTask(work: IPairWorkV2): IAnalyzeTask<MarkPointDetectResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createAudioMixDelayDetectTask(
                work: IPairWorkV2,
                editor: IKMPAudioTrackMixEditor
            ): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult> {
                // The audio editor passed in is not touched, so no delay is detected or applied.
                return EmptyIAnalyzeTask()
            }

            override fun createCameraFacingTask(
                work: IPairWorkV2,
                aiStream: KMPClipStreamParams
            ): IAnalyzeTask<CameraFacingData> {
                return EmptyIAnalyzeTask()
            }

            override fun createApeiViewFrameAnalyzeTask(
                clipMetadata: IClipEditMetaData,
                work: IPairWorkV2,
                aiStream: KMPClipStreamParams,
                thumbnailStreamParams: KMPThumbnailImageParams
            ): IAnalyzeTask<ApeiViewFrameAnalyzeResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createAITagAnalyzeTask(
                work: IPairWorkV2,
                source: String
            ): IAnalyzeTask<KMPAITagAnalyzeResult> {
                return EmptyIAnalyzeTask()
            }

            override fun createHybridEditTask(
                inputParams: PreAnalyzeTaskParams,
                sessionId: String
            ): IAnalyzeTask<AnalyzeTaskResult<HybridEditSuccessResult>> {
                // Although the declared result is an AnalyzeTaskResult, the task delivers the pair
                // (-1, null), never an AnalyzeTaskResult object.
                return EmptyIAnalyzeTask()
            }

            override fun createPrepareAPEIV2DataTask(
                clipInfo: HybridEditClipInfo,
                dependency: IHybridEditClipDependency
            ): IAnalyzeTask<IKMPAIPovResult> {
                // The hybrid-edit clip dependency is not used, so APEI V2 data is never prepared.
                return EmptyIAnalyzeTask()
            }
        }
    }

    override val recordCallbackCreator: IRecordCallbackCreator get() {
        // The edit SDK's own creator, a new one per call: each clip's editors init it with their
        // clip, so saved states become record callbacks for that clip.
        return KMPRecordCallbackCreator()
    }

    /**
     * Returns a new INSEditWorkDependencyImpl on each call, so callers do not share one instance.
     */
    override fun getWorkDependency(): IINSEditWorkDependency {
        return INSEditWorkDependencyImpl()
    }

    override fun getUsbDependency(): IINSEditUsbDependency {
        // Builds a new object on each call, and its prefix is the same fixed string every time.
        return object : IINSEditUsbDependency {
            override fun getUsbPrefix(): String {
                return "http://127.0.0.1:17777"
            }
        }
    }

    /**
     * The flag is discarded, so a later readStoryUseLrvStream still returns false even after true
     * is saved.
     */
    override fun saveStoryUseLrvStream(isUseLrvStream: Boolean) {
    }

    override fun readStoryUseLrvStream(): Boolean {
        return false
    }

    override fun enableBlockDenoiseV2(): Boolean {
        return false
    }

    /**
     * A width of 0 goes with enableBlockDenoiseV2 returning false.
     */
    override fun getBlockDenoiseRenderWidth(): Int {
        return 0
    }

    @Deprecated("Work no longer generates business keys; this callback is transitional.")
    override fun getIdenticalKey(work: IWorkV2): String {
        // Cloud works are keyed by media id, with "LRV_" added for LRV works. Example: mediaId
        // "abc" gives "abc", or "LRV_abc" for an LRV work, and a null mediaId gives "" or "LRV_".
        return if (WorkLocation.fromValue(work.workLocation) == WorkLocation.Cloud) {
            val mediaId = work.mediaId.orEmpty()
            if (work.isLrv()) "LRV_$mediaId" else mediaId
        } else {
            // 相册作品需要参与key生成的字段
            (work.urlsForPlay ?: arrayOf()).contentToString() +
                    work.getLogoType() +
                    work.isRemovePurpleBoundary() +
                    work.getStabType() +
                    work.isEulerEnabled() +
                    work.mediaOffset +
                    work.getOriginalOffset() +
                    work.getLutFilter()?.filterName +
                    work.getStyleFilter()?.filterName +
                    work.getStyleFilterIntensity() +
                    work.getBeautyFilterLevel()
        }
    }

    /**
     * No path is treated as FMG.
     */
    override fun checkIsFmg(path: String): Boolean {
        return false
    }

    /**
     * No time-mapper data is decoded from the buffer.
     */
    override fun loadTimeMapperDataByNativeBuffer(nativeBuffer: NativeBuffer): IKMPTimeMapperData? {
        return null
    }

    override fun isAudioAmbisonicsDebugOn(): Boolean {
        return false
    }

    /**
     * work and isPhoto are ignored, and no default watermark rect calculator is supplied.
     */
    override fun getWatermarkRectCalculatorImplDefault(
        work: IPairWorkV2?,
        isPhoto: Boolean
    ): IWatermarkRectCalculator? {
        return null
    }

    /**
     * Returns true, unlike the other feature flags here.
     */
    override fun checkMainThreadLoadIO(): Boolean {
        return true
    }

    override fun getLogoInfo(work: IPairWorkV2): LogoInfo? {
        // Precondition: work must also implement IWorkV2; any other IPairWorkV2 makes this cast
        // throw ClassCastException before the loader is reached.
        return loader.getLogoInfo(work as IWorkV2)
    }
    /**
     * The returned asset-info map is always empty.
     */
    override fun generateAssetInfo(work: IPairWorkV2): Map<String, Any?> {
        return mapOf()
    }

    override fun getGrainFilterData(
        styleFilter: StyleFilter?,
        creationTime: Long
    ): GrainFilterData? {
        // 胶片滤镜才返回角标数据，日期角标取作品创建时间
        val defaultFilm = styleFilter?.key?.let {
            // styleFilter or its key being null skips the let block, so the result is null. The
            // key set is built again on every call.
            if (it in setOf(
                    RETRO_FILTER_EXTERNAL_POSITIVE_FILM_KEY,
                    RETRO_FILTER_EXTERNAL_NEGATIVE_FILM_2_KEY
                )
            ) {
                // Example: a film key with creationTime 0 gives isNumberEnabled false, yet
                // timestamp is still formatted from 0 with the "yy.MM.dd" pattern. Any non-zero
                // time enables the number.
                GrainFilterData(
                    isEnabled = true,
                    isNumberEnabled = creationTime != 0L,
                    timestamp = creationTime.formatMilliTimestamp("yy.MM.dd"),
                    assetPath = ""
                )
            } else {
                null
            }
        }
        return defaultFilm
    }

    /**
     * The same EMPTY value is returned for every filter, null included.
     */
    override fun getFloralBorderBusinessDataByFilter(styleFilter: StyleFilter?): FloralBorderFilterData {
        return FloralBorderFilterData.EMPTY
    }

    override fun isDashBoardH5DebugEnable(): Boolean {
        return false
    }

    override fun isWatermarkEnabled(): Boolean {
        return false
    }

    override fun isCloudBenefitValid(): Boolean {
        return false
    }

    override fun supportLivePhotoExport(): Boolean {
        return false
    }

    /**
     * A new provider is built on each call, and all five checks return false whatever bit depth,
     * width or height is passed.
     */
    override fun getWhiteListProvider(): IWhiteListProvider {
        return object : IWhiteListProvider{
            override fun enableBMG3072SquareVideo(): Boolean {
                return false
            }

            override fun enableBMGX4Lens5k60Fps(): Boolean {
                return false
            }

            override fun enableBMGX4Lens8k(bitDepth: Int): Boolean {
                return false
            }

            override fun enableBMGX4Lens11k(): Boolean {
                return false
            }

            override fun enableExport4K(bitDepth: Int, width: Int, height: Int): Boolean {
                return false
            }
        }
    }

    override fun is29mpPanoPhotoSupportEdit(): Boolean {
        return false
    }

    /**
     * Events are dropped, and nothing is sent or stored.
     */
    override fun reportEvent(eventName: String, params: Map<String, Any?>) {
    }

    override fun loadAITagDBResult(work: IPairWorkV2, source: String): Pair<Int, KMPAITagAnalyzeResult?> {
        return super.loadAITagDBResult(work, source)
    }

    /**
     * Results are not persisted, so the single-argument loadAITagDBResult below keeps returning
     * (-9999, null) after a save.
     */
    override fun saveAITagDBResult(
        work: IPairWorkV2,
        result: KMPAITagAnalyzeResult,
    ) {
    }

    override fun getEnablePrintStreamParams(): Boolean = false

    /**
     * Created once with the dependency, so every caller of getIAutoMemoryRepository shares this
     * same repository object.
     */
    private val autoMemoryRepository = AutoMemoryRepository()

    override fun getIAutoMemoryRepository(): IAutoMemoryRepository {
        return autoMemoryRepository
    }

    override fun isDolbyFilterSupport(): Boolean {
        return false
    }

    /**
     * Hands back the apeiTrackProtoParser property from the platform package rather than building
     * a parser here.
     */
    override fun getApeiTrackProtoParser(): ApeiTrackProtoParser = apeiTrackProtoParser

    override fun getDashBoardRepository(): IDashboardRepository {
        // Every loader returns -1 with empty data, and isLocalDataExist is false for every work and type.
        // The dashboard therefore always behaves as if no activity data is stored.
        return object : IDashboardRepository {
            /**
             * A new repository object is built on each getDashBoardRepository call.
             */
            override fun loadStravaActivityDataFromLocalStorage(workName: String): Pair<Int, List<StravaRealData>> {
                return Pair(-1, emptyList())
            }

            override fun isLocalDataExist(
                work: IPairWorkV2,
                dashBoardType: DashBoardType
            ): Boolean {
                return false
            }

            override fun loadIGPSportActivityDataFromLocalStorage(
                workName: String,
                useIGPSportCN: Boolean
            ): Pair<Int, List<NormalSample>> {
                return Pair(-1, emptyList())
            }

            override fun loadGarminActivityDataFromLocalStorage(
                workName: String,
                useGarminCN: Boolean
            ): Pair<Int, List<NormalSample>> {
                return Pair(-1, emptyList())
            }

            override fun loadPccActivityDataFromLocalStorage(workName: String): Pair<Int, List<PisciseaSample>> {
                return Pair(-1, emptyList())
            }

            override fun loadPhoneGpsDataFromLocalStorage(workName: String): Pair<Int, List<ByteArray>> {
                return Pair(-1, emptyList())
            }

            override fun loadLocalImportDataFromLocalStorage(workName: String): Pair<Int, LocalImportDetailData> {
                // The data slot holds a LocalImportDetailData wrapping an empty list, because this
                // loader's declared type is not a list.
                return Pair(-1, LocalImportDetailData(emptyList()))
            }

            override fun loadCorosActivityDataFromLocalStorage(workName: String): Pair<Int, List<CorosDetailData>> {
                return Pair(-1, emptyList())
            }

            override fun loadMageneActivityDataFromLocalStorage(
                workName: String,
                isMageneCN: Boolean
            ): Pair<Int, List<NormalSample>> {
                return Pair(-1, emptyList())
            }

            override fun loadHuaweiActivityDataFromLocalStorage(workName: String): Pair<Int, List<HuaweiDetailData>> {
                return Pair(-1, emptyList())
            }

            override fun loadSuuntoActivityDataFromLocalStorage(
                workName: String,
                isChinaRegion: Boolean
            ): Pair<Int, List<NormalSample>> {
                return Pair(-1, emptyList())
            }
        }
    }

    /**
     * A new decoration is built on each call; it uses no web view and refuses export for any
     * combination of the two flags.
     */
    override fun getDashBoardViewDecoration(dashBoardConfig: DashBoardConfig): IKMPViewDecoration {
        return object : IKMPViewDecoration {
            override val decorationType = KMPDecorationType.DASHBOARD

            /**
             * The key comes from the config's hashCode, so two configs with equal hash codes share
             * one key and any change that alters the hash gives a new key.
             */
            override val identicalKey: String = dashBoardConfig.hashCode().toString()

            override val isUseWebView = false

            override fun supportExport(exportAsPano: Boolean, exportAsThumbnail: Boolean): Boolean = false
        }
    }

    /**
     * This and the four other dashboard H5 path getters all return an empty string.
     */
    override fun getDashBoardMaskH5PathNormal(): String {
        return ""
    }

    override fun getDashBoardControllerH5PathNormal(): String {
        return ""
    }

    override fun getDashBoardH5PublicPathNormal(): String {
        return ""
    }

    override fun getDashBoardMaskH5PathTBOX(): String {
        return ""
    }

    override fun getDashBoardControllerH5PathTBOX(): String {
        return ""
    }

    override fun isEnableVoiceEnhanceModelDebugDefault(): Boolean {
        return false
    }

    override fun isEnableAIDenoiseWindModelDebugDefault(): Boolean {
        return false
    }

    /**
     * work is ignored, so every work uses the same thumbnail folder under the editor cache
     * directory.
     */
    override fun getThumbnailRootPath(work: IPairWorkV2): String {
        return "${InstaFileManager.editorCacheDir()}/thumbnail"
    }

    override fun getCloudDependency(): IINSEditCloudDependency {
        TODO("Not yet implemented")
    }

    override fun useFileExceptFpsFromDeviceConfig(device: String?): Boolean? {
        return super.useFileExceptFpsFromDeviceConfig(device)
    }

    override fun isPureShotMachineSupported(work: IPairWorkV2, default: Boolean): Boolean {
        return super.isPureShotMachineSupported(work, default)
    }

    /**
     * A fixed language code is returned, whatever the device locale.
     */
    override fun getCurrentLanguage(): String {
        return "zh"
    }

    override fun isDashBoardUseNewUI(): Boolean {
        return false
    }

    /**
     * Returns false for every key and ignores defaultValue, so callers receive a Boolean even when
     * they pass a default of another type.
     */
    override fun getAbConfig(key: String, defaultValue: Any?): Any {
        return false
    }

    /**
     * The work's duration in milliseconds is converted to Double, for example 1500 to 1500.0.
     * needAccurateDuration is ignored, so both modes give the same value.
     */
    override fun getMediaDuration(
        clipEditMetaData: IClipEditMetaData,
        needAccurateDuration: Boolean,
    ): Double {
        return clipEditMetaData.work.getDurationInMs().toDouble()
    }

    override fun isSupportGlobalApply(): Boolean = false

    /**
     * Uses code -9999, which differs from the -1 that the empty tasks and dashboard loaders
     * report.
     */
    override fun loadAITagDBResult(work: IPairWorkV2): Pair<Int, KMPAITagAnalyzeResult?> = Pair(-9999, null)

    override fun getClipWorkInfo(work: IPairWorkV2): ClipWorkInfo? = null

    /**
     * No switch key has a value, so callers see null for every key.
     */
    override fun getValueOfSwitchKey(switchKey: String): Any? = null

    override fun getLensTypeStrategyFromDeviceConfig(cameraType: String): Int? =
        super.getLensTypeStrategyFromDeviceConfig(cameraType)

    override fun getBytedLicenseResult(): Boolean {
        return false
    }

    override fun isSerialInBindNfcList(serial: String): Boolean {
        return false
    }

    /**
     * No car record is returned for either the front or the rear lens.
     */
    override fun getCarRecord(
        work: IPairWorkV2,
        isFront: Boolean
    ): Pair<RecordSectionEditBean?, IRecord?>? {
        return null
    }

    /**
     * Works with any result type T, so one class serves every create method in the task creator
     * above.
     */
    class EmptyIAnalyzeTask<T : IAnalyzeResult> : IAnalyzeTask<T> {
        override fun run(
            progressCallback: ((Double) -> Unit)?,
            isNeedSwitchThread: Boolean,
            resultCallback: (Pair<Int, T?>) -> Unit
        ) {
            // The callback fires synchronously before run returns, on the caller's thread whatever
            // isNeedSwitchThread says. progressCallback is never invoked, so callers see no
            // progress before the (-1, null) result.
            resultCallback.invoke(Pair(-1, null))
        }

        /**
         * Calling cancel, pause or resume before or after run has no effect, because run has
         * already finished by the time it returns.
         */
        override fun cancel() {
        }

        override fun pause() {
        }

        override fun resume() {
        }
    }
}
