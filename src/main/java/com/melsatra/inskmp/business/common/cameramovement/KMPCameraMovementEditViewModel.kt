package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import kotlin.math.max
import kotlin.math.min

internal fun KMPCameraMovementSupport.Add.toSelectTemplateFailureMessage(): String {
    // Exhaustive over Add, so a new case must be mapped here; Supported also gets a message.
    return when (this) {
        KMPCameraMovementSupport.Add.LessThanMinDuration -> "camera movement duration is too short"
        KMPCameraMovementSupport.Add.NoSpaceBeforeExistRecord -> "no space before existing record for camera movement"
        KMPCameraMovementSupport.Add.HasConflictRecord -> "camera movement conflicts with existing record"
        KMPCameraMovementSupport.Add.Supported -> "camera movement add is supported"
    }
}

internal fun resolveSelectFailureToastKey(
    support: KMPCameraMovementSupport.Add? = null,
): String {
    val toastKey = support?.toastKey
    // Falls back to the parse-failed key when support is null or its toastKey is empty.
    return toastKey?.takeIf { it.isNotEmpty() } ?: "editor2_camera_movement_parse_failed"
}

internal fun StatePoint.alignTime(srcTime: Double): StatePoint {
    return copy(time = srcTime)
}

internal fun StatePoint.alignTimeWithTrimStart(
    currentTrimStart: Double,
    mainTrimStart: Double,
    isPip: Boolean,
): StatePoint {
    // A PiP point may not precede either trim start, e.g. current 2.0, main 3.5 gives 3.5, so time
    // 1.0 becomes 3.5.
    val offsetStart = if (isPip) {
        max(currentTrimStart, mainTrimStart)
    } else {
        currentTrimStart
    }

    val alignedTime = max(time, offsetStart)
    return copy(time = alignedTime)
}

internal fun ResolvedApplyTarget.limitEndSrcTime(): Double {
    // Mirrors the start rule: a PiP ends at the earlier end, e.g. current 10.0, main 8.0 gives
    // 8.0.
    return if (isPip) {
        min(currentTrimEnd, mainTrimEnd)
    } else {
        currentTrimEnd
    }
}

internal fun List<KMPCameraMovement>.findCachedCameraMovement(
    template: KMPCameraMovementTemplate,
): KMPCameraMovement? {
    // Both resource id and group id must match; the first hit wins.
    return firstOrNull { cameraMovement ->
        cameraMovement.resource.id == template.resourcesId && cameraMovement.resource.groupId == template.groupId
    }
}

// Nodes are checked in order; within a node the main clip wins over its PiP windows.
internal fun resolveCameraMovementApplyLocator(
    currentClipId: String,
    currentRectInfo: RectInfo?,
    nodeContexts: List<CameraMovementNodeContext>,
): CameraMovementApplyTarget? {
    for (node in nodeContexts) {
        if (node.mainClipId == currentClipId) {
            return CameraMovementApplyTarget(
                mainClipIndex = node.clipIndex,
                isPip = false,
                rectInfo = null
            )
        }

        val pipWindow = node.pipWindows.firstOrNull { it.clipId == currentClipId }
        if (pipWindow != null) {
            return CameraMovementApplyTarget(
                mainClipIndex = node.clipIndex,
                isPip = true,
                rectInfo = pipWindow.rectInfo ?: currentRectInfo
            )
        }
    }

    // The clip belongs to no node, neither as main clip nor as a PiP window.
    return null
}

/**
 * Saves on finished gestures (Finish*); the confirm check below reacts to in-progress Change*
 * instead.
 */
internal fun shouldSaveSnapshotAfterBoundMeiSheIntent(intent: KMPCameraMovementIntent): Boolean {
    return when (intent) {
        is KMPCameraMovementIntent.FinishBoundMeiSheTranslation,
        is KMPCameraMovementIntent.FinishBoundMeiSheScaleAndRotate,
        is KMPCameraMovementIntent.DeleteBoundMeiSheEffect,
        is KMPCameraMovementIntent.UpdateBoundCaptionTextContent,
        is KMPCameraMovementIntent.UpdateBoundCaptionFont,
        is KMPCameraMovementIntent.UpdateBoundCaptionColor,
        is KMPCameraMovementIntent.UpdateBoundCaptionAlpha,
        is KMPCameraMovementIntent.UpdateBoundMeiSheEffect -> true

        else -> false
    }
}

internal fun shouldMarkConfirmAfterBoundMeiSheIntent(intent: KMPCameraMovementIntent): Boolean {
    return when (intent) {
        is KMPCameraMovementIntent.ChangeBoundMeiSheTranslation,
        is KMPCameraMovementIntent.ChangeBoundMeiSheScaleAndRotate,
        is KMPCameraMovementIntent.DeleteBoundMeiSheEffect,
        is KMPCameraMovementIntent.UpdateBoundCaptionTextContent,
        is KMPCameraMovementIntent.UpdateBoundCaptionFont,
        is KMPCameraMovementIntent.UpdateBoundCaptionColor,
        is KMPCameraMovementIntent.UpdateBoundCaptionAlpha,
        is KMPCameraMovementIntent.UpdateBoundMeiSheEffect -> true

        else -> false
    }
}

internal fun isSupportedBoundMeiSheType(type: KMPMeisheEffectType): Boolean {
    return type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_CAPTION ||
            type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_STICKER
}

internal fun KMPMeisheEffectParams.findBoundCaptionEffect(
    effectId: String,
): KMPMSCaptionEffect? {
    return msCaptionEffectList.find { captionEffect ->
        captionEffect.uuid == effectId && captionEffect.type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_CAPTION
    }
}

internal fun KMPMeisheEffectParams.findBoundStickerEffect(
    effectId: String,
): KMPMSStickerEffect? {
    return msStickerEffectList.find { stickerEffect ->
        stickerEffect.uuid == effectId && stickerEffect.type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_STICKER
    }
}

internal fun KMPMeisheEffectParams.containsEffect(
    effectId: String,
): Boolean {
    // Unlike the find functions, this also checks filters and ignores the effect type.
    return msCaptionEffectList.any { it.uuid == effectId } ||
            msStickerEffectList.any { it.uuid == effectId } ||
            msFilterEffectList.any { it.uuid == effectId }
}
