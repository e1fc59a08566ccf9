/*
 * Declares the contract for one captured media work: identity, file URLs, stored offsets, embedded
 * extra data, stabilizer construction and many shooting-mode flags, nearly all left abstract for
 * implementations. The default methods give a newest-first natural ordering and fallbacks for
 * derived values. Those fallbacks work by calling other members of the same interface, such as
 * getFirstGpsTimeStamp, getDurationInMs, getCount and isSelfie, so an override of those also
 * changes the defaults. The deprecated no-argument extra-data loaders route into the
 * callback-taking overload, using a default callback fetched from INSKMPEditSDKMgr on each call.
 * Listeners set on the work receive extra-data completion and asset version changes.
 */
package com.melsatra.inskmp.editsdk.work.v2

import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.dashboard.cfmoto.CfMotoData
import com.melsatra.inskmp.editsdk.dashboard.tbox.TBoxData
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.FolderInfo
import com.melsatra.inskmp.editsdk.work.IStabilizerAssetModifier
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.asset.AudioTrackInfo
import com.melsatra.inskmp.editsdk.work.asset.AutoClipParam
import com.melsatra.inskmp.editsdk.work.asset.LoadExtraDataResult
import com.melsatra.inskmp.editsdk.work.asset.QuaternionData
import com.melsatra.inskmp.editsdk.work.asset.WindowCropInfo
import com.melsatra.inskmp.editsdk.work.asset.bmg.MetadataValue
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions
import com.melsatra.inskmp.editsdk.work.asset.data.IdxTimed
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.EmPlaylist
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGPrecomputeStabilization
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGSequenceStabilizer
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGSingleGyroStabilizer
import com.melsatra.inskmp.editsdk.work.data.Gps
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.image.XmpData
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.inskmp.editsdk.work.proxy.CloudProxyInfo
import com.melsatra.inskmp.editsdk.work.type.CameraCoBrand
import com.melsatra.inskmp.editsdk.work.type.CloudVideoType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StabilizingType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.type.StreamType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType

import kotlin.DeprecationLevel
import kotlin.ReplaceWith

/**
 * Implementing Comparable lets collections of works be sorted directly, and compareTo below is the
 * only ordering this contract supplies.
 */
interface IWorkV2 : Comparable<IWorkV2> {

    /**
     * Plain width and height pair, returned by getOriginalResolutionSize.
     */
    data class Size(val width: Int, val height: Int)

    /**
     * Newest creation time first; on equal time the longer name first, then descending by name.
     */
    override fun compareTo(other: IWorkV2): Int {
        /**
         * The receiver and argument are swapped so that the order is descending. For example, this
         * at time 100 and other at time 200 gives 1, so the newer work sorts first.
         */
        val compare = other.creationTime.compareTo(creationTime)
        /**
         * Creation time decides the order alone whenever it differs, and names are compared only
         * for works that have the same creationTime.
         */
        if (compare != 0) {
            return compare
        }
        /**
         * Lengths are compared before text so that names with a shared prefix and numeric suffixes
         * sort by number rather than by character.
         */
        val length = name.length
        val length1 = other.name.length
        if (length != length1) {
            // Again the arguments are swapped. For example, this named IMG_9 (length 5) and other
            // named IMG_10 (length 6) gives 6.compareTo(5) = 1, so IMG_10 comes first.
            return length1.compareTo(length)
        }
        /**
         * Equal-length names fall back to descending lexicographic order. Two works with the same
         * creation time and the same name return 0, so a sorted set using this ordering keeps only
         * one of them.
         */
        return other.name.compareTo(name)
    }

    val name: String

    var subMediaType: Int

    val mediaOffset: String

    val mediaId: String

    @Deprecated("V1 中 getPlayUrl 与 getUrlForParse 语义重复（实现一致）；请使用 getUrlForParse()", ReplaceWith("getUrlForParse()"))
    val playUrl: String

    val urlsForPlay: Array<String>

    val originalUrlsForPlay: Array<String>

    /**
     * used for parsing and other
     */
    val urlForParse: String

    val urls: Array<String>

    /**
     * The URL list for deletion is separate from the play and parse URL lists, so a delete flow
     * should take its paths from here.
     */
    fun getUrlsForDelete(): Array<String>

    val segmentCount: Int

    val offset: String

    val offsetV3: String

    val offsetV6: String

    fun getOriginalOffset(): String

    val serial: String

    var bin3Url: String

    var insDataUrls: Array<String>

    fun getInsDataUrlsForDelete(): Array<String>

    var rawUrls: Array<String>

    fun getRawUrlsForDelete(): Array<String>

    val assetInfo: AssetInfo

    var workMetaData: WorkMetaData

    val loadExtraDataResult: LoadExtraDataResult

    /**
     * Unlike loadExtraDataResult, which covers only the current work, this returns one result for
     * each sub-work.
     */
    fun getLoadExtraDataResultsForAllSubWork(): List<LoadExtraDataResult>

    fun isExtraDataLoaded(): Boolean

    fun setWorkExtraLoad(workExtraLoad: IWorkExtraLoadV2)

    /**
     * Index defaults to 0 when the caller gives none. The method returns an IWorkV2 so that calls
     * can be chained.
     */
    fun setDefaultFile(index: Int = 0): IWorkV2

    fun anchorTargetFile(index: Int): IWorkV2

    @Deprecated(
        "Use loadExtraData(loadExtraDataCallback) instead",
        ReplaceWith("loadExtraData(INSKMPEditSDKMgr.getDependency().getWorkDependency().getDefaultLoadExtraDataCallbackV2())"),
    )
    /**
     * Fetches the default callback from the SDK manager's work dependency at each call and
     * delegates to the overload that takes a callback. That dependency must therefore be set up
     * before this is called.
     */
    fun loadExtraData(): LoadExtraDataResult = loadExtraData(INSKMPEditSDKMgr.getDependency().getWorkDependency().getDefaultLoadExtraDataCallbackV2())

    @Deprecated(
        "Use loadExtraData(loadExtraDataCallback).errorCode instead",
        ReplaceWith("loadExtraData(INSKMPEditSDKMgr.getDependency().getWorkDependency().getDefaultLoadExtraDataCallbackV2()).errorCode"),
    )
    /**
     * Uses the same delegation as the deprecated loadExtraData but keeps only errorCode and drops
     * the rest of the LoadExtraDataResult.
     */
    fun loadExtraDataForResultCode(): Int = loadExtraData(INSKMPEditSDKMgr.getDependency().getWorkDependency().getDefaultLoadExtraDataCallbackV2()).errorCode

    /**
     * The callback parameter is nullable, so callers may pass no callback at all.
     */
    fun loadExtraData(loadExtraDataCallback: ILoadExtraDataCallbackV2?): LoadExtraDataResult

    fun prepareCloud1MbpsExtraData()

    /**
     * Lets a caller build a precomputed stabilizer with an optional low-resolution asset, an
     * exposure offset and an asset modifier. Any of these may be null.
     */
    fun getPrecomputeStabilizer(
        loadBySegment: Boolean,
        exposureTimeOffsetMs: Float?,
        lrvVideoAsset: Asset?,
        stabilizerAssetModifier: IStabilizerAssetModifier?,
    ): BMGPrecomputeStabilization

    fun getSingleGyroModeStabilizer(stabType: Int): BMGSequenceStabilizer

    /**
     * Both arguments default to null, so the method can be called with no arguments at all to
     * parse the current index.
     */
    fun parseExtraDataForCurrentIndex(
        assetForParse: Any? = null,
        assetParseOptions: Int? = null,
    ): Boolean

    fun getSingleStabilizer(
        stabilizerAssetModifier: IStabilizerAssetModifier?,
        stabType: Int,
    ): BMGSingleGyroStabilizer

    /**
     * Two optional buffer paths and an optional native buffer are accepted alongside the segment
     * flag. Each of them is nullable.
     */
    fun getSequenceStabilizer(
        loadBySegment: Boolean,
        bufferPath: String?,
        bufferPath2: String?,
        bulletTimeBuffer: NativeBuffer?,
        exposureTimeOffsetMs: Float?,
        stabilizerAssetModifier: IStabilizerAssetModifier?,
    ): BMGSequenceStabilizer

    /**
     * Produces offset data converted according to the given options. realOriginalOffset instead
     * exposes the offset data without a caller-chosen conversion.
     */
    fun getConvertOffsetData(convertOptions: OffsetConvertOptions): OffsetData

    val realOriginalOffset: OffsetData

    var workLocation: String

    var workUsage: String

    fun setIsValid(isValid: Boolean)

    /**
     * Software encoding is assumed off unless the caller passes true.
     */
    fun isSupportBt709(isUseSoftwareEncode: Boolean = false): Boolean

    val emPlaylists: Array<EmPlaylist>
    val extraDataTimeFactor: Double

    fun inputGyroBySegment(): Boolean

    fun useEmPlayList(): Boolean

    fun containsBasicExtraData(): Boolean

    /**
     * copyExtraMetaData returns the extra metadata as an asset object, while
     * copyExtraMetaDataBytes returns it as a raw byte array.
     */
    fun copyExtraMetaData(): ExtraInfoAsset
    fun copyExtraMetaDataBytes(): ByteArray
    fun createEmFile(): Boolean
    fun getExifMetadata(key: String): String
    fun getXmpMetadata(key: String): String
    fun getExtraFrameSize(extraFrameType: Int): Long

    fun getExtraInfoPos(): Long

    fun getExtraInfoPosForPlay(): Long

    fun getExtraInfoSize(): Long

    val creationTime: Long

    /**
     * The default simply returns getCount(). An implementation that overrides only getCount still
     * changes this result.
     */
    fun getMultiShotCount(): Int = getCount()

    fun hasAAAList(): Boolean

    fun loadAAA(): ByteArray

    fun loadAAANativeBuffer(): NativeBuffer

    fun getAAAItemSize(): Int

    fun hasAnchorList(): Boolean

    fun loadAnchor(): ByteArray
    fun loadAnchor(index: Int): ByteArray

    fun hasEditorData(): Boolean

    fun loadEditorData(): ByteArray

    fun getUrlForEditorData(index: Int): String

    fun loadEditorData(index: Int): ByteArray

    fun hasEditorData(index: Int): Boolean

    fun loadTimeMap(): NativeBuffer

    fun loadTimeLapse(): ByteArray

    fun hasTimeLapseList(): Boolean

    fun hasTimeMapList(): Boolean


    fun hasExposureList(): Boolean

    fun hasSecondaryExposure(): Boolean

    fun loadExposure(): ByteArray

    fun loadExposureNativeBuffer(): NativeBuffer

    fun loadCfMoto(): ByteArray

    fun loadAllCfMoto(): ByteArray

    /**
     * Uses the first GPS timestamp if present, otherwise derives it from the last CfMoto sample minus the duration.
     */
    fun getFirstCfMotoTimeStampFormatted(cfMotoDataList: MutableList<CfMotoData>?): Long {
        // Reads the first GPS timestamp once to test it, and later reads it again to return it.
        // Implementations must give the same value on both calls for the check and the result to
        // agree.
        val firstGpsTimeStamp = getFirstGpsTimeStamp()
        var l = 0L
        // Only a strictly positive timestamp counts as present. Zero or a negative value falls
        // through to the list-based estimate.
        if (firstGpsTimeStamp > 0L) {
            l = getFirstGpsTimeStamp()
        } else if (cfMotoDataList != null && cfMotoDataList.isNotEmpty()) {
            // Treats the last sample as the end of the recording and subtracts the duration. For
            // example, a last sample at 90,000 ms with a duration of 60,000 ms gives 30,000 ms.
            l = cfMotoDataList[cfMotoDataList.size - 1].getUTCTimeInMs() - getDurationInMs()
        }
        // Returns 0 when there is no positive GPS timestamp and the list is null or empty.
        return l
    }

    fun hasCfMotoList(): Boolean

    fun loadTBox(): ByteArray

    fun loadAllTBox(): ByteArray

    fun hasTBoxList(): Boolean

    /**
     * Uses the first GPS timestamp if present, otherwise derives it from the last TBox sample minus the duration.
     */
    fun getFirstTBoxTimeStampFormatted(tBoxDataList: MutableList<TBoxData>?): Long {
        // Follows the same GPS-first rule as the CfMoto variant. As there, GPS is queried twice
        // and must be stable between the two calls.
        val firstGpsTimeStamp = getFirstGpsTimeStamp()
        var l = 0L
        if (firstGpsTimeStamp > 0L) {
            l = getFirstGpsTimeStamp()
        } else if (tBoxDataList != null && tBoxDataList.isNotEmpty()) {
            // Reads utcTimeMs from the last TBox entry and subtracts the duration. A null or empty
            // list, with no GPS timestamp, leaves the result at 0.
            l = tBoxDataList[tBoxDataList.size - 1].utcTimeMs - getDurationInMs()
        }
        return l
    }

    fun hasGpsList(): Boolean

    fun loadGps(): ByteArray

    fun loadAllGps(): ByteArray

    fun getFirstGpsTimeStamp(): Long

    /**
     * Unlike the CfMoto and TBox variants, this one takes a non-null list and has no default body.
     */
    fun getFirstGpsTimeStampFormatted(gpsDataList: MutableList<GpsData>): Long

    fun loadGyro(): ByteArray

    fun hasGyroListExt(): Boolean

    fun hasQuatData(): Boolean
    fun hasQuaternionData(): Boolean

    fun loadQuaternionData(): QuaternionData
    fun hasForwardDirection(): Boolean

    fun hasStabilizerData(): Boolean

    fun hasThumbnail(): Boolean

    fun loadThumbnail(): Array<ByteArray>

    fun getTotalSize(): Long

    fun getOriginalTotalSize(): Long

    fun getFirstFrameTimeStamp(): Double
    /**
     * The indexed overload reads a specific file's first frame timestamp rather than the default
     * file's.
     */
    fun getFirstFrameTimeStamp(index: Int): Double

    fun getFirstFrameTimeOffsetMs(): Double

    fun getFps(): Double

    fun getRealFrameRate(): Double
    fun getRealFrameRateForPlay(): Double

    fun isFps(fps: Double): Boolean

    fun getPlaybackParams(): PlaybackParams

    fun getPlaybackParamsByType(type: WorkUrlQualityType): PlaybackParams
    fun getThumbnailStitchType(): Int
    fun getWidthOrigin(): Int

    fun getHeightOrigin(): Int

    fun getWidthDimension(): Int

    fun getHeightDimension(): Int

    /**
     * Returns the Size pair declared above instead of two separate getters.
     */
    fun getOriginalResolutionSize(): Size

    fun getDurationInMs(): Long

    fun getDurationInS(): Long

    /**
     * Deprecated without a message or a replacement. getDurationInMs is the non-deprecated
     * duration in milliseconds.
     */
    @Deprecated("")
    fun getExtraDurationInMs(): Long

    fun getSweepTime(): Double

    fun getFov(): Double

    fun getDistance(): Double

    fun getBlendAngle(): Int

    fun getStabType(): Int

    fun getShootingAccessoriesType(): Int

    fun getShellState(): Int

    fun getShellAlgoState(): Int

    fun getAeState(): Int

    fun getFocusSensor(): Int

    fun getFocusLocation(): XmpData.FocusLocation

    fun getResolutionType(): Int

    fun getFovType(): Int

    fun getEditVersion(): Int

    @Deprecated(
        "Work no longer generates keys for business code. Design your own key based on getName(). This method is kept for transitional use.",
        level = DeprecationLevel.WARNING,
    )
    /**
     * Deprecated at warning level only, so callers still compile while moving to keys built from
     * the name.
     */
    fun getIdenticalKey(): String

    fun getIntervalShootingMaxSize(): Int

    fun getStreetPhotoHorizonCorrectionType(): Int

    fun getThumbnailType(): Int

    fun getRecommendStitchType(): Int

    fun getImageStitchType(): Int

    fun getStarModeType(): StarModeType

    fun getVideoCodecName(): String

    fun getCodecType(): Int

    fun loadRecipeData(): NativeBuffer

    fun hasRecipeData(): Boolean

    fun loadShellRecognitionData(): ByteArray

    fun hasShellRecognitionData(): Boolean

    fun getBitrate(): Int

    fun getStreamType(): StreamType

    fun getStreamCount(): Int

    fun getWidthResolution(): Int

    fun getHeightResolution(): Int

    fun getThumbnailMediaInfoBean(): PlaybackParams

    fun getOffSetRotateDegreeOriginal(): Int

    fun hasOffset(): Boolean

    fun getRotateDegreeOriginal(): Int

    fun getExpectedPanoRatio(): IntArray

    fun getSampleFilmType(): String?

    fun setSampleFilmType(sampleFilmType: String?)

    fun getFileType(): FileType

    fun getGammaMode(): String

    fun getDewarpType(): Int

    fun getCameraCoBrand(): CameraCoBrand?

    fun getStabilizingType(): StabilizingType?

    fun getLensAccessoryType(): Int

    fun getCameraType(): String?

    fun setCameraType(cameraType: String?)

    fun setOneTakeTimestamps(oneTakeTimestamps: LongArray?)

    fun getOneTakeTimestamps(): LongArray?

    fun setOneTakeFlag(isOneTake: Boolean)

    fun getGps(): Gps

    fun isValid(): Boolean

    fun hasProposalData(): Boolean

    val isFmg: Boolean

    fun isBurst(): Boolean

    fun adjustStabilizerByFovAndDistance(): Boolean

    /**
     * The default delegates to the deprecated isSelfie. Implementations must therefore keep
     * providing isSelfie, or override this method as well.
     */
    fun isLensSelfie(): Boolean = isSelfie()

    @Deprecated("Use isLensSelfie() instead", ReplaceWith("isLensSelfie()"))
    fun isSelfie(): Boolean

    /**
     * Its suggested replacement, getMultiShotCount, by default just calls this method. Unless one
     * of them is overridden, the two always return the same value.
     */
    @Deprecated("某些特殊图片拍摄模式下，一次拍摄产生的图片数，不是泛指文件数", ReplaceWith("getMultiShotCount()"))
    fun getCount(): Int

    fun isStitchInside(): Boolean

    fun isVirtualGimbalVideo(): Boolean

    fun isDrivingRecordVideo(): Boolean

    fun isPhotoSuperPano(): Boolean

    fun isPreRecordVideo(): Boolean

    fun isHDRPhoto(): Boolean

    fun isCaptureBeautySupport(): Boolean

    fun isHalfSphereBulletTime(): Boolean

    fun isBulletTime(): Boolean

    fun isCaptureBeautyModeOn(): Boolean

    fun isVideo(): Boolean

    fun isRawGyro(): Boolean

    fun isPhoto360Pano(): Boolean

    open val isPowerPano: Boolean

    fun isStabilizedInCamera(): Boolean

    fun isVideoTrackReverse(): Boolean

    fun getAudioTrackCount(): Int

    fun getAudioTrackInfoList(): MutableList<AudioTrackInfo>

    fun getAudioMode(): Int

    fun hasAudio(): Boolean

    fun hasAudioForPlay(): Boolean

    fun hasSpatialAudio(): Boolean

    fun hasSpatialAudioForPlay(): Boolean

    fun getFileStreamCount(): Int
    /**
     * isFileDualStream sits beside getFileStreamCount. An implementation should keep the two
     * consistent.
     */
    fun isFileDualStream(): Boolean

    fun isDolbyVision(): Boolean
    /**
     * The indexed overload checks a particular file rather than the default one.
     */
    fun isDolbyVision(index: Int): Boolean
    
    fun getVideoNamedColorSpace(): Int

    fun getFileSceneInfoCaptureTime(): Long
    fun getFileSceneInfoType(): Int

    fun isLrv(): Boolean

    fun isLrvIntraRefresh(): Boolean

    fun getMainVideoBitDepth(): Int
    fun getOptionalVideoBitDepth(): Int

    val isStitchPano: Boolean


    fun getSceneType(): Int

    fun isSuperNight(): Boolean


    fun isFpvVideo(): Boolean
    fun isVirtualIEVVideo(): Boolean


    fun isOneTake(): Boolean

    fun getGyroDelayTime(): Double

    fun getTrimStartTimeMs(): Double

    fun getTrimEndTimeMs(): Double

    fun isRaw(): Boolean

    fun getCameraLensType(): Int
    fun getCameraLensCount(): Int
    fun getCameraLensVersion(): Int

    fun getFileExceptFPS(): Double

    fun getFileExceptBitrate(): Long

    fun getScreenOrientation(): Int

    fun set(name: String)

    /**
     * Registers the receiver of ILoadExtraFinishListener.onExtraDataLoadFinish, the callback
     * declared further down.
     */
    fun setLoadExtraFinishListener(listener: ILoadExtraFinishListener)

    /**
     * Registers the receiver of IOnAssetUpdateListener.onAssetUpdate, which carries the old and
     * new asset version numbers.
     */
    fun setOnAssetUpdateListener(listener: IOnAssetUpdateListener)

    fun getCaptureFlipType(): Int

    fun getLutFilter(): LutFilter

    fun getStyleFilter(): StyleFilter

    fun getStyleFilterIntensity(): Float

    fun getExternFilter(): String

    fun getLogoType(): AssetConstants.LogoType

    fun getWaterMarkType(): Int

    fun getBeautyFilterLevel(): Int

    fun getAISwitchStateType(): Int

    fun getBatteryType(): Int

    fun getFolderInfo(): FolderInfo

    fun getWindowCropInfo(): WindowCropInfo

    fun getTorchType(): TorchType

    fun isTorchMode(): Boolean

    fun getTriggerSource(): AssetConstants.TriggerSource

    fun getPureShotType(): AssetConstants.PureShotType

    fun isPureShotPlus(): Boolean

    @Deprecated("No known business usage. Always returns false for now. Deprecated.", ReplaceWith("false"))
    fun isPureShotProcessedInCamera(index: Int): Boolean

    fun getSlowMotionType(): AssetConstants.SlowMotionType

    fun getTimeLapseStorageType(): Int

    fun getTimelapseInterval(): Int

    fun isTimeLapse(): Boolean

    fun isStaticTimeLapse(): Boolean

    fun isTimeShift(): Boolean

    fun isStarLapse(): Boolean

    fun isStarLapseProcessInside(): Boolean

    fun isIntervalShooting(): Boolean

    fun isIntervalVideo(): Boolean

    fun isLooperVideo(): Boolean

    fun isMovieVideo(): Boolean

    fun isNormalVideo(): Boolean

    fun isNormalPhoto(): Boolean

    fun isPureVideo(): Boolean

    fun isSuperVideo(): Boolean

    fun isContinueRecord(): Boolean

    fun isPauseRecord(): Boolean

    fun isSplitFileVideo(): Boolean

    fun isMultiSegmentVideo(): Boolean

    fun isMultiCam(): Boolean

    fun isMJpeg(): Boolean

    fun isLog(): Boolean

    fun isInstaMedia(): Boolean

    fun isPanoramaFormat(): Boolean

    fun isHighLightEdited(): Boolean

    fun isRemovePurpleBoundary(): Boolean

    fun hasApeiData(): Boolean

    fun loadApei(): ByteArray

    fun loadApeiData(): NativeBuffer

    fun loadBeispDynamicData(): NativeBuffer

    fun loadBeispStaticData(): NativeBuffer

    /**
     * Reports the outcome of an extra-data load. isSuccess and isAllLoaded are separate flags, so
     * a load can report success while isAllLoaded is false. The callback also passes the work and
     * its resulting WorkMetaData.
     */
    interface ILoadExtraFinishListener {
        fun onExtraDataLoadFinish(
            work: IWorkV2,
            isSuccess: Boolean,
            isAllLoaded: Boolean,
            workMetaData: WorkMetaData,
        )
    }

    /**
     * Receives both the previous and the new asset version numbers, so a listener can tell how far
     * the asset has changed.
     */
    interface IOnAssetUpdateListener {
        fun onAssetUpdate(oldVersion: Int, newVersion: Int)
    }

    /**
     * Nullable result, so callers must handle a work that yields no Asset.
     */
    fun loadAsset(): Asset?

    fun getBigboomTracks(): MutableList<AssetInfo.KMPBigboomTrack>?

    fun getPanoRecordMultiTrackOrder(): Int

    fun getUrlForLoadThumb(): String

    fun getVideoTimeScale(): Double

    fun isHDRVideo(): Boolean

    fun getPhotoHDRType(): AssetConstants.HDRType?

    fun isCuttingThumbnail(): Boolean

    fun isCloudLocalProxy(): Boolean

    fun getCloudVideoType(): CloudVideoType?

    fun mapClipSrcTimeToSegmentSrcTime(clipSrcTime: Double): IdxTimed?

    fun getMetaDataRotateDegree(): Int

    fun getMetaDataRotateFromCameraPosture(): Int

    fun hasWriteMetaDataRotate(): Boolean

    fun isLocal(): Boolean

    /**
     * The indexed overload picks the auto-clip parameters for one file. Both overloads may return
     * null.
     */
    fun getAutoClipParam(index: Int): AutoClipParam?

    fun getAutoClipParam(): AutoClipParam?

    fun getAutoClipData(): MetadataValue?

    fun getRawCaptureType(): Int

    fun getOffsetVersion(): Int

    fun getOffsetState(): Int

    fun getOffsetAlgoState(): Int

    /**
     * Both the list and its elements are nullable, so callers must check at both levels.
     */
    fun getOffsetConvertStates(): ArrayList<AssetConstants.OffsetConvertState?>?

    fun getCloudVideoInfo(): CloudProxyInfo?

    fun getFileRenderParseType(): FileRenderParseType

    fun getFwVersion(): String?

    fun getVideoTrackCount(): Int

    fun isPhoto(): Boolean

    /**
     * Unlike the non-null offset, offsetV3 and offsetV6 properties, the V2 offset may be null.
     */
    fun getOffsetV2(): String?

    fun hasGyroList(): Boolean

    fun isEulerEnabled(): Boolean

    fun isAntiShakeEnabled(): Boolean

    fun getCameraPosture(): Int
}
