package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.coremediasdk.timeMapper.KMPProjectTimeMapper
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheJsonData
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheJsonItemData
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps only the bound structs whose msEffectId still exists in a caption, sticker or filter list
 * of currentParams, so bindings to deleted effects are dropped. Returns a new list and leaves
 * boundEffectIds unchanged.
 */
internal fun syncCameraMovementBoundEffectIds(
    boundEffectIds: MutableList<KMPCameraMovement.KMPMsConfigEffectStruct>,
    currentParams: KMPMeisheEffectParams,
): List<KMPCameraMovement.KMPMsConfigEffectStruct> {
    return boundEffectIds.filter { struct ->
        currentParams.msCaptionEffectList.any { it.uuid == struct.msEffectId }
                || currentParams.msStickerEffectList.any { it.uuid == struct.msEffectId }
                || currentParams.msFilterEffectList.any { it.uuid == struct.msEffectId }
    }
}

internal fun KMPMeisheEffectParams.filterBoundMeiSheEffects(
    boundEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
): KMPMeisheEffectParams {
    val msEffectIds = boundEffectIds.map { it.msEffectId }.toSet()
    // Works on a deep copy, so the receiver's lists stay intact. Only effects whose uuid is bound
    // survive.
    return deepCopy().apply {
        msStickerEffectList.removeAll { it.uuid !in msEffectIds }
        msCaptionEffectList.removeAll { it.uuid !in msEffectIds }
        msFilterEffectList.removeAll { it.uuid !in msEffectIds }
    }
}

internal fun removeBoundMeiSheParamsAfterDelete(
    deleteSuccess: Boolean,
    currentParams: KMPMeisheEffectParams,
    boundEffectIds: MutableList<KMPCameraMovement.KMPMsConfigEffectStruct>,
): KMPMeisheEffectParams? {
    // A failed delete yields null rather than params, so callers change nothing.
    if (!deleteSuccess) return null
    return currentParams.copy().apply {
        removeBoundMeiSheEffectIds(boundEffectIds.map { it.msEffectId })
    }
}

internal fun removeBoundMeiSheParamsAfterReplace(
    replaceSuccess: Boolean,
    createdParams: KMPMeisheEffectParams?,
    oldBoundEffectIds: MutableList<KMPCameraMovement.KMPMsConfigEffectStruct>,
    newBoundEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
): KMPMeisheEffectParams? {
    // Null when the replace failed or produced nothing. Otherwise createdParams is changed in
    // place and returned.
    if (!replaceSuccess || createdParams == null) return null
    // Only ids dropped by the replacement are removed. Example: old {a, b}, new {b, c} removes
    // only a.
    val newEffectIds = newBoundEffectIds.map { it.msEffectId }.toSet()
    createdParams.removeBoundMeiSheEffectIds(
        oldBoundEffectIds
            .map { it.msEffectId }
            .filterNot { it in newEffectIds }
    )
    return createdParams
}

internal fun mergeCameraMovementBoundMeiSheParams(
    currentParams: KMPMeisheEffectParams,
    cachedParams: KMPMeisheEffectParams,
    boundEffectIds: MutableList<KMPCameraMovement.KMPMsConfigEffectStruct>,
): KMPMeisheEffectParams {
    // Bound effects are removed from a copy of the current params and replaced by the cached ones,
    // which are appended after the remaining effects. The cache is deep-copied too, so the result
    // shares no effect objects with cachedParams.
    return currentParams.deepCopy().also { mergedParams ->
        mergedParams.removeBoundMeiSheEffectIds(boundEffectIds.map { it.msEffectId })
        val cachedParamsCopy = cachedParams.deepCopy()
        mergedParams.msCaptionEffectList.addAll(cachedParamsCopy.msCaptionEffectList)
        mergedParams.msStickerEffectList.addAll(cachedParamsCopy.msStickerEffectList)
        mergedParams.msFilterEffectList.addAll(cachedParamsCopy.msFilterEffectList)
    }
}

internal fun KMPMeisheEffectParams.removeBoundMeiSheEffectIds(msEffectIds: List<String>) {
    msStickerEffectList.removeAll { it.uuid in msEffectIds }
    msCaptionEffectList.removeAll { it.uuid in msEffectIds }
    msFilterEffectList.removeAll { it.uuid in msEffectIds }
}

internal fun CameraMovementEffectErrorCode.isSuccess(): Boolean {
    return this == CameraMovementEffectErrorCode.SUCCESS
}

/**
 * Intersection of the effect and clip trim ranges. Null when they do not overlap or only touch.
 * Example: effect 0–1000 and clip 200–800 give 200–800.
 */
internal fun cropEffectIntoClipRange(
    effectStartTimeInMs: Double,
    effectEndTimeInMs: Double,
    clipTrimStartMediaTime: Double,
    clipTrimEndMediaTime: Double,
): CroppedRange? {
    val croppedStart = max(effectStartTimeInMs, clipTrimStartMediaTime)
    val croppedEnd = min(effectEndTimeInMs, clipTrimEndMediaTime)
    return if (croppedStart < croppedEnd) CroppedRange(croppedStart, croppedEnd) else null
}

/**
 * 计算出MeishE效果的播放范围（媒体时间）
 * @param movementTrimStartSrcTime 镜头效果裁剪开始时间（原始媒体时间）
 * @param movementTrimEndSrcTime 镜头效果裁剪结束时间（原始媒体时间）
 * @param clipTrimStartSrcTime Clip裁剪开始时间（原始媒体时间）
 * @param clipTrimEndSrcTime Clip裁剪结束时间（原始媒体时间）
 * @param itemData MeishE效果项数据
 * @return MeishE效果播放范围（媒体时间）
 */
internal fun calculateEffectMediaRange(
    movementTrimStartSrcTime: Double,
    movementTrimEndSrcTime: Double,
    clipTrimStartSrcTime: Double,
    clipTrimEndSrcTime: Double,
    itemData: MeiSheJsonItemData,
    mapSrcTimeToMediaTime: (Double) -> Double,
): CroppedRange? {
    // A reversed trim collapses to zero length. Start and end then coincide, and the result is
    // always null.
    val effectSrcDuration = (movementTrimEndSrcTime - movementTrimStartSrcTime).coerceAtLeast(0.0)
    // Positions are fractions of the trimmed span. Example: trim 1000–5000 with positions 0.25–0.5
    // gives 2000–3000.
    val effectStartSrcTime = movementTrimStartSrcTime + itemData.startPosition * effectSrcDuration
    val effectEndSrcTime = movementTrimStartSrcTime + itemData.endPosition * effectSrcDuration
    val croppedStart = max(effectStartSrcTime, clipTrimStartSrcTime)
    val croppedEnd = min(effectEndSrcTime, clipTrimEndSrcTime)
    // Cropping happens in source time. Only the surviving bounds are mapped to media time.
    if (croppedStart >= croppedEnd) return null
    return CroppedRange(
        start = mapSrcTimeToMediaTime(croppedStart),
        end = mapSrcTimeToMediaTime(croppedEnd),
    )
}

internal fun resolveEffectRangeInCurrentClip(
    clipIndex: Int,
    recordCallback: StatePointRecordCallback,
    clipEditMetaData: IClipEditMetaData,
    cameraMovement: KMPCameraMovement,
    msConfigId: String,
    timeMapper: KMPProjectTimeMapper,
): CroppedRange? {
    val msJsonData = cameraMovement.resource.msJsonData
    // Null when the movement has no JSON data or no item matches msConfigId.
    val itemData = msJsonData?.findMsConfigDataForRefresh(msConfigId)?.second ?: return null
    return calculateEffectMediaRange(
        movementTrimStartSrcTime = recordCallback.trimStartTime,
        movementTrimEndSrcTime = recordCallback.trimEndTime,
        clipTrimStartSrcTime = clipEditMetaData.trimRangeValue.start,
        clipTrimEndSrcTime = clipEditMetaData.trimRangeValue.end,
        itemData = itemData,
        mapSrcTimeToMediaTime = { sourceTime ->
            timeMapper.mapSrcTimeToMediaTime(clipIndex, sourceTime)
        }
    )
}

/**
 * The first matching item across groups wins. It is returned with its group's type.
 */
private fun MeiSheJsonData.findMsConfigDataForRefresh(msId: String): Pair<String, MeiSheJsonItemData>? {
    for (meiSheData in meishe) {
        val itemData = meiSheData.items.find { it.uuid == msId }
        if (itemData != null) return meiSheData.type to itemData
    }
    return null
}

internal fun KMPMeisheEffectParams.findBoundMeiSheEffectForRefresh(
    msEffectId: String,
): IKMPMeisheEffect? {
    // Captions are searched first, then stickers, then filters.
    return msCaptionEffectList.find { it.uuid == msEffectId }
        ?: msStickerEffectList.find { it.uuid == msEffectId }
        ?: msFilterEffectList.find { it.uuid == msEffectId }
}

private fun IKMPMeisheEffect.markInvalidRange() {
    startTimeInMs = -1.0
    endTimeInMs = -1.0
}

internal fun resolveRepeatedBindingSourceEffectForRefresh(
    originalParamsSnapshot: KMPMeisheEffectParams,
    currentParams: KMPMeisheEffectParams,
    effectStruct: KMPCameraMovement.KMPMsConfigEffectStruct,
    recreateSource: () -> KMPCameraMovement.KMPMsConfigEffectStruct?,
): IKMPMeisheEffect? {
    // recreateSource runs only when neither params holds the id. The recreated id is then looked
    // up in currentParams only.
    return originalParamsSnapshot.findBoundMeiSheEffectForRefresh(effectStruct.msEffectId)
        ?: currentParams.findBoundMeiSheEffectForRefresh(effectStruct.msEffectId)
        ?: recreateSource()?.msEffectId
            ?.let { sourceEffectId -> currentParams.findBoundMeiSheEffectForRefresh(sourceEffectId) }
}
