/*
 * Wraps a platform render-source asset and exposes its queries through open methods, so subclasses
 * can override any of them. Most methods forward to the wrapped bmgAsset, converting platform
 * results to shared types with toKMP and arguments back with toPlatform. Methods that copy binary
 * payloads get a nullable platform buffer and wrap it in a new NativeBuffer only when it is
 * non-null, so null passes through unchanged. Two item-size getters read static values from
 * BmgAsset rather than the instance, and free() leaves the wrapped asset untouched.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.asset.LoadExtraDataResult
import com.melsatra.inskmp.editsdk.work.asset.QuaternionData
import com.melsatra.inskmp.editsdk.work.asset.bmg.MetadataValue
import com.melsatra.inskmp.editsdk.work.asset.bmg.TimeRange
import com.melsatra.inskmp.editsdk.work.asset.toKMP
import com.melsatra.inskmp.editsdk.work.asset.toPlatform
import com.melsatra.graphicpath.render.source.Asset as BmgAsset
import com.melsatra.graphicpath.render.source.AssetInfo as BmgAssetInfo

/**
 * The constructor takes the already-built platform object, which lets subclasses such as
 * CloudAsset and ExtraInfoAsset create their own platform type and pass it up. bmgAsset stays
 * public, so callers can also reach the platform asset directly.
 */
open class Asset(val bmgAsset: BmgAsset) {

    /**
     * The platform parse result is converted with toKMP, and each call runs the platform parse
     * again; nothing is cached here.
     */
    open fun parse(): LoadExtraDataResult {
        val e = bmgAsset.parse()
        return e.toKMP()
    }

    /**
     * Same as parse(), but metaDataOption is passed to the platform parse unchanged.
     */
    open fun parse(metaDataOption: Int): LoadExtraDataResult {
        val e = bmgAsset.parse(metaDataOption)
        return e.toKMP()
    }


    /**
     * The platform fills an empty BmgAssetInfo as an out-parameter, and the filled object is then
     * converted. A fresh info object is built on every call, so no state is shared between calls.
     */
    fun getAssetInfo(): AssetInfo {
        val info = BmgAssetInfo()
        bmgAsset.getAssetInfo(info)
        return info.toKMP()
    }

    open fun isVideo(): Boolean {
        return bmgAsset.isVideo
    }

    open fun getOffset(): String {
        return bmgAsset.offset
    }

    open fun isInsFormat(): Boolean {
        return bmgAsset.isInsFormat
    }

    open fun isPanoramaFormat(): Boolean {
        return bmgAsset.isPanoramaFormat
    }

    open fun isFisheye3D(): Boolean {
        return bmgAsset.isFisheye3D
    }

    open fun isBulletTimeVideo(): Boolean {
        return bmgAsset.isBulletTimeVideo
    }

    open fun isRawGyro(): Boolean {
        return bmgAsset.isRawGyro
    }

    open fun getWidth(): Int {
        return bmgAsset.width
    }

    open fun getHeight(): Int {
        return bmgAsset.height
    }

    /**
     * This size getter and the ones after it return the platform value as-is, with no caching, so
     * every call queries the wrapped asset.
     */
    open fun getGyroDataSize(): Long {
        return bmgAsset.getGyroDataSize()
    }

    open fun getExposureDataSize(): Long {
        return bmgAsset.getExposureDataSize()
    }

    open fun getThreeADataSize(): Long {
        return bmgAsset.getThreeADataSize()
    }

    open fun getEditorDataSize(): Long {
        return bmgAsset.getEditorDataSize()
    }

    open fun getThumbnailDataSize(): Long {
        return bmgAsset.getThumbnailDataSize()
    }

    open fun getThumbnailExtDataSize(): Long {
        return bmgAsset.getThumbnailExtDataSize()
    }

    open fun getTimelapseDataSize(): Long {
        return bmgAsset.getTimelapseDataSize()
    }

    open fun getGpsDataSize(): Long {
        return bmgAsset.getGpsDataSize()
    }

    open fun getStarNumDataSize(): Long {
        return bmgAsset.getStarNumDataSize()
    }

    open fun getAnchorsDataSize(): Long {
        return bmgAsset.getAnchorsDataSize()
    }

    open fun getThreeASimulationDataSize(): Long {
        return bmgAsset.getThreeASimulationDataSize()
    }

    open fun getSecondaryExposureDataSize(): Long {
        return bmgAsset.getSecondaryExposureDataSize()
    }

    open fun getSecondaryGyroDataSize(): Long {
        return bmgAsset.getSecondaryGyroDataSize()
    }

    open fun getSpeedDataSize(): Long {
        return bmgAsset.getSpeedDataSize()
    }

    open fun getTBoxDataSize(): Long {
        return bmgAsset.getTBoxDataSize()
    }

    open fun getForwardDirectionDataSize(): Long {
        return bmgAsset.getForwardDirectionDataSize()
    }

    open fun getUpviewDataSize(): Long {
        return bmgAsset.getUpviewDataSize()
    }

    open fun getShellRecognitionDataSize(): Long {
        return bmgAsset.getShellRecognitionDataSize()
    }

    open fun getTimeMapDataSize(): Long {
        return bmgAsset.getTimeMapDataSize()
    }

    open fun getQuaternionDataSize(): Long {
        return bmgAsset.getQuaternionDataSize()
    }

    /**
     * The range, offset-state and battery values are platform integers passed through unchanged;
     * this class gives them no meaning.
     */
    open fun getAccRange(): Int {
        return bmgAsset.getAccRange()
    }

    open fun getGyroRange(): Int {
        return bmgAsset.getGyroRange()
    }

    open fun getOffsetState(): Int {
        return bmgAsset.getOffsetState()
    }

    open fun batteryType(): Int {
        return bmgAsset.batteryType()
    }

    open fun hasSecondaryGyroData(): Boolean {
        return bmgAsset.hasSecondaryGyroData()
    }

    open fun hasSecondaryExporsure(): Boolean {
        return bmgAsset.hasSecondaryExporsure()
    }

    open fun hasMetadata(key: String): Boolean {
        return bmgAsset.hasMetadata(key)
    }

    /**
     * If the key is absent and the platform returns null, the result is null and no conversion
     * runs; otherwise the value is converted with toKMP.
     */
    open fun getExtraMetadata(key: String): MetadataValue? {
        return bmgAsset.getExtraMetadata(key)?.toKMP()
    }

    /**
     * The value is converted to its platform form before it is handed to the wrapped asset.
     */
    open fun setExtraMetadata(key: String, value: MetadataValue) {
        return bmgAsset.setExtraMetadata(key, value.toPlatform())
    }

    open fun save() {
        return bmgAsset.save()
    }

    /**
     * The range is converted first. A null copy stays null, and a non-null one becomes a new
     * NativeBuffer around the platform buffer.
     */
    open fun copyTimelapseRawDataInTimestampRange(range: TimeRange): NativeBuffer? {
        return bmgAsset.copyTimelapseRawDataInTimestampRange(range.toPlatform())?.let { NativeBuffer(it) }
    }

    /**
     * Like the other copy methods, ?.let wraps only non-null results, so callers must still handle
     * null.
     */
    open fun copyThumbnailData(): NativeBuffer? {
        return bmgAsset.copyThumbnailData()?.let { NativeBuffer(it) }
    }

    open fun copyThumbnailExtData(): NativeBuffer? {
        return bmgAsset.copyThumbnailExtData()?.let { NativeBuffer(it) }
    }

    open fun copyGpsData(): NativeBuffer? {
        return bmgAsset.copyGpsData()?.let { NativeBuffer(it) }
    }

    open fun copyStarNumData(): NativeBuffer? {
        return bmgAsset.copyStarNumData()?.let { NativeBuffer(it) }
    }

    open fun copyAAAData(): NativeBuffer? {
        return bmgAsset.copyAAAData()?.let { NativeBuffer(it) }
    }

    /**
     * This is a static call on BmgAsset, so the result does not depend on which asset instance it
     * is called on.
     */
    open fun getAAAItemSize(): Int {
        return BmgAsset.getAAAItemSize()
    }

    open fun copyEditorData(): NativeBuffer? {
        return bmgAsset.copyEditorData()?.let { NativeBuffer(it) }
    }

    open fun copyAnchorsData(): NativeBuffer? {
        return bmgAsset.copyAnchorsData()?.let { NativeBuffer(it) }
    }

    open fun copyRawExposureData(): NativeBuffer? {
        return bmgAsset.copyRawExposureData()?.let { NativeBuffer(it) }
    }

    /**
     * Static like getAAAItemSize, so it is the same for every instance.
     */
    open fun getRawExposureItemSize(): Int {
        return BmgAsset.getRawExposureItemSize()
    }

    open fun copySecondaryRawExposureData(): NativeBuffer? {
        return bmgAsset.copySecondaryRawExposureData()?.let { NativeBuffer(it) }
    }

    open fun copyRawGyroData(): NativeBuffer? {
        return bmgAsset.copyRawGyroData()?.let { NativeBuffer(it) }
    }

    open fun copySecondaryRawGyroData(): NativeBuffer? {
        return bmgAsset.copySecondaryRawGyroData()?.let { NativeBuffer(it) }
    }

    open fun copyAAASimulationData(): NativeBuffer? {
        return bmgAsset.copyAAASimulationData()?.let { NativeBuffer(it) }
    }

    open fun copyTimeMapData(): NativeBuffer? {
        return bmgAsset.copyTimeMapData()?.let { NativeBuffer(it) }
    }

    open fun copyTBoxData(): NativeBuffer? {
        return bmgAsset.copyTBoxData()?.let { NativeBuffer(it) }
    }

    open fun copyForwardDirectionData(): NativeBuffer? {
        return bmgAsset.copyForwardDirectionData()?.let { NativeBuffer(it) }
    }

    open fun copyUpviewData(): NativeBuffer? {
        return bmgAsset.copyUpviewData()?.let { NativeBuffer(it) }
    }

    open fun copyShellRecognitionData(): NativeBuffer? {
        return bmgAsset.copyShellRecognitionData()?.let { NativeBuffer(it) }
    }

    /**
     * Unlike the copy methods, this has no null check; the platform result is converted directly
     * with toKMP.
     */
    open fun CopyQuaternionDataItems(): QuaternionData {
        val data = bmgAsset.CopyQuaternionDataItems()
        return data.toKMP()
    }


    /**
     * frameType is passed through untouched; the same code selects the frame in copyExtraFrame.
     */
    open fun getExtraFrameSize(frameType: Int): Int {
        return bmgAsset.getExtraFrameSize(frameType)
    }

    open fun copyExtraFrame(frameType: Int): NativeBuffer? {
        return bmgAsset.copyExtraFrame(frameType)?.let { NativeBuffer(it) }
    }

    open fun getExtraInfoPos(): Long {
        return bmgAsset.extraInfoPos
    }

    open fun getExtraInfoSize(): Long {
        return bmgAsset.extraInfoSize
    }

    open fun caputurLensVersion(): Int {
        return bmgAsset.caputurLensVersion()
    }

    open fun getFirstFrameTimeOffsetMs(): Double {
        return bmgAsset.firstFrameTimeOffsetMs
    }

    /**
     * The buffer's underlying bmgNativeBuffer is handed to the platform, and its integer return
     * code comes back unchanged.
     */
    open fun writeFrame(frameType: Int, frameFormat: Int, frameData: NativeBuffer): Int {
        return bmgAsset.writeFrame(frameType, frameFormat, frameData.bmgNativeBuffer)
    }

    open fun getPath(): String {
        return bmgAsset.path
    }

    /**
     * The wrapped bmgAsset is not released or changed by this call.
     */
    open fun free() {
        // Nothing to release here.
    }

    open fun copyAPEIData(): NativeBuffer? {
        return bmgAsset.copyAPEIData()?.let { NativeBuffer(it) }
    }

    open fun getAPEIDataSize(): Long {
        return bmgAsset.getAPEIDataSize()
    }

    /**
     * The version number is forwarded unchanged to the platform asset.
     */
    open fun appendNewExtraInfo(version: Int) {
        return bmgAsset.appendNewExtraInfo(version)
    }

    open fun copyBeispDynamicData(): NativeBuffer? {
        return bmgAsset.copyBeispDynamicData()?.let { NativeBuffer(it) }
    }

    open fun copyBeispStaticData(): NativeBuffer? {
        return bmgAsset.copyBeispStaticData()?.let { NativeBuffer(it) }
    }

    open fun getBeispDynamicDataSize(): Long {
        return bmgAsset.getBeispDynamicDataSize()
    }

    open fun getBeispStaticDataSize(): Long {
        return bmgAsset.getBeispStaticDataSize()
    }
}
