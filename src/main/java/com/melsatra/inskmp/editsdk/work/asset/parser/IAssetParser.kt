/*
 * Defines what a parser for one Asset gives the editor: read-only metadata properties, Boolean
 * has* queries, copy* and load* methods that return nullable NativeBuffer or QuaternionData, XMP
 * and EXIF lookups by key, and the parseBasicAsset and parseExtraAsset entry points, which both
 * report a LoadExtraDataResult. Most members are abstract. A few have default bodies, so an
 * implementation need only override them when it has its own value. isSelfie and totalTimeInS are
 * the only var members, so callers may write them back.
 */
package com.melsatra.inskmp.editsdk.work.asset.parser

import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.asset.AudioTrackInfo
import com.melsatra.inskmp.editsdk.work.asset.AutoClipParam
import com.melsatra.inskmp.editsdk.work.asset.LoadExtraDataResult
import com.melsatra.inskmp.editsdk.work.asset.QuaternionData
import com.melsatra.inskmp.editsdk.work.asset.WindowCropInfo
import com.melsatra.inskmp.editsdk.work.asset.bmg.TimeRange
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer
import com.melsatra.inskmp.editsdk.work.data.Gps
import com.melsatra.inskmp.editsdk.work.image.XmpData
import com.melsatra.inskmp.editsdk.work.proxy.CloudProxyInfo
import com.melsatra.inskmp.editsdk.work.type.CloudVideoType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType

/**
 * The interface holds no state and imposes no order between calling the parse methods and reading
 * properties; any such order belongs to the implementation.
 */
public interface IAssetParser {
  /**
   * Nullable, so callers must handle a parser that has no Asset bound.
   */
  public val asset: Asset?

  public val assetInfo: AssetInfo?

  public val captureFlipType: Int

  public val cloudVideoType: CloudVideoType?

  public val streetPhotoHorizonCorrectionType: Int

  public val fileSceneInfoType: Int

  public val fileSceneInfoCaptureTime: Long

  public val trimStartTimeMs: Double

  public val trimEndTimeMs: Double

  public val creationTime: Long

  public val fileDurationTailorTime: Int

  public val shellState: Int

  public val shellAlgoState: Int

  public val blendAngle: Int

  public val offsetState: Int

  public val offsetAlgoState: Int

  public val imageStitchType: Int

  public val thumbnailStitchType: Int

  public val recommendStitchType: Int

  public val thumbnailType: Int

  public val dewarpType: Int

  public val videoGyroMode: Int

  public val audioMode: Int

  public val hdrProcessType: Int

  public val gammaMode: String

  public val starLapseProcessType: Int

  public val pureShotProcessType: Int

  public val waterMarkType: Int

  public val logoType: Int

  public val subMediaType: Int

  public val sceneType: Int

  public val timeLapseStorageType: Int

  public val rawCaptureType: Int

  public val serialNumber: String

  public val shootingAccessoriesType: Int

  public val lensAccessoryType: Int

  /**
   * The type fixes no array length, so callers should check the size before indexing; the same
   * holds for resolutionSize, expectedPanoRatio and offsetConvertStates.
   */
  public val dimension: IntArray

  public val cameraType: String

  public val cameraPosture: Int

  public val resolutionSize: IntArray

  public val resolutionType: Int

  public val fov: Double

  public val fovType: Int

  public val extraInfoPos: Long

  public val extraInfoPosForPlay: Long

  public val filter: String

  public val lutFilter: String

  public val externFilter: String

  public val extraInfoSize: Long

  public val gyroDataSize: Long

  public val exposureDataSize: Long

  public val beautifyFilter: String

  public val triggerSource: Int

  public val AISwitchStateType: Int

  public val autoClipParam: AutoClipParam

  public val windowCropInfo: WindowCropInfo

  public val focusLocation: XmpData.FocusLocation?

  public val batteryType: Int

  public val bitrate: Int

  public val bitrateForPlay: Int

  public val distance: Double

  public val cloudVideoInfo: CloudProxyInfo?

  public val expectedPanoRatio: IntArray

  public val width: Int

  public val height: Int

  public val AAAItemSize: Int

  public val timeScale: Int

  /**
   * The empty deprecation message gives callers a compiler warning but no hint of what to use
   * instead.
   */
  @Deprecated("")
  public val timelapseInterval: Int

  public val isCuttingThumbnail: Boolean

  public fun videoCodecName(): String?

  public val folderIndex: Int

  public val folderMaxNum: Int

  public val sweepTime: Double

  public val focusSensor: Int

  /**
   * Defaults to 8, as does mainVideoBitDepth, unless an implementation overrides it.
   */
  public val optionalVideoBitDepth: Int
    get() = 8

  public val mainVideoBitDepth: Int
    get() = 8

  public val videoNamedColorSpace: Int
    get() = 1

  public val videoTrackCount: Int

  public fun hasAudio(): Boolean

  /**
   * One of several plain and ForPlay pairs, covering frame rate, real frame rate, bitrate, extra
   * info position, audio and spatial audio. They are separate members, so an implementation may
   * give each a different answer, and callers must pick the one that fits their use.
   */
  public fun hasAudioForPlay(): Boolean

  public val isPauseRecord: Boolean

  public val isRawGyro: Boolean

  public val isContinueRecord: Boolean

  public val isTorchMode: Boolean

  public val isRemovePurpleBoundary: Boolean

  /**
   * Declared var, so any holder of the interface can overwrite it after parsing; totalTimeInS is
   * writable the same way.
   */
  public var isSelfie: Boolean

  public val folderType: Int

  public val isStabilizedInCamera: Boolean

  public val isInsFormat: Boolean

  public val originalOffset: String

  public val offsetV3: String

  public val offsetV6: String

  public val offset: String

  public val isCaptureBeautySupport: Boolean

  public val isCaptureBeautyModeOn: Boolean

  public val isEulerEnabled: Boolean

  public val isP3FakeOn: Boolean

  public val isHighLightEdited: Boolean

  public val editVersion: Int

  public fun hasShellRecognitionData(): Boolean

  public fun hasRecipeData(): Boolean

  public fun hasForwardDirection(): Boolean

  public fun hasProposalData(): Boolean

  public val frameRate: Double

  public val realFrameRate: Double

  public val realFrameRateForPlay: Double

  public val frameRateForPlay: Double

  public val metaDataRotateDegree: Int

  /**
   * Defaults to null, as does totalSizeFromParser, so an implementation that does not override
   * them reports no size; fileSize is a separate non-null Long.
   */
  public val originalTotalSizeFromParser: Long?
    get() = null

  public val totalSizeFromParser: Long?
    get() = null

  public var totalTimeInS: Double

  public val ip: String

  public val audioTrackInfoList: List<AudioTrackInfo>?

  public val gps: Gps

  public fun hasGpsList(): Boolean

  public val firstGpsTimestamp: Long

  public val firstFrameTimeOffsetMs: Double

  public fun hasGyroListExt(): Boolean

  public val fileSize: Long

  public val isSplitFile: Boolean

  public val gyroDelayTime: Double

  public val FWVersion: String

  public val folderIdentify: String

  public val isVideo: Boolean

  public val offsetV2: String

  public val offsetConvertStates: IntArray

  public val isPanoramaFormat: Boolean

  public val expectOutputType: Int

  public val fileExpectFps: Double

  public fun hasThumbnail(): Boolean

  public fun hasSecondaryExporsure(): Boolean

  /**
   * Has three possible results: true, false, or the default null. Callers must handle null apart
   * from false.
   */
  public fun isLrvIntraRefresh(codecType: Int?): Boolean? = null

  public val fileCateGory: Int

  public val fileRenderParseType: FileRenderParseType?
    get() = null

  /**
   * Each copy* method returns a nullable NativeBuffer, so every call site must handle null; the
   * has* queries are separate calls, and the interface does not tie their answers to these
   * results.
   */
  public fun copyThumbnailData(): NativeBuffer?

  public fun copyGpsData(): NativeBuffer?

  public fun copyRawGyroData(): NativeBuffer?

  public fun copyRawExposureData(): NativeBuffer?

  public fun copyAAAData(): NativeBuffer?

  public fun copyBeispStaticData(): NativeBuffer?

  public fun copyBeispDynamicData(): NativeBuffer?

  public fun copyAnchorsData(): NativeBuffer?

  public fun copyTBoxData(): NativeBuffer?

  public fun copyEditorData(): NativeBuffer?

  public fun copyCfMotoData(): NativeBuffer?

  public fun copyThumbnailExtData(): NativeBuffer?

  public fun copyExtraFrame(frameType: Int): NativeBuffer?

  public fun getExtraFrameSize(extraFrameType: Int): Long

  public fun hasExposureList(): Boolean

  public fun hasGyroList(): Boolean

  public fun hasTimeMapList(): Boolean

  public fun hasApeiData(): Boolean

  public fun hasQuaternionData(): Boolean

  public fun hasTBoxList(): Boolean

  public fun hasEditorData(): Boolean

  public fun hasAnchorList(): Boolean

  public fun hasCfMotoList(): Boolean

  public fun hasAAAList(): Boolean

  public fun hasTimeLapseList(): Boolean

  /**
   * Returns a nullable buffer like the copy* methods, despite its load prefix.
   */
  public fun loadShellRecognitionData(): NativeBuffer?

  public fun copyQuaternionData(): QuaternionData?

  public fun getFirstFrameTimestamp(timeFactor: Double?): Double

  /**
   * The default body returns null whatever isLrv is, so only implementations that override it
   * produce a key.
   */
  public fun getIdenticalKey(isLrv: Boolean): String?
    = null

  public fun captureLensVersion(): Int

  public fun copyTimelapseRawDataInTimestampRange(range: TimeRange): NativeBuffer?

  public fun parseBasicAsset(): LoadExtraDataResult

  /**
   * Returns the same LoadExtraDataResult type as parseBasicAsset, so callers can check both stages
   * the same way.
   */
  public fun parseExtraAsset(): LoadExtraDataResult

  public fun clearCache()

  public fun hasSpatialAudioForPlay(): Boolean

  public fun hasSpatialAudio(): Boolean

  public val calculateDurationMode: CalculateDurationMode

  public fun getXmpMetadata(key: String): String?

  public fun getExifMetadata(key: String): String?

  public enum class CalculateDurationMode {
    // There are only two modes, so a when over this enum is exhaustive with Accurate and Rough
    // branches.
    Accurate,
    Rough,
  }
}
