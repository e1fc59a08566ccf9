/*
 * Function-style wrappers, getX() plus one setX(), over properties of IWorkV2 and IPairWorkV2 for
 * callers that use call syntax. Each getter returns the property of the same name unchanged, and
 * the setter writes it. Every rule on caching, fallbacks or validation therefore stays with the
 * property. The two nullable-receiver forms accept a null work and hand it on to the property. The
 * last two declarations go the other way and expose getEffectiveFps() and
 * getScaleProxyResolution() as read-only properties of a pair.
 */
package com.melsatra.inskmp.editsdk.work.v2

import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.asset.AudioTrackInfo
import com.melsatra.inskmp.editsdk.work.data.Gps
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.type.WorkStatusType
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution

/*
 * Function forms of the work accessors in WorkV2Ext, for the callers that call them as getX()/setX().
 */

fun IWorkV2.getAlwaysCanCompleteFitScale(): Boolean = alwaysCanCompleteFitScale

fun IWorkV2.getAssetInfo(): AssetInfo = assetInfo

fun IWorkV2.getAudioTrackInfoList(): List<AudioTrackInfo> = audioTrackInfoList

fun IWorkV2.getCameraType(): String = cameraType

fun IPairWorkV2.getCameraWork(): IWorkV2? = cameraWork

fun IWorkV2.getCloudMediaInfo(): CloudMediaBaseInfo? = cloudMediaInfo

fun IPairWorkV2.getCloudWork(): IWorkV2? = cloudWork

fun IWorkV2.getCreationTime(): Long = creationTime

fun IWorkV2.getDurationInMs(): Long = durationInMs

fun IWorkV2.getDurationInS(): Long = durationInS

fun IWorkV2.getFileType(): FileType = fileType

/**
 * The receiver may be null; fileTypeNullable decides what a null work gives, and the result type
 * stays non-null.
 */
fun IWorkV2?.getFileTypeNullable(): FileType = fileTypeNullable

fun IWorkV2.getGammaMode(): String = gammaMode

fun IWorkV2.getGps(): Gps = gps

fun IWorkV2.getHeightDimension(): Int = heightDimension

fun IWorkV2.getHeightOrigin(): Int = heightOrigin

fun IPairWorkV2.getLocalWork(): IWorkV2? = localWork

fun IWorkV2.getMetaDataRotateDegree(): Int = metaDataRotateDegree

fun IWorkV2.getName(): String = name

/**
 * As with the file type, a null work is passed on and nameNullable picks the name returned.
 */
fun IWorkV2?.getNameNullable(): String = nameNullable

fun IWorkV2.getOffsetState(): Int = offsetState

fun IPairWorkV2.getPriorityWork(): IWorkV2? = priorityWork

fun IWorkV2.getPureShotType(): AssetConstants.PureShotType = pureShotType

fun IWorkV2.getRawUrls(): Array<String> = rawUrls

fun IWorkV2.getRotateDegreeOriginal(): Int = rotateDegreeOriginal

fun IWorkV2.getSerial(): String = serial

fun IPairWorkV2.getSerializedKey(): String? = serializedKey

fun IWorkV2.getTorchType(): TorchType = torchType

fun IWorkV2.getTotalSize(): Long = totalSize

fun IWorkV2.getTrimStartTimeMs(): Double = trimStartTimeMs

fun IPairWorkV2.getUsbCameraWork(): IWorkV2? = usbCameraWork

fun IPairWorkV2.getUsbWork(): IWorkV2? = usbWork

fun IWorkV2.getWidthDimension(): Int = widthDimension

fun IWorkV2.getWidthOrigin(): Int = widthOrigin

fun IPairWorkV2.getWorkStatusType(): WorkStatusType = workStatusType

/**
 * On WorkV2 the rawUrls setter has the strategy check the array before storing it in shared state,
 * so every anchored view of the work sees the new urls.
 */
fun IWorkV2.setRawUrls(value: Array<String>) {
    rawUrls = value
}

/**
 * Worked out again on every read by calling getEffectiveFps(); nothing is stored.
 */
val IPairWorkV2.effectiveFps: Double
    get() = getEffectiveFps()

val IPairWorkV2.scaleProxyResolution: KMPResolution?
    get() = getScaleProxyResolution()
