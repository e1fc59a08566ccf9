/*
 * Answers metadata queries on an Asset that may be null. Most getters chain three steps with the
 * Elvis operator: a field of getAssetInfo(), then the extra metadata entry when that field is
 * null, then a zero or empty default. A few getters read metadata first, and some read only one
 * source. Setters write extra metadata entries only, the has* checks compare a native section's
 * size with zero, and the copy methods pass the asset's native buffers on. No state is kept
 * between calls.
 */
package com.melsatra.inskmp.editsdk.work.asset

import com.melsatra.inskmp.editsdk.utils.ByteConvertUtils
import com.melsatra.inskmp.editsdk.work.asset.bmg.ExtraMetadataKey
import com.melsatra.inskmp.editsdk.work.asset.bmg.MetadataValue
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.ImageAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer
import com.melsatra.inskmp.editsdk.work.data.Gps
import com.melsatra.inskmp.editsdk.work.proxy.CloudProxyInfo

/**
 * Metadata queries on an asset. A value comes from the asset info the engine reports when it has
 * one, else from the asset's extra metadata (ExtraMetadataKey; numbers are little-endian bytes as
 * ByteConvertUtils reads them, texts UTF-8); a missing asset or value gives 0, false or "".
 */
object AssetUtils {

    /**
     * This is null only when the asset is null, because getAssetInfo returns a non-null AssetInfo.
     * So in the getters, the metadata fallback is reached through a null field of the info, not
     * through a missing info object.
     */
    private fun info(asset: Asset?): AssetInfo? = asset?.getAssetInfo()

    /**
     * Reads an entry only after hasMetadata reports its key, and turns an empty byte array into
     * null too. That way the number decoders never get zero bytes, and a caller falls through to
     * its default whether the key is absent or holds nothing.
     */
    private fun metaBytes(asset: Asset?, key: String): ByteArray? =
        asset?.takeIf { it.hasMetadata(key) }?.getExtraMetadata(key)?.getBufferOfBytes()?.takeIf { it.isNotEmpty() }

    /**
     * Unlike metaBytes, this does not drop an empty text. Because the string getters that use it
     * end in "", a stored empty text and a missing entry give the same result.
     */
    private fun metaString(asset: Asset?, key: String): String? =
        asset?.takeIf { it.hasMetadata(key) }?.getExtraMetadata(key)?.getString()

    /**
     * The four decoders share metaBytes, so each returns null for a null asset, an absent key or
     * an empty payload. The caller then picks its own default.
     */
    private fun metaInt(asset: Asset?, key: String): Int? = metaBytes(asset, key)?.let { ByteConvertUtils.bytes2Int(it) }

    private fun metaLong(asset: Asset?, key: String): Long? = metaBytes(asset, key)?.let { ByteConvertUtils.bytes2Long(it) }

    private fun metaDouble(asset: Asset?, key: String): Double? = metaBytes(asset, key)?.let { ByteConvertUtils.bytes2Double(it) }

    private fun metaBool(asset: Asset?, key: String): Boolean? = metaBytes(asset, key)?.let { ByteConvertUtils.byte2Bool(it) }

    /**
     * A null size, which comes from a null asset, counts as no data, just like zero or a negative
     * size.
     */
    private fun hasData(size: Long?): Boolean = (size ?: 0L) > 0L

    fun convert(array: ByteArray): ExtraInfoAsset = ExtraInfoAsset(array)

    /**
     * This is the one query here that needs a non-null Asset. It returns the engine's info object
     * as it is, with no metadata fallback.
     */
    fun getAssetInfo(asset: Asset): AssetInfo = asset.getAssetInfo()

    fun isVideo(asset: Asset?): Boolean = asset?.isVideo() ?: false

    fun isInsFormat(asset: Asset?): Boolean = asset?.isInsFormat() ?: false

    fun isPanoramaFormat(asset: Asset?): Boolean = asset?.isPanoramaFormat() ?: false

    fun getWidth(asset: Asset?): Int = asset?.getWidth() ?: 0

    fun getHeight(asset: Asset?): Int = asset?.getHeight() ?: 0

    /**
     * Reads through asset.getOffset(), not the info-then-metadata chain that getOffsetV2,
     * getOffsetV3 and getOffsetV6 use. A null asset gives "".
     */
    fun getOffset(asset: Asset?): String = asset?.getOffset() ?: ""

    /**
     * Writes the text under kOffset only. getOffset above reads asset.getOffset(), not this entry
     * by its key.
     */
    fun setOffset(asset: Asset?, offset: String) {
        asset?.setExtraMetadata(ExtraMetadataKey.kOffset, MetadataValue(offset))
    }

    fun getOffsetAlgoState(asset: Asset?): Int = asset?.getOffsetState() ?: 0

    /**
     * The info's offsetV2 wins whenever it is not null, even when it is empty. For example, info
     * "" with metadata "1_2_3" returns "", because only a null field falls back to the metadata
     * text.
     */
    fun getOffsetV2(asset: Asset?): String = info(asset)?.offsetV2 ?: metaString(asset, ExtraMetadataKey.kOffsetV2) ?: ""

    fun getOffsetV3(asset: Asset?): String = info(asset)?.offsetV3 ?: metaString(asset, ExtraMetadataKey.kOffsetV3) ?: ""

    fun getOffsetV6(asset: Asset?): String = info(asset)?.offsetV6 ?: metaString(asset, ExtraMetadataKey.kOffsetV6) ?: ""

    fun getOriginalOffset(asset: Asset?): String =
        info(asset)?.originalOffset ?: metaString(asset, ExtraMetadataKey.kOriginalOffset) ?: ""

    /**
     * Metadata only. A missing or empty entry, or a null from bytes2IntArray, gives an empty array
     * rather than null.
     */
    fun getOffsetConvertStates(asset: Asset?): IntArray =
        ByteConvertUtils.bytes2IntArray(metaBytes(asset, ExtraMetadataKey.kOffsetConvertStates)) ?: IntArray(0)

    /**
     * This is the only text getter that also skips an empty info value: an empty captureCameraName
     * falls back to kCameraType. A value written by setCameraType therefore shows here only when
     * the info name is null or empty.
     */
    fun getCameraType(asset: Asset?): String =
        info(asset)?.captureCameraName?.takeIf { it.isNotEmpty() } ?: metaString(asset, ExtraMetadataKey.kCameraType) ?: ""

    fun setCameraType(asset: Asset?, cameraType: String) {
        asset?.setExtraMetadata(ExtraMetadataKey.kCameraType, MetadataValue(cameraType))
    }

    fun getSerialNumber(asset: Asset?): String =
        info(asset)?.serialNumber ?: metaString(asset, ExtraMetadataKey.kSerialNumber) ?: ""

    fun getFWVersion(asset: Asset?): String = info(asset)?.fwVersion ?: metaString(asset, ExtraMetadataKey.kFwVersion) ?: ""

    /**
     * From getIp to getFileGroupIdentify, values come from metadata only; the engine info is never
     * consulted for them.
     */
    fun getIp(asset: Asset?): String = metaString(asset, ExtraMetadataKey.kIp) ?: ""

    fun getFilter(asset: Asset?): String = metaString(asset, ExtraMetadataKey.kFilter) ?: ""

    fun getBeautifyFilter(asset: Asset?): String = metaString(asset, ExtraMetadataKey.kBeautifyFilter) ?: ""

    fun getExternFilter(asset: Asset?): String = metaString(asset, ExtraMetadataKey.kExternFilter) ?: ""

    fun getLutFilter(asset: Asset?): String = metaString(asset, ExtraMetadataKey.kLutFilter) ?: ""

    fun getGammaMode(asset: Asset?): String = metaString(asset, ExtraMetadataKey.kGammaMode) ?: ""

    fun getFileGroupIdentify(asset: Asset?): String = metaString(asset, ExtraMetadataKey.kFileGroupInfoIdentify) ?: ""

    /**
     * A stored 0 and a missing or empty entry both give 0, so the result cannot tell them apart.
     */
    fun getFileGroupIndex(asset: Asset?): Int = metaInt(asset, ExtraMetadataKey.kFileGroupInfoIndex) ?: 0

    fun getFileSceneInfoType(asset: Asset?): Int = metaInt(asset, ExtraMetadataKey.kFileSceneInfoType) ?: 0

    /**
     * A null identify returns before writing, so any stored kFileSceneInfoIdentity entry is left
     * as it was, not cleared. A null asset writes nothing.
     */
    fun setFileSceneInfoIdentify(asset: Asset?, identify: String?) {
        identify ?: return
        asset?.setExtraMetadata(ExtraMetadataKey.kFileSceneInfoIdentity, MetadataValue(identify))
    }

    fun getFileSceneInfoCaptureTimestamp(asset: Asset?): Long =
        metaLong(asset, ExtraMetadataKey.kFileSceneInfoCaptureTimeStamp) ?: 0L

    /**
     * The timestamp is stored as long2Bytes output, the byte form that
     * getFileSceneInfoCaptureTimestamp decodes with bytes2Long through metaLong.
     */
    fun setFileSceneInfoCaptureTimestamp(asset: Asset?, timestamp: Long) {
        asset?.setExtraMetadata(
            ExtraMetadataKey.kFileSceneInfoCaptureTimeStamp, MetadataValue(ByteConvertUtils.long2Bytes(timestamp), 0)
        )
    }

    fun getSubMediaType(asset: Asset?): Int = metaInt(asset, ExtraMetadataKey.kFileSubMediaType) ?: 0

    fun getFileCategory(asset: Asset?): Int = info(asset)?.fileCategory ?: metaInt(asset, ExtraMetadataKey.kFileCategory) ?: 0

    fun getFileSplitType(asset: Asset?): Int = info(asset)?.fileSplitType ?: metaInt(asset, ExtraMetadataKey.kFileSplitType) ?: 0

    /**
     * File size, creation time and first GPS timestamp come from metadata only, with no info
     * fallback.
     */
    fun getFileSize(asset: Asset?): Long = metaLong(asset, ExtraMetadataKey.kFileSize) ?: 0L

    fun getCreationTime(asset: Asset?): Long = metaLong(asset, ExtraMetadataKey.kCreationTime) ?: 0L

    fun getFirstGpsTimestamp(asset: Asset?): Long = metaLong(asset, ExtraMetadataKey.kFirstGpsTimestamp) ?: 0L

    /**
     * The first frame's timestamp scaled by timeFactor (1 when null).
     */
    fun getFirstFrameTimestamp(asset: Asset?, timeFactor: Double?): Double {
        // A missing entry returns 0.0 before any scaling, so timeFactor applies only to a stored
        // value. A stored 2.5 with timeFactor 1000.0 gives 2500.0; with null it gives 2.5.
        val timestamp = metaDouble(asset, ExtraMetadataKey.kFirstFrameTimestamp) ?: return 0.0
        return timestamp * (timeFactor ?: 1.0)
    }

    /**
     * Metadata comes first here, then the info's fileTotalTimeMs, which is the reverse of most
     * getters. With 5000 in kFileTotalTimeMs and 4990 in the info, the result is 5000.0.
     */
    fun getTotalTimeInMs(asset: Asset?): Double =
        metaLong(asset, ExtraMetadataKey.kFileTotalTimeMs)?.toDouble() ?: info(asset)?.fileTotalTimeMs?.toDouble() ?: 0.0

    /**
     * Also metadata first. A kTotalTime value is read as a Long, so it is always whole seconds;
     * the info's videoDurationS decides only when that entry is absent or empty.
     */
    fun getTotalTimeInS(asset: Asset?): Double =
        metaLong(asset, ExtraMetadataKey.kTotalTime)?.toDouble() ?: info(asset)?.videoDurationS ?: 0.0

    /**
     * Writes whole seconds into kTotalTime, the entry getTotalTimeInS checks before the info.
     */
    fun setTotalTimeInS(asset: Asset?, timeInS: Long) {
        asset?.setExtraMetadata(ExtraMetadataKey.kTotalTime, MetadataValue(ByteConvertUtils.long2Bytes(timeInS), 0))
    }

    fun getFileDurationTailorTime(asset: Asset?): Int =
        info(asset)?.fileDurationTailorTime?.toInt() ?: metaInt(asset, ExtraMetadataKey.kFileDurationTailorTime) ?: 0

    /**
     * The stored fps counts only when it is above zero; 0 or a negative value falls through to the
     * info's videoFramerate. So a stored 0.0 with an info rate of 29.97 returns 29.97.
     */
    fun getFrameRate(asset: Asset?): Double =
        metaDouble(asset, ExtraMetadataKey.kFileExpectFps)?.takeIf { it > 0 } ?: info(asset)?.videoFramerate ?: 0.0

    fun getSweepTime(asset: Asset?): Double = metaDouble(asset, ExtraMetadataKey.kSweepTime) ?: 0.0

    fun getGyroDelayTime(asset: Asset?): Double = metaDouble(asset, ExtraMetadataKey.kGyroDelayTime) ?: 0.0

    fun getFov(asset: Asset?): Double = info(asset)?.captureFov ?: metaDouble(asset, ExtraMetadataKey.kCaptureFov) ?: 0.0

    fun getDistance(asset: Asset?): Double =
        info(asset)?.captureDistance ?: metaDouble(asset, ExtraMetadataKey.kCaptureDistance) ?: 0.0

    fun getTrimStartTimeMs(asset: Asset?): Double =
        info(asset)?.trimStartTimeMs ?: metaDouble(asset, ExtraMetadataKey.kTrimStartTimeMs) ?: 0.0

    fun getTrimEndTimeMs(asset: Asset?): Double =
        info(asset)?.trimEndTimeMs ?: metaDouble(asset, ExtraMetadataKey.kTrimEndTimeMs) ?: 0.0

    fun getFovType(asset: Asset?): Int = info(asset)?.captureFovType ?: metaInt(asset, ExtraMetadataKey.kCaptureFovType) ?: 0

    fun getLogoType(asset: Asset?): Int = metaInt(asset, ExtraMetadataKey.kLogoType) ?: 0

    fun getTriggerSource(asset: Asset?): Int = metaInt(asset, ExtraMetadataKey.kTriggerSource) ?: 0

    fun getVideoGyroMode(asset: Asset?): Int = metaInt(asset, ExtraMetadataKey.kGyroCalibrateMode) ?: 0

    fun getBatteryType(asset: Asset?): Int = info(asset)?.batteryType ?: metaInt(asset, ExtraMetadataKey.kBatteryType) ?: 0

    fun getCameraPosture(asset: Asset?): Int =
        info(asset)?.oneRCameraPosture ?: metaInt(asset, ExtraMetadataKey.kCameraPosture) ?: 0

    fun getAudioMode(asset: Asset?): Int = info(asset)?.audioMode ?: metaInt(asset, ExtraMetadataKey.kAudioMode) ?: 0

    fun getAISwitchStateType(asset: Asset?): Int =
        info(asset)?.aiSwitchState ?: metaInt(asset, ExtraMetadataKey.kAISwitchState) ?: 0

    fun getBlendAngle(asset: Asset?): Int = info(asset)?.blendAngle ?: metaInt(asset, ExtraMetadataKey.kBlendAngle) ?: 0

    fun getCaptureFlipType(asset: Asset?): Int =
        info(asset)?.captureFlipType ?: metaInt(asset, ExtraMetadataKey.kCaptureFlipType) ?: 0

    fun getDewarpType(asset: Asset?): Int = info(asset)?.dewarpType ?: metaInt(asset, ExtraMetadataKey.kDewarpType) ?: 0

    fun getEditVersion(asset: Asset?): Int = info(asset)?.editVersion ?: metaInt(asset, ExtraMetadataKey.kEditVersion) ?: 0

    fun getExpectOutputType(asset: Asset?): Int =
        info(asset)?.expectOutputType ?: metaInt(asset, ExtraMetadataKey.kExpectOutputType) ?: 0

    fun getFocusSensor(asset: Asset?): Int = info(asset)?.focusSensor ?: metaInt(asset, ExtraMetadataKey.kFocusSensor) ?: 0

    fun getFolderType(asset: Asset?): Int = info(asset)?.folderType ?: metaInt(asset, ExtraMetadataKey.kFolderType) ?: 0

    fun getFolderIndex(asset: Asset?): Int =
        info(asset)?.folderInfoIndex ?: metaInt(asset, ExtraMetadataKey.kFolderInfoIndex) ?: 0

    fun getFolderMaxNum(asset: Asset?): Int =
        info(asset)?.folderInfoMaxNum ?: metaInt(asset, ExtraMetadataKey.kFolderInfoMaxNum) ?: 0

    fun getFolderIdentify(asset: Asset?): String =
        info(asset)?.folderInfoIdentify ?: metaString(asset, ExtraMetadataKey.kFolderInfoIdentify) ?: ""

    fun getHdrProcessType(asset: Asset?): Int =
        info(asset)?.hdrProcessType ?: metaInt(asset, ExtraMetadataKey.kHdrProcessType) ?: 0

    fun getImageStitchType(asset: Asset?): Int =
        info(asset)?.imageStitchType ?: metaInt(asset, ExtraMetadataKey.kImageStitchType) ?: 0

    fun getLensAccessoryType(asset: Asset?): Int =
        info(asset)?.lensAccessoryType ?: metaInt(asset, ExtraMetadataKey.kLensAccessoryType) ?: 0

    fun getMainVideoBitDepth(asset: Asset?): Int =
        info(asset)?.mainVideoBitDepth ?: metaInt(asset, ExtraMetadataKey.kMainVideoBitDepth) ?: 0

    fun getOptionalVideoBitDepth(asset: Asset?): Int =
        info(asset)?.optionalVideoBitDepth ?: metaInt(asset, ExtraMetadataKey.kOptionalVideoBitDepth) ?: 0

    fun getVideoNamedColorSpace(asset: Asset?): Int =
        info(asset)?.videoNamedColorSpace ?: metaInt(asset, ExtraMetadataKey.kVideoNamedColorSpace) ?: 0

    /**
     * Info only, with no metadata fallback, so a null info field gives 0.
     */
    fun getPanoRecordType(asset: Asset?): Int = info(asset)?.panoRecordType ?: 0

    fun getPureShotProcessType(asset: Asset?): Int =
        info(asset)?.pureShotProcessType ?: metaInt(asset, ExtraMetadataKey.kPureShotProcessType) ?: 0

    fun getStarLapseProcessType(asset: Asset?): Int =
        info(asset)?.reprocessingType ?: metaInt(asset, ExtraMetadataKey.kReprocessingType) ?: 0

    fun getRawCaptureType(asset: Asset?): Int =
        info(asset)?.rawCaptureType ?: metaInt(asset, ExtraMetadataKey.kRawCaptureType) ?: 0

    fun getRecommendStitchType(asset: Asset?): Int =
        info(asset)?.captureRecommendStitchType ?: metaInt(asset, ExtraMetadataKey.kCaptureRecommendStitchType) ?: 0

    fun getResolutionType(asset: Asset?): Int =
        info(asset)?.resolutionType ?: metaInt(asset, ExtraMetadataKey.kResolutionType) ?: 0

    fun getSceneType(asset: Asset?): Int = info(asset)?.sceneType ?: metaInt(asset, ExtraMetadataKey.kSceneType) ?: 0

    fun getShellState(asset: Asset?): Int =
        info(asset)?.coolingShellSelectedState ?: metaInt(asset, ExtraMetadataKey.kCoolingShellSelectedState) ?: 0

    fun getShellAlgoState(asset: Asset?): Int =
        info(asset)?.coolingShellAlgoDetectedState ?: metaInt(asset, ExtraMetadataKey.kCoolingShellAlgoState) ?: 0

    fun getShootingAccessoriesType(asset: Asset?): Int =
        info(asset)?.shootingAccessoriesType ?: metaInt(asset, ExtraMetadataKey.kShootingAccessoriesType) ?: 0

    fun getStreetPhotoHorizonCorrectionType(asset: Asset?): Int =
        info(asset)?.streetPhotoHorizCorrection ?: metaInt(asset, ExtraMetadataKey.kStreetPhotoHorizCorrection) ?: 0

    fun getThumbnailStitchType(asset: Asset?): Int =
        info(asset)?.thumbnailStitchType ?: metaInt(asset, ExtraMetadataKey.kThunmbnailStitchType) ?: 0

    fun getThumbnailType(asset: Asset?): Int =
        info(asset)?.thumbnailType ?: metaInt(asset, ExtraMetadataKey.kThumbnailType) ?: 0

    fun getTimeLapseStorageType(asset: Asset?): Int =
        info(asset)?.timelapseStorageType ?: metaInt(asset, ExtraMetadataKey.kTimelapseStorageType) ?: 0

    fun getTimeScale(asset: Asset?): Int = info(asset)?.timeScale ?: metaInt(asset, ExtraMetadataKey.kTimeScale) ?: 0

    /**
     * Metadata first, then the info's timelapseIntervalMs narrowed with toInt(). Unlike in
     * getFrameRate, a stored 0 is returned as is and does not fall through.
     */
    fun getTimelapseInterval(asset: Asset?): Int =
        metaInt(asset, ExtraMetadataKey.kTimelapseInterval) ?: info(asset)?.timelapseIntervalMs?.toInt() ?: 0

    fun getWaterMarkType(asset: Asset?): Int =
        info(asset)?.waterMarkType ?: metaInt(asset, ExtraMetadataKey.kWaterMarkType) ?: 0

    fun getCloudVideoType(asset: Asset?): Int =
        info(asset)?.cloudVideoType ?: metaInt(asset, ExtraMetadataKey.kCloudVideoType) ?: 0

    /**
     * Returns null when the entry is absent or empty, not an empty object. getGps and
     * getWindowCropInfo return a default instance in that case.
     */
    fun getCloudVideoInfo(asset: Asset?): CloudProxyInfo? =
        metaBytes(asset, ExtraMetadataKey.kCloudVideoInfo)?.let { CloudProxyInfo(it) }

    /**
     * Width and height the camera captured at; [0, 0] when unknown.
     */
    fun getDimension(asset: Asset?): IntArray {
        // The info decides only when captureDimensionWidth and captureDimensionHeight are both
        // non-null. If only one side is known it is ignored, and the metadata is tried instead.
        val info = info(asset)
        val width = info?.captureDimensionWidth
        val height = info?.captureDimensionHeight
        if (width != null && height != null) return intArrayOf(width, height)
        // A metadata array with fewer than two ints counts as unknown, the same as a missing
        // entry, so [0, 0] comes back rather than a one-element array.
        return ByteConvertUtils.bytes2IntArray(metaBytes(asset, ExtraMetadataKey.kCaptureDimension))?.takeIf { it.size >= 2 }
            ?: intArrayOf(0, 0)
    }

    /**
     * Same rule as getDimension, applied to the expected panorama ratio fields of the info and to
     * kExpectedPanoRatio.
     */
    fun getExpectedPanoRatio(asset: Asset?): IntArray {
        val info = info(asset)
        val width = info?.expectedPanoRatioWidth
        val height = info?.expectedPanoRatioHeight
        if (width != null && height != null) return intArrayOf(width, height)
        return ByteConvertUtils.bytes2IntArray(metaBytes(asset, ExtraMetadataKey.kExpectedPanoRatio))?.takeIf { it.size >= 2 }
            ?: intArrayOf(0, 0)
    }

    /**
     * Built from getWidth and getHeight, so a null asset gives [0, 0] and neither info nor
     * metadata is read.
     */
    fun getResolutionSize(asset: Asset?): IntArray = intArrayOf(getWidth(asset), getHeight(asset))

    /**
     * A payload shorter than 24 bytes is not parsed and gives the default Gps(), as a missing
     * entry does. getWindowCropInfo uses the same rule with 16 bytes.
     */
    fun getGps(asset: Asset?): Gps =
        metaBytes(asset, ExtraMetadataKey.kGps)?.takeIf { it.size >= 24 }?.let { Gps(it) } ?: Gps()

    fun getWindowCropInfo(asset: Asset?): WindowCropInfo =
        metaBytes(asset, ExtraMetadataKey.kWindowCropInfo)?.takeIf { it.size >= 16 }?.let { WindowCropInfo(it) }
            ?: WindowCropInfo()

    /**
     * No length check here: the bytes, or null when the entry is missing or empty, go straight to
     * parseAudioTrackInfoList, and its result is returned as it is.
     */
    fun getAudioTrackInfoList(asset: Asset?): List<AudioTrackInfo>? =
        AudioTrackInfo.parseAudioTrackInfoList(metaBytes(asset, ExtraMetadataKey.kAudioTrackInfo))

    /**
     * Read from the asset's editor data; a default param when the asset holds none.
     */
    fun getAutoClipParam(asset: Asset?): AutoClipParam =
        AutoClipParam.byteArray2AutoClipParam(asset?.copyEditorData()?.toBytes()) ?: AutoClipParam()

    /**
     * The safe cast gives null for a null asset and for any asset that is not an ImageAsset, so
     * only image assets are asked for EXIF or XMP values.
     */
    fun getExifMetadata(asset: Asset?, key: String): String? = (asset as? ImageAsset)?.getExifMetadata(key)

    fun getXmpMetadata(asset: Asset?, key: String): String? = (asset as? ImageAsset)?.getXmpMetadata(key)

    fun getGyro(asset: Asset?): NativeBuffer? = asset?.copyRawGyroData()

    fun getGyroDataSize(asset: Asset?): Long = asset?.getGyroDataSize() ?: 0L

    fun getExtraFrameSize(asset: Asset?, frameType: Int): Long = asset?.getExtraFrameSize(frameType)?.toLong() ?: 0L

    fun copyExtraFrame(asset: Asset?, frameType: Int): NativeBuffer? = asset?.copyExtraFrame(frameType)

    fun getExtraInfoPos(asset: Asset?): Long = asset?.getExtraInfoPos() ?: 0L

    fun getExtraInfoSize(asset: Asset?): Long = asset?.getExtraInfoSize() ?: 0L

    fun copyEditorData(asset: Asset?): NativeBuffer? = asset?.copyEditorData()

    fun copyBeispDynamicData(asset: Asset?): NativeBuffer? = asset?.copyBeispDynamicData()

    fun copyBeispStaticData(asset: Asset?): NativeBuffer? = asset?.copyBeispStaticData()

    /**
     * From here to hasTimeMapList, each has* check except hasGyroListExt asks for one section's
     * size and passes it to hasData. Some names differ from the size method they call: hasAAAList
     * reads getThreeADataSize, hasCfMotoList reads getSpeedDataSize, hasProposalData reads
     * getUpviewDataSize and hasRecipeData reads getBeispStaticDataSize.
     */
    fun hasEditorData(asset: Asset?): Boolean = hasData(asset?.getEditorDataSize())

    fun hasAAAList(asset: Asset?): Boolean = hasData(asset?.getThreeADataSize())

    fun hasAnchorList(asset: Asset?): Boolean = hasData(asset?.getAnchorsDataSize())

    fun hasApeiData(asset: Asset?): Boolean = hasData(asset?.getAPEIDataSize())

    fun hasCfMotoList(asset: Asset?): Boolean = hasData(asset?.getSpeedDataSize())

    fun hasExposureList(asset: Asset?): Boolean = hasData(asset?.getExposureDataSize())

    fun hasForwardDirection(asset: Asset?): Boolean = hasData(asset?.getForwardDirectionDataSize())

    fun hasGpsList(asset: Asset?): Boolean = hasData(asset?.getGpsDataSize())

    fun hasGyroList(asset: Asset?): Boolean = hasData(asset?.getGyroDataSize())

    /**
     * Asks the asset for a flag instead of comparing a size, so hasData is not involved.
     */
    fun hasGyroListExt(asset: Asset?): Boolean = asset?.hasSecondaryGyroData() ?: false

    fun hasProposalData(asset: Asset?): Boolean = hasData(asset?.getUpviewDataSize())

    fun hasQuaternionData(asset: Asset?): Boolean = hasData(asset?.getQuaternionDataSize())

    fun hasRecipeData(asset: Asset?): Boolean = hasData(asset?.getBeispStaticDataSize())

    fun hasShellRecognitionData(asset: Asset?): Boolean = hasData(asset?.getShellRecognitionDataSize())

    fun hasTBoxList(asset: Asset?): Boolean = hasData(asset?.getTBoxDataSize())

    fun hasThumbnail(asset: Asset?): Boolean = hasData(asset?.getThumbnailDataSize())

    fun hasTimeLapseList(asset: Asset?): Boolean = hasData(asset?.getTimelapseDataSize())

    fun hasTimeMapList(asset: Asset?): Boolean = hasData(asset?.getTimeMapDataSize())

    /**
     * Flags follow the same order as the numbers: the info field when it is not null, else the
     * metadata byte decoded with byte2Bool, else false.
     */
    fun isCaptureBeautyModeOn(asset: Asset?): Boolean =
        info(asset)?.isCaptureBeautyModeOn ?: metaBool(asset, ExtraMetadataKey.kIsCaptureBeautyModeOn) ?: false

    fun isCaptureBeautySupport(asset: Asset?): Boolean =
        info(asset)?.isCaptureBeautySupport ?: metaBool(asset, ExtraMetadataKey.kIsCaptureBeautySupport) ?: false

    fun isContinueRecord(asset: Asset?): Boolean =
        info(asset)?.bContinueRecord ?: metaBool(asset, ExtraMetadataKey.kBContinueRecord) ?: false

    fun isPauseRecord(asset: Asset?): Boolean =
        info(asset)?.bPausedRecord ?: metaBool(asset, ExtraMetadataKey.kBPausedRecord) ?: false

    fun isCuttingThumbnail(asset: Asset?): Boolean =
        info(asset)?.isCuttingThumbnail ?: metaBool(asset, ExtraMetadataKey.kIsCuttingThumbnail) ?: false

    fun isHighLightEdited(asset: Asset?): Boolean =
        info(asset)?.bHighLightEdited ?: metaBool(asset, ExtraMetadataKey.kBHighLightEdited) ?: false

    /**
     * Like isRemovePurpleBoundary, this flag is read from metadata only.
     */
    fun isEulerEnabled(asset: Asset?): Boolean = metaBool(asset, ExtraMetadataKey.kEnableEuler) ?: false

    fun isP3FakeOn(asset: Asset?): Boolean = info(asset)?.p3FakeOn ?: metaBool(asset, ExtraMetadataKey.kP3FakeOn) ?: false

    fun isRemovePurpleBoundary(asset: Asset?): Boolean = metaBool(asset, ExtraMetadataKey.kRemovePurple) ?: false

    fun isStabilizedInCamera(asset: Asset?): Boolean =
        info(asset)?.isFlowstateOnline ?: metaBool(asset, ExtraMetadataKey.kIsFlowstateOnline) ?: false

    /**
     * Info only: a null bTorchMode gives false without checking metadata.
     */
    fun isTorchMode(asset: Asset?): Boolean = info(asset)?.bTorchMode ?: false

    fun isSelfie(asset: Asset?): Boolean = info(asset)?.isSelfie ?: metaBool(asset, ExtraMetadataKey.kIsSelfie) ?: false

    /**
     * isSelfie prefers the info field, so it reads back a value written here only while the info's
     * isSelfie is null.
     */
    fun setSelfie(asset: Asset?, isSelfie: Boolean) {
        asset?.setExtraMetadata(ExtraMetadataKey.kIsSelfie, MetadataValue(ByteConvertUtils.bool2Bytes(isSelfie), 0))
    }

    /**
     * Returns null for an empty buffer and for one too large for a ByteArray, so getAutoClipParam
     * passes null on instead of copying. Otherwise the whole buffer is copied from offset 0 into a
     * new array of the same size.
     */
    private fun NativeBuffer.toBytes(): ByteArray? {
        val size = size()
        if (size <= 0 || size > Int.MAX_VALUE) return null
        return ByteArray(size.toInt()).also { get(0, size.toInt(), it, 0) }
    }
}
