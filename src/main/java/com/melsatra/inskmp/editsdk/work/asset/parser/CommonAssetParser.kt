/*
 * Wraps one media file, either a video or an image, and answers metadata, timing, stream and
 * side-data queries about it, mostly by handing its asset to AssetUtils or to the asset's own
 * methods. The asset is passed in or built in init from the URL extension, and optional work
 * metadata is kept only when its basic fields are ready. Until parseExtraAsset succeeds, that
 * metadata answers width, height, isVideo, duration, bitrate, creation time, file size, rotation
 * and panorama checks without reading the file. After that, the flag isExtraParsed sends every
 * getter to the asset. The expected order is parseBasicAsset, then parseExtraAsset, which can also
 * read phone info from a second file path that later feeds getFirstFrameTimestamp.
 */
package com.melsatra.inskmp.editsdk.work.asset.parser

import com.melsatra.inskmp.editsdk.utils.ExifUtils
import com.melsatra.inskmp.editsdk.utils.ExtensionUtils
import com.melsatra.inskmp.editsdk.utils.WorkInnerUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetFactory
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.asset.AssetUtils
import com.melsatra.inskmp.editsdk.work.asset.AudioTrackInfo
import com.melsatra.inskmp.editsdk.work.asset.AutoClipParam
import com.melsatra.inskmp.editsdk.work.asset.LoadExtraDataResult
import com.melsatra.inskmp.editsdk.work.asset.QuaternionData
import com.melsatra.inskmp.editsdk.work.asset.SafeVideoAsset
import com.melsatra.inskmp.editsdk.work.asset.WindowCropInfo
import com.melsatra.inskmp.editsdk.work.asset.bmg.TimeRange
import com.melsatra.inskmp.editsdk.work.asset.bmg.phone.OpenMode
import com.melsatra.inskmp.editsdk.work.asset.bmg.phone.PhoneInfo
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.ImageAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer
import com.melsatra.inskmp.editsdk.work.asset.expect.SafeMonoVideoAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.VideoAsset
import com.melsatra.inskmp.editsdk.work.data.Gps
import com.melsatra.inskmp.editsdk.work.image.XmpData
import com.melsatra.inskmp.editsdk.work.proxy.CloudProxyInfo
import com.melsatra.inskmp.editsdk.work.type.CloudVideoType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * The primary constructor is private, so callers use one of the three secondary constructors,
 * which fill in defaults. netId only matters when no asset is passed in and init has to create
 * one. hasExtraMetaData only selects the parse flags used in parseBasicAsset, and mUrlOfBin3 is
 * only read by parseExtraAsset.
 */
internal class CommonAssetParser private constructor(
    private val mUrlForParse: String,
    asset: Asset?, netId: Long?,
    private val hasExtraMetaData: Boolean,
    private val mUrlOfBin3: String?,
    workMetaData: WorkMetaData?,
) : IAssetParser {
    /**
     * Set to true only when parseExtraAsset returns a successful result, and never reset. Once it
     * is true, every getter that checks it stops using mWorkMetaData and reads the parsed asset
     * instead.
     */
    private var isExtraParsed: Boolean = false
    /**
     * Assigned only in init, with either the given asset or the non-null result of createAsset, so
     * after construction it always holds an asset.
     */
    private var mAsset: Asset? = null
    /**
     * Work metadata whose basic fields are not ready is dropped here. With it null, every metadata
     * shortcut below is skipped and values come from the asset.
     */
    private val mWorkMetaData: WorkMetaData? = if (workMetaData != null && workMetaData.isBasicMetaReady) workMetaData else null
    /**
     * Filled only by parseExtraAsset, from the file at mUrlOfBin3. getFirstFrameTimestamp prefers
     * it over the asset's own value.
     */
    private var mPhoneInfo: PhoneInfo? = null
    /**
     * Created the first time parseExtraAsset runs with a bin3 URL. Later calls reuse the same
     * instance instead of opening the file again.
     */
    private var mMonoVideoAsset: SafeMonoVideoAsset? = null

    /**
     * Delegates with netId set to null, so any asset created in init gets no network id.
     */
    constructor(
        urlForParse: String,
        asset: Asset?,
    ) : this(
        urlForParse,
        asset,
        null
    )

    /**
     * Keeps the default parse path: hasExtraMetaData is true, and there is no bin3 URL and no work
     * metadata. Because of this, isExtraParsed only changes how results are reported and never
     * switches any metadata source.
     */
    constructor(
        urlForParse: String,
        asset: Asset?,
        netId: Long?
    ) : this(
        urlForParse,
        asset,
        netId,
        true,
        null,
        null
    )

    /**
     * Used when work metadata or a bin3 file is involved. netId is fixed to null here.
     */
    constructor(
        urlForParse: String,
        asset: Asset?,
        hasExtraMetaData: Boolean,
        urlOfBin3: String?,
        workMetaData: WorkMetaData?,
    ) : this(
        urlForParse,
        asset,
        null,
        hasExtraMetaData,
        urlOfBin3,
        workMetaData
    )

    /**
     * Chooses the asset kind from the URL alone. A URL that ExtensionUtils accepts as insv, mp4 or
     * mov becomes a video asset. Every other URL becomes an image asset, whatever the file
     * actually holds.
     */
    private fun createAsset(urlForParse: String, netId: Long?): Asset {
        if (ExtensionUtils.isInsvOrMp4OrMov(urlForParse)) {
            return AssetFactory.createVideoAsset(urlForParse, netId)
        }
        return AssetFactory.createImageAsset(urlForParse)
    }

    /**
     * Property initializers and init blocks run in the order they appear. The null initializer of
     * mAsset runs before this block, so this assignment is the one that stays. Moving the block
     * above that property would let the initializer overwrite the asset with null.
     */
    init {
        mAsset = asset ?: createAsset(mUrlForParse, netId)
    }

    override val asset: Asset?
        get() {
        return mAsset
    }

    /**
     * Never sets isExtraParsed, so work metadata, when present, keeps answering after this call.
     * With no asset, the result is a failure with code -25000 and a message, rather than an
     * exception.
     */
    override fun parseBasicAsset(): LoadExtraDataResult {
        // ready-made work metadata makes parsing the file unnecessary
        return if (mWorkMetaData != null) {
            // A success result built without reading the file. Getters then rely on mWorkMetaData
            // until extra parsing succeeds.
            LoadExtraDataResult(true, 0, "", "")
        } else if (hasExtraMetaData) {
            // The flag passed to parse depends only on hasExtraMetaData. The two values are handed
            // to the asset as they are.
            mAsset?.parse(1) ?: LoadExtraDataResult(false, -25000, "", "parse asset failed! cuz asset is null")
        } else {
            mAsset?.parse(65792) ?: LoadExtraDataResult(false, -25000, "", "parse asset failed! cuz asset is null")

        }
    }

    /**
     * A return inside apply leaves the whole getter, so the final false is reached only when there
     * is no asset. The same pattern is used throughout this class.
     */
    override val isInsFormat: Boolean
        get() {
            mAsset?.apply {
                return AssetUtils.isInsFormat(this)
            }
            return false
        }
    /**
     * For an ExtraInfoAsset, the video flag that AssetUtils reports is replaced by this parser's
     * isVideo. That value comes from work metadata or from the URL extension, not from the file's
     * contents.
     */
    override val assetInfo: AssetInfo?
        get() {
            mAsset?.apply {
                val assetInfo = AssetUtils.getAssetInfo(this)
                if (this is ExtraInfoAsset) {
                    assetInfo.setVideo(this@CommonAssetParser.isVideo)
                }
                return assetInfo
            }
            return null
        }

    /**
     * Before extra parsing, the panorama check uses only the work metadata's name, so a misnamed
     * file is judged by its name.
     */
    override val isPanoramaFormat: Boolean
        get() {
            if (mWorkMetaData != null && !isExtraParsed) {
                return WorkInnerUtils.isPanoramaFormat(mWorkMetaData.name)
            }
            mAsset?.apply {
                return AssetUtils.isPanoramaFormat(this)
            }
            return false
        }

    /**
     * The elvis run block runs only when mAsset is null. Otherwise the apply block has already
     * returned the asset's raw-gyro flag.
     */
    override val isRawGyro: Boolean
        get() {
            mAsset?.apply {
                return this.isRawGyro()
            } ?: kotlin.run {
                return false
            }
        }

    /**
     * Before extra parsing, the width comes from work metadata. After it, or without metadata, it
     * comes from the asset, and 0 is returned with no asset. height below follows the same rule.
     */
    override val width: Int
        get() {
            if (mWorkMetaData != null && !isExtraParsed) {
                return mWorkMetaData.width
            }
            mAsset?.apply {
                return AssetUtils.getWidth(this)
            }
            return 0
        }

    override val height: Int
        get() {
            if (mWorkMetaData != null && !isExtraParsed) {
                return mWorkMetaData.height
            }
            mAsset?.apply {
                return AssetUtils.getHeight(this)
            }
            return 0
        }

    /**
     * Many other getters here call this first, so its answer decides whether they return real
     * values or 0, false and null.
     */
    override val isVideo: Boolean
        get() {
            if (mWorkMetaData != null && !isExtraParsed) {
                return mWorkMetaData.isVideo
            }
            // An ExtraInfoAsset is judged by the URL extension. For example, a URL ending in .mp4
            // counts as video even when the asset is an ExtraInfoAsset. Other assets are asked
            // through AssetUtils.
            return when (val asset = mAsset) {
                null -> false
                is ExtraInfoAsset -> ExtensionUtils.isInsvOrMp4OrMov(mUrlForParse)
                else -> AssetUtils.isVideo(asset)
            }
        }

    override val gyroDataSize: Long
        get() {
            mAsset?.apply {
                return AssetUtils.getGyroDataSize(this)
            }
            return 0
        }

    override val exposureDataSize: Long
        get() {
            mAsset?.apply {
                return this.getExposureDataSize()
            }
            return 0
        }

    /**
     * From here on, many getters pass mAsset to AssetUtils without a null check of their own and
     * return what AssetUtils gives back.
     */
    override val offsetState: Int
        get() {
            mAsset?.apply {
                return this.getOffsetState()
            }
            return 0
        }
    override val offsetAlgoState: Int
        get() {
            return AssetUtils.getOffsetAlgoState(mAsset)
        }

    override val shellState: Int
        get() {
            return AssetUtils.getShellState(mAsset)
        }

    override val shellAlgoState: Int
        get() {
            return AssetUtils.getShellAlgoState(mAsset)
        }

    override val cameraType: String
        get() {
            return AssetUtils.getCameraType(mAsset)
        }

    /**
     * Uses first_frame_time from phone info only if parseExtraAsset has read phone info that has
     * metaInfo and a value. Otherwise it asks the asset, and timeFactor is used only on that
     * fallback path.
     */
    override fun getFirstFrameTimestamp(timeFactor: Double?): Double {
        return mPhoneInfo?.run {
            metaInfo?.first_frame_time
        } ?: AssetUtils.getFirstFrameTimestamp(mAsset, timeFactor)
    }

    override val logoType: Int
        get() {
            return AssetUtils.getLogoType(mAsset)
        }

    override val gammaMode: String
        get() {
            return AssetUtils.getGammaMode(mAsset)
        }

    override val triggerSource: Int
        get() {
            return AssetUtils.getTriggerSource(mAsset)
        }

    override val lutFilter: String
        get() {
            return AssetUtils.getLutFilter(mAsset)
        }

    override val filter: String
        get() {
            return AssetUtils.getFilter(mAsset)
        }

    override val beautifyFilter: String
        get() {
            return AssetUtils.getBeautifyFilter(mAsset)
        }

    override val videoGyroMode: Int
        get() {
            return AssetUtils.getVideoGyroMode(mAsset)
        }

    override val isRemovePurpleBoundary: Boolean
        get() {
            return AssetUtils.isRemovePurpleBoundary(mAsset)
        }

    override val serialNumber: String
        get() {
            return AssetUtils.getSerialNumber(mAsset)
        }

    /**
     * The setter drops the fractional part with toLong. For example, 12.9 seconds is stored as 12.
     */
    override var totalTimeInS: Double
        set(timeInS) {
        AssetUtils.setTotalTimeInS(mAsset, timeInS.toLong())
    }
        get() {
            // Non-video files always report 0.0. For video before extra parsing, the value comes
            // from work metadata, so durationMs 12345 gives 12.345.
            if (isVideo) {
                if (mWorkMetaData != null && !isExtraParsed) {
                    return mWorkMetaData.durationMs / 1000.0
                }
                return when (val asset = mAsset) {
                    is ExtraInfoAsset -> {
                        // For an ExtraInfoAsset, a positive millisecond duration is preferred, so
                        // 4500 ms gives 4.5. A value of 0 or less falls back to the asset's
                        // duration in seconds.
                        val timeMs = AssetUtils.getTotalTimeInMs(asset)
                        if (timeMs > 0) {
                            timeMs / 1000.0
                        } else {
                            AssetUtils.getTotalTimeInS(mAsset)
                        }
                    }

                    is VideoAsset -> {
                        return asset.videoDurationS()
                    }

                    else -> {
                        0.0
                    }
                }
            }
            return 0.0
        }

    override val fileDurationTailorTime: Int
        get() {
            return AssetUtils.getFileDurationTailorTime(mAsset)
        }

    override val frameRate: Double
        get() {
        return getFrameRateInner()
    }

    /**
     * Shared by frameRate and frameRateForPlay, so the two always return the same value. Non-video
     * files, or video assets of any other kind, give 0.0.
     */
    private fun getFrameRateInner(): Double {
        if (isVideo) {
            return when (val asset = mAsset) {
                is ExtraInfoAsset -> {
                    AssetUtils.getFrameRate(asset)
                }

                is VideoAsset -> {
                    asset.videoFramerate()
                }

                else -> {
                    0.0
                }
            }
        }
        return 0.0
    }

    override val frameRateForPlay get() = getFrameRateInner()
    /**
     * Unlike frameRate, a VideoAsset here also goes through AssetUtils.getFrameRate instead of its
     * own videoFramerate, so the two values can differ.
     */
    override val fileExpectFps: Double
        get() {
        return when {
            !isVideo -> 0.0
            mAsset is ExtraInfoAsset || mAsset is VideoAsset -> {
                AssetUtils.getFrameRate(mAsset)
            }
            else -> 0.0
        }
    }

    override val realFrameRate: Double
        get() {
        return getRealFrameRateInner()
    }

    override val realFrameRateForPlay: Double
        get() {
        return getRealFrameRateInner()
    }

    /**
     * Shared by realFrameRate and realFrameRateForPlay. Only a VideoAsset gives a value, so an
     * ExtraInfoAsset video reports 0.0.
     */
    private fun getRealFrameRateInner(): Double {
        if (isVideo) {
            return when (val asset = mAsset) {
                is VideoAsset -> {
                    asset.videoRealBaseFramerate()
                }

                else -> {
                    0.0
                }
            }
        }
        return 0.0
    }

    /**
     * Does not check isVideo. Any asset that is not a VideoAsset gives null.
     */
    override fun videoCodecName(): String? {
        return when (val asset = mAsset) {
            is VideoAsset -> {
                asset.videoCodecName()
            }

            else -> {
                null
            }
        }
    }

    override val ip: String
        get() {
            return AssetUtils.getIp(mAsset)
        }

    /**
     * Before extra parsing, the creation time comes from work metadata. After it, the value comes
     * from the asset.
     */
    override val creationTime: Long
        get() {
            if (mWorkMetaData != null && !isExtraParsed) {
                return mWorkMetaData.createTime
            }
            return AssetUtils.getCreationTime(mAsset)
        }

    override val FWVersion: String
        get() {
            return AssetUtils.getFWVersion(mAsset)
        }

    override val offset: String
        get() {
            return AssetUtils.getOffset(mAsset)
        }
    override val originalOffset: String
        get() {
            return AssetUtils.getOriginalOffset(mAsset)
        }

    override val offsetV2: String
        get() {
            return AssetUtils.getOffsetV2(mAsset)
        }

    override val offsetV3: String
        get() {
            return AssetUtils.getOffsetV3(mAsset)
        }

    override val offsetV6: String
        get() {
            return AssetUtils.getOffsetV6(mAsset)
        }

    override val offsetConvertStates: IntArray
        get() {
            return AssetUtils.getOffsetConvertStates(mAsset)
        }

    override val gps: Gps
        get() {
            return AssetUtils.getGps(mAsset)
        }

    override val dimension: IntArray
        get() {
            return AssetUtils.getDimension(mAsset)
        }

    /**
     * Both the getter and the setter go through AssetUtils on the current asset. No copy of the
     * flag is kept in this class.
     */
    override var isSelfie: Boolean
        get() {
            return AssetUtils.isSelfie(mAsset)
        }
        set(isSelfie) {
        AssetUtils.setSelfie(mAsset, isSelfie)
    }

    override val batteryType: Int
        get() {
            return AssetUtils.getBatteryType(mAsset)
        }

    override val audioMode: Int
        get() {
            return AssetUtils.getAudioMode(mAsset)
        }

    override val isStabilizedInCamera: Boolean
        get() {
            return AssetUtils.isStabilizedInCamera(mAsset)
        }

    override val resolutionSize: IntArray
        get() {
            return AssetUtils.getResolutionSize(mAsset)
        }

    override val fovType: Int
        get() {
            return AssetUtils.getFovType(mAsset)
        }

    override val fov: Double
        get() {
        return AssetUtils.getFov(mAsset)
    }

    override val distance: Double
        get() {
        return AssetUtils.getDistance(mAsset)
    }

    override val cameraPosture: Int
        get() {
        return AssetUtils.getCameraPosture(mAsset)
    }

    /**
     * A video whose stored value is 0 keeps 0, and any nonzero value is returned unchanged,
     * whatever the file type.
     */
    override val subMediaType: Int
        get() {
        var subMediaType = AssetUtils.getSubMediaType(mAsset)
        // an unset sub media type on a non-video file is reported as 3
        if (subMediaType == 0 && !isVideo) {
            subMediaType = 3
        }
        return subMediaType
    }

    override val expectOutputType: Int
        get() {
        return AssetUtils.getExpectOutputType(mAsset)
    }

    override val focusSensor: Int
        get() {
        return AssetUtils.getFocusSensor(mAsset)
    }

    override val hdrProcessType: Int
        get() {
        return AssetUtils.getHdrProcessType(mAsset)
    }

    override val pureShotProcessType: Int
        get() {
        return AssetUtils.getPureShotProcessType(mAsset)
    }

    override val timeScale: Int
        get() {
        return AssetUtils.getTimeScale(mAsset)
    }

    /**
     * Before extra parsing, the file size comes from work metadata rather than from the asset.
     */
    override val fileSize: Long
        get() {
        if (mWorkMetaData != null && !isExtraParsed) {
            return mWorkMetaData.fileSize
        }
        return AssetUtils.getFileSize(mAsset)
    }

    override val firstGpsTimestamp: Long
        get() {
        return AssetUtils.getFirstGpsTimestamp(mAsset)
    }

    override val gyroDelayTime: Double
        get() {
        return AssetUtils.getGyroDelayTime(mAsset)
    }

    override val timelapseInterval: Int
        get() {
        return AssetUtils.getTimelapseInterval(mAsset)
    }

    override val rawCaptureType: Int
        get() {
        return AssetUtils.getRawCaptureType(mAsset)
    }

    /**
     * The has methods below only report whether a kind of side data is present. The matching copy
     * methods fetch the data itself.
     */
    override fun hasThumbnail(): Boolean {
        return AssetUtils.hasThumbnail(mAsset)
    }

    override fun hasGyroList(): Boolean {
        return AssetUtils.hasGyroList(mAsset)
    }

    override fun hasGyroListExt(): Boolean {
        return AssetUtils.hasGyroListExt(mAsset)
    }

    override fun hasExposureList(): Boolean {
        return AssetUtils.hasExposureList(mAsset)
    }

    override fun hasTimeLapseList(): Boolean {
        return AssetUtils.hasTimeLapseList(mAsset)
    }

    override fun hasTBoxList(): Boolean {
        return AssetUtils.hasTBoxList(mAsset)
    }

    override fun hasCfMotoList(): Boolean {
        return AssetUtils.hasCfMotoList(mAsset)
    }

    override fun hasProposalData(): Boolean {
        return AssetUtils.hasProposalData(mAsset)
    }

    override fun hasGpsList(): Boolean {
        return AssetUtils.hasGpsList(mAsset)
    }

    override fun hasAAAList(): Boolean {
        return AssetUtils.hasAAAList(mAsset)
    }

    override fun hasAnchorList(): Boolean {
        return AssetUtils.hasAnchorList(mAsset)
    }

    override fun hasForwardDirection(): Boolean {
        return AssetUtils.hasForwardDirection(mAsset)
    }

    override fun hasApeiData(): Boolean {
        return AssetUtils.hasApeiData(mAsset)
    }

    override fun hasRecipeData(): Boolean {
        return AssetUtils.hasRecipeData(mAsset)
    }

    override fun hasTimeMapList(): Boolean {
        return AssetUtils.hasTimeMapList(mAsset)
    }

    /**
     * Only an ImageAsset is asked for EXIF data. Videos get null for any key.
     */
    override fun getExifMetadata(key: String): String? {
        mAsset?.apply {
            if (this is ImageAsset) {
                return AssetUtils.getExifMetadata(this, key)
            }
        }
        return null
    }

    /**
     * Same limit as EXIF: only an ImageAsset is asked. focusLocation reads its key through this
     * method.
     */
    override fun getXmpMetadata(key: String): String? {
        mAsset?.apply {
            if (this is ImageAsset) {
                return AssetUtils.getXmpMetadata(this, key)
            }
        }
        return null
    }

    override fun hasSecondaryExporsure(): Boolean {
        mAsset?.apply {
            return this.hasSecondaryExporsure()
        }
        return false
    }

    /**
     * extraInfoPos and extraInfoPosForPlay make the same call, so the two always agree.
     */
    override val extraInfoPos: Long
        get() {
        mAsset?.apply {
            return AssetUtils.getExtraInfoPos(this)
        }
        return 0L
    }

    override val extraInfoPosForPlay: Long
        get() {
        mAsset?.apply {
            return AssetUtils.getExtraInfoPos(this)
        }
        return 0L
    }

    override val extraInfoSize: Long
        get() {
        mAsset?.apply {
            return AssetUtils.getExtraInfoSize(this)
        }
        return 0L
    }

    /**
     * The asset method really is spelled caputurLensVersion. The result is 0 with no asset.
     */
    override fun captureLensVersion(): Int {
        mAsset?.apply {
            return this.caputurLensVersion()
        }
        return 0
    }

    /**
     * The range is passed straight to the asset. The result is null only when there is no asset,
     * or when the asset itself returns null.
     */
    override fun copyTimelapseRawDataInTimestampRange(range: TimeRange): NativeBuffer? {
        mAsset?.apply {
            return this.copyTimelapseRawDataInTimestampRange(range)
        }
        return null
    }

    override fun copyRawExposureData(): NativeBuffer? {
        mAsset?.apply {
            return this.copyRawExposureData()
        }
        return null
    }

    override fun copyTBoxData(): NativeBuffer? {
        mAsset?.apply {
            return this.copyTBoxData()
        }
        return null
    }

    /**
     * Calls the asset's copyExtraFrame directly, while copyExtraFrame below goes through
     * AssetUtils.
     */
    override fun copyCfMotoData(): NativeBuffer? {
        mAsset?.apply {
            // extra frame type 30 holds the CFMoto data
            return this.copyExtraFrame(30)
        }
        return null
    }

    override fun copyGpsData(): NativeBuffer? {
        mAsset?.apply {
            return this.copyGpsData()
        }
        return null
    }

    override fun copyAAAData(): NativeBuffer? {
        mAsset?.apply {
            return this.copyAAAData()
        }
        return null
    }

    /**
     * This item size is the one matching the buffer from copyAAAData. It is 0 with no asset.
     */
    override val AAAItemSize: Int
        get() {
        mAsset?.apply {
            return this.getAAAItemSize()
        }
        return 0
    }

    override fun copyAnchorsData(): NativeBuffer? {
        mAsset?.apply {
            return this.copyAnchorsData()
        }
        return null
    }

    /**
     * Any frame type is passed through AssetUtils unchanged. With no asset, the result is null.
     */
    override fun copyExtraFrame(frameType: Int): NativeBuffer? {
        mAsset?.apply {
            return AssetUtils.copyExtraFrame(this, frameType)
        }
        return null
    }

    override fun copyBeispDynamicData(): NativeBuffer? {
        mAsset?.apply {
            return AssetUtils.copyBeispDynamicData(this)
        }
        return null
    }

    override fun copyBeispStaticData(): NativeBuffer? {
        mAsset?.apply {
            return AssetUtils.copyBeispStaticData(this)
        }
        return null
    }

    override val isEulerEnabled: Boolean
        get() {
            return AssetUtils.isEulerEnabled(mAsset)
        }

    override val bitrate: Int
        get() {
        return getBitrateInner()
    }

    override val bitrateForPlay: Int
        get() {
        return getBitrateInner()
    }

    /**
     * Shared by bitrate and bitrateForPlay. Non-video files give 0, and before extra parsing the
     * value comes from work metadata, cut down to an Int.
     */
    private fun getBitrateInner(): Int {
        if (isVideo) {
            if (mWorkMetaData != null && !isExtraParsed) {
                return mWorkMetaData.bitrate.toInt()
            }
            return when (val asset = mAsset) {
                is ExtraInfoAsset -> {
                    // An ExtraInfoAsset has no bitrate source here, so it reports 0.
                    0
                }

                is VideoAsset -> {
                    // Example: a container bitrate of 1_200_000_000 is above the limit, so
                    // videoBitrate is returned instead. A bitrate of 50_000_000 is returned as it
                    // is.
                    val bitrate = asset.bitrate().toInt()
                    // implausibly high container bitrate: use the video stream bitrate instead
                    if (bitrate > 1_000_000_000) {
                        (mAsset as VideoAsset).videoBitrate().toInt()
                    } else {
                        bitrate
                    }
                }

                else -> {
                    0
                }
            }
        }
        return 0
    }

    /**
     * Non-video files report 0. Only a VideoAsset after extra parsing reports its real track
     * count.
     */
    override val videoTrackCount: Int
        get() {
        if (isVideo) {
            return when (val asset = mAsset) {
                is VideoAsset -> {
                    if (isExtraParsed) {
                        asset.GetVideoTrackCount()
                    } else if (AssetUtils.getPanoRecordType(asset) == 2) {
                        2
                    } else {
                        1
                    }
                }

                is ExtraInfoAsset -> {
                    // An ExtraInfoAsset always uses this estimate, even after extra parsing.
                    return if (AssetUtils.getPanoRecordType(asset) == 2) {
                        2
                    } else {
                        1
                    }
                }

                else -> {
                    1
                }
            }
        }
        return 0
    }

    /**
     * An ExtraInfoAsset's integer type is mapped through CloudVideoType.fromInteger. A VideoAsset
     * reports its own type, and non-video files give null.
     */
    override val cloudVideoType: CloudVideoType?
        get() {
        if (isVideo) {
            return when (val asset = mAsset) {
                is ExtraInfoAsset -> {
                    CloudVideoType.fromInteger(AssetUtils.getCloudVideoType(asset))
                }

                is VideoAsset -> {
                    asset.GetCloudVideoType()
                }

                else -> {
                    null
                }
            }
        }
        return null
    }

    /**
     * Only video files are asked. Images always give null.
     */
    override val cloudVideoInfo: CloudProxyInfo?
        get() {
            if (isVideo) {
                return AssetUtils.getCloudVideoInfo(mAsset)
            }
            return null
        }

    /**
     * Before extra parsing, the rotation comes from work metadata's orientation. After it, video
     * rotation or image EXIF orientation is used, and any other asset gives 0.
     */
    override val metaDataRotateDegree: Int
        get() {
        if (mWorkMetaData != null && !isExtraParsed) {
            return mWorkMetaData.orientation
        }
        return when (val asset = mAsset) {
            is VideoAsset -> {
                // The angle is brought into the range 0 to 359. For example, 450 becomes 90, and
                // -90 becomes 270.
                val degree = (asset.videoRotate().toInt() % 360 + 360) % 360
                // Only right angles are kept. For example, a stored 45 normalizes to 45 and falls
                // back to 0.
                if (degree == 0 || degree == 90 || degree == 180 || degree == 270) {
                    degree
                } else {
                    0
                }
            }

            is ImageAsset -> {
                // The EXIF orientation tag is turned into degrees by ExifUtils. A missing tag
                // gives 0.
                val orientation = asset.getExifMetadata("Exif.Image.Orientation")
                if (orientation != null) {
                    ExifUtils.parseExifOrientation(orientation)
                } else {
                    0
                }
            }

            else -> {
                0
            }
        }
    }

    /**
     * Parses the asset with its own flag value. With no asset, a failure result with code -25000
     * is created, but the bin3 step below still runs.
     */
    override fun parseExtraAsset(): LoadExtraDataResult {
        val result: LoadExtraDataResult = mAsset?.parse(66333) ?: LoadExtraDataResult(false, -25000, "", "parse asset failed! cuz asset is null")
        // Runs only for a non-null, non-empty bin3 URL. The phone info is read with only the
        // metadata part opened.
        if (mUrlOfBin3 != null && mUrlOfBin3.isNotEmpty()) {
            if (mMonoVideoAsset == null) {
                mMonoVideoAsset = SafeMonoVideoAsset(mUrlOfBin3)
            }
            val openMode = OpenMode()
            openMode.open_meta = true
            mPhoneInfo = mMonoVideoAsset?.readPhoneInfo(openMode)
            // This replaces the asset's parse outcome. For example, a failed asset parse followed
            // by a successful phone-info read is reported as success, and the reverse is reported
            // as failure.
            result.parseResult = mPhoneInfo != null
        }
        // Only a successful result sets isExtraParsed and switches all getters off work metadata.
        // A failed call can be retried later.
        if (result.parseResult) {
            isExtraParsed = true
        }
        return result
    }

    override fun copyThumbnailData(): NativeBuffer? {
        mAsset?.apply {
            return this.copyThumbnailData()
        }
        return null
    }

    override fun copyThumbnailExtData(): NativeBuffer? {
        mAsset?.apply {
            return this.copyThumbnailExtData()
        }
        return null
    }

    /**
     * The crop info comes from AssetUtils for the current asset. This class does not check or
     * adjust it.
     */
    override val windowCropInfo: WindowCropInfo
        get() {
        return AssetUtils.getWindowCropInfo(mAsset)
    }

    /**
     * Gives 0L with no asset. Otherwise it returns the size AssetUtils reports for that frame
     * type.
     */
    override fun getExtraFrameSize(extraFrameType: Int): Long {
        mAsset?.apply {
            return AssetUtils.getExtraFrameSize(this, extraFrameType)
        }
        return 0L
    }

    override fun hasAudio(): Boolean {
        return hasAudioInner()
    }

    override fun hasAudioForPlay(): Boolean {
        return hasAudioInner()
    }

    /**
     * Shared by hasAudio and hasAudioForPlay. Only a VideoAsset of a video file can report audio,
     * and an ExtraInfoAsset always gives false.
     */
    private fun hasAudioInner(): Boolean {
        if (isVideo) {
            return when (val asset = mAsset) {
                is ExtraInfoAsset -> {
                    false
                }

                is VideoAsset -> {
                    asset.hasAudio()
                }

                else -> {
                    false
                }
            }
        }
        return false
    }

    override fun hasSpatialAudio(): Boolean {
        return hasSpatialAudioInner()
    }

    override fun hasSpatialAudioForPlay(): Boolean {
        return hasSpatialAudioInner()
    }

    /**
     * Unlike hasAudioInner, this does not check isVideo, so any VideoAsset is asked directly.
     */
    private fun hasSpatialAudioInner(): Boolean {
        return when (val asset = mAsset) {
            is ExtraInfoAsset -> {
                false
            }

            is VideoAsset -> {
                asset.hasSpatialAudio()
            }

            else -> {
                false
            }
        }

    }

    /**
     * An ExtraInfoAsset is marked Rough because its duration comes from stored values. Every other
     * asset, and no asset at all, gives Accurate.
     */
    override val calculateDurationMode: IAssetParser.CalculateDurationMode
        get() {
            return when (mAsset) {
                is ExtraInfoAsset -> {
                    IAssetParser.CalculateDurationMode.Rough
                }

                else -> {
                    IAssetParser.CalculateDurationMode.Accurate
                }
            }
        }

    /**
     * Only a non-INS image is read. Everything else, and every failure below, gives null.
     */
    override val focusLocation: XmpData.FocusLocation?
        get() {
            if (!isInsFormat && mAsset is ImageAsset) {
                try {
                    val locationStr = getXmpMetadata("Xmp.GPano.FocusLocation")
                    if (locationStr != null && locationStr.isNotEmpty()) {
                        // The value is split on underscores, and trailing empty parts are dropped.
                        // So "0.5_0.25" and "0.5_0.25_" both give x 0.5 and y 0.25.
                        val ss = locationStr.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (ss.size == 2) {
                            val focus = XmpData.FocusLocation()
                            focus.x_coordinate_ = ss[0].toDouble()
                            focus.y_coordinate_ = ss[1].toDouble()
                            return focus
                        }
                    }
                    // Reached when the XMP value is missing or empty, or when the split gives
                    // anything other than two parts, such as "1_2_3".
                    LogUtil.e(TAG, "getFocusLocation failed, xmp data invalid, locationStr = $locationStr")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    LogUtil.e(TAG, e)
                }
            }
            return null
        }

    override val thumbnailType: Int
        get() {
        return AssetUtils.getThumbnailType(mAsset)
    }

    override val isCuttingThumbnail: Boolean
        get() {
        return AssetUtils.isCuttingThumbnail(mAsset)
    }

    override val thumbnailStitchType: Int
        get() {
        return AssetUtils.getThumbnailStitchType(mAsset)
    }

    override val AISwitchStateType: Int
        get() {
        return AssetUtils.getAISwitchStateType(mAsset)
    }

    override val autoClipParam: AutoClipParam
        get() {
        return AssetUtils.getAutoClipParam(mAsset)
    }

    /**
     * Returns null with no asset. hasEditorData below reports whether there is any data to copy.
     */
    override fun copyEditorData(): NativeBuffer? {
        mAsset?.apply {
            return AssetUtils.copyEditorData(this)
        }
        return null
    }

    override fun hasEditorData(): Boolean {
        mAsset?.apply {
            return AssetUtils.hasEditorData(this)
        }
        return false
    }

    override val starLapseProcessType: Int
        get() {
        return AssetUtils.getStarLapseProcessType(mAsset)
    }

    override val sceneType: Int
        get() {
        return AssetUtils.getSceneType(mAsset)
    }

    /**
     * Only split type 2 counts as a split file. Every other value gives false.
     */
    override val isSplitFile: Boolean
        get() {
        return AssetUtils.getFileSplitType(mAsset) == 2
    }

    override val isHighLightEdited: Boolean
        get() {
        return AssetUtils.isHighLightEdited(mAsset)
    }

    override val editVersion: Int
        get() {
        return AssetUtils.getEditVersion(mAsset)
    }

    /**
     * Only a SafeVideoAsset holds a cache to clear. For any other asset, this call does nothing.
     */
    override fun clearCache() {
        if (mAsset is SafeVideoAsset) {
            (mAsset as SafeVideoAsset).clearCache()
        }
    }

    override val isContinueRecord: Boolean
        get() {
        return AssetUtils.isContinueRecord(mAsset)
    }

    override val isPauseRecord: Boolean
        get() {
        return AssetUtils.isPauseRecord(mAsset)
    }

    override val imageStitchType: Int
        get() {
        return AssetUtils.getImageStitchType(mAsset)
    }

    override val isTorchMode: Boolean
        get() {
        return AssetUtils.isTorchMode(mAsset)
    }

    override fun hasShellRecognitionData(): Boolean {
        return AssetUtils.hasShellRecognitionData(mAsset)
    }

    /**
     * Reads the data through the asset's copyShellRecognitionData. The result is null with no
     * asset.
     */
    override fun loadShellRecognitionData(): NativeBuffer? {
        mAsset?.apply {
            return this.copyShellRecognitionData()
        }
        return null
    }

    override val isCaptureBeautyModeOn: Boolean
        get() {
        return AssetUtils.isCaptureBeautyModeOn(mAsset)
    }

    override val isCaptureBeautySupport: Boolean
        get() {
        return AssetUtils.isCaptureBeautySupport(mAsset)
    }

    override val resolutionType: Int
        get() {
        return AssetUtils.getResolutionType(mAsset)
    }

    override val folderType: Int
        get() {
        return AssetUtils.getFolderType(mAsset)
    }

    override val folderIndex: Int
        get() {
        return AssetUtils.getFolderIndex(mAsset)
    }

    override val folderIdentify: String
        get() {
        return AssetUtils.getFolderIdentify(mAsset)
    }

    override val folderMaxNum: Int
        get() {
        return AssetUtils.getFolderMaxNum(mAsset)
    }

    /**
     * Gives 0.0 when there is no asset. Otherwise the asset's offset is returned as it is.
     */
    override val firstFrameTimeOffsetMs: Double
        get() {
        return mAsset?.getFirstFrameTimeOffsetMs() ?: 0.0
    }

    /**
     * Returns whatever the asset's CopyQuaternionDataItems gives, or null with no asset.
     */
    override fun copyQuaternionData(): QuaternionData? {
        mAsset?.apply {
            return this.CopyQuaternionDataItems()
        }
        return null
    }

    override fun hasQuaternionData(): Boolean {
        return AssetUtils.hasQuaternionData(mAsset)
    }

    override val waterMarkType: Int
        get() {
        return AssetUtils.getWaterMarkType(mAsset)
    }

    /**
     * Non-video files always get null, and only video files are asked for their audio tracks.
     */
    override val audioTrackInfoList: List<AudioTrackInfo>?
        get() {
        if (!isVideo) {
            return null
        }
        return AssetUtils.getAudioTrackInfoList(mAsset)
    }

    override val blendAngle: Int
        get() {
        return AssetUtils.getBlendAngle(mAsset)
    }

    override val fileCateGory: Int
        get() {
        return AssetUtils.getFileCategory(mAsset)
    }

    override val timeLapseStorageType: Int
        get() {
        return AssetUtils.getTimeLapseStorageType(mAsset)
    }

    override val dewarpType: Int
        get() {
        return AssetUtils.getDewarpType(mAsset)
    }

    override val trimStartTimeMs: Double
        get() {
        return AssetUtils.getTrimStartTimeMs(mAsset)
    }

    override val trimEndTimeMs: Double
        get() {
        return AssetUtils.getTrimEndTimeMs(mAsset)
    }

    override val expectedPanoRatio: IntArray
        get() {
        return AssetUtils.getExpectedPanoRatio(mAsset)
    }

    override val fileSceneInfoType: Int
        get() {
        return AssetUtils.getFileSceneInfoType(mAsset)
    }

    override val fileSceneInfoCaptureTime: Long
        get() {
        return AssetUtils.getFileSceneInfoCaptureTimestamp(mAsset)
    }

    override val recommendStitchType: Int
        get() {
        return AssetUtils.getRecommendStitchType(mAsset)
    }

    override val captureFlipType: Int
        get() {
        return AssetUtils.getCaptureFlipType(mAsset)
    }

    override val lensAccessoryType: Int
        get() {
        return AssetUtils.getLensAccessoryType(mAsset)
    }

    override val isP3FakeOn: Boolean
        get() {
        return AssetUtils.isP3FakeOn(mAsset)
    }

    override val shootingAccessoriesType: Int
        get() {
        return AssetUtils.getShootingAccessoriesType(mAsset)
    }

    override val streetPhotoHorizonCorrectionType: Int
        get() {
        return AssetUtils.getStreetPhotoHorizonCorrectionType(mAsset)
    }

    override val externFilter: String
        get() {
        return AssetUtils.getExternFilter(mAsset)
    }

    override val videoNamedColorSpace: Int
        get() {
        return AssetUtils.getVideoNamedColorSpace(mAsset)
    }

    override val mainVideoBitDepth: Int
        get() {
        return AssetUtils.getMainVideoBitDepth(mAsset)
    }

    override val optionalVideoBitDepth: Int
        get() {
        return AssetUtils.getOptionalVideoBitDepth(mAsset)
    }

    /**
     * Gives null with no asset. isRawGyro reports the related flag.
     */
    override fun copyRawGyroData(): NativeBuffer? {
        mAsset?.apply {
            return this.copyRawGyroData()
        }
        return null
    }

    override val sweepTime: Double
        get() {
        return AssetUtils.getSweepTime(mAsset)
    }

    /**
     * These overrides only forward to the interface's default implementations and add no behaviour
     * of their own.
     */
    override val fileRenderParseType: FileRenderParseType?
        get() = super.fileRenderParseType

    override fun getIdenticalKey(isSkyPivotEnable: Boolean) = super.getIdenticalKey(isSkyPivotEnable)

    override val originalTotalSizeFromParser: Long?
        get() = super.originalTotalSizeFromParser

    override val totalSizeFromParser: Long?
        get() = super.totalSizeFromParser

    override fun isLrvIntraRefresh(gopFrameCount: Int?) = super.isLrvIntraRefresh(gopFrameCount)

    /**
     * TAG labels the error logs written by focusLocation.
     */
    companion object {
        const val TAG = "CommonAssetParser"
    }
}
