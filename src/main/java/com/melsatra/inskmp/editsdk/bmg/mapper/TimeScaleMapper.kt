/*
 * Maps time-scaling settings between the module's types and the rendering SDK's previewer and
 * exporter sources. ShiftType maps one-to-one, and ClipTimeScale reuses that mapping for its shift
 * type in both directions. ExporterTimeScale2 is filled property by property on a new SDK object,
 * and is read back positionally.
 */
package com.melsatra.inskmp.editsdk.bmg.mapper

import com.melsatra.arvbmg.exporter2.RenderExportSource
import com.melsatra.arvbmg.previewer.BMGPreviewerSource
import com.melsatra.inskmp.editsdk.bmg.ClipTimeScale
import com.melsatra.inskmp.editsdk.bmg.ExporterTimeScale2
import com.melsatra.inskmp.editsdk.bmg.ShiftType

// region BMG(bmgsdk) <-> BMG(kmp)
fun ShiftType.toPlatform(): BMGPreviewerSource.ShiftType = when (this) {
    // The when has no else branch, so adding a constant to either enum stops compilation until a
    // branch for it is added here.
    ShiftType.SHIFT_TYPE_NORMAL -> BMGPreviewerSource.ShiftType.ShiftTypeNormal
    ShiftType.SHIFT_TYPE_AI -> BMGPreviewerSource.ShiftType.ShiftTypeAI
}

fun BMGPreviewerSource.ShiftType.toKMP(): ShiftType = when (this) {
    BMGPreviewerSource.ShiftType.ShiftTypeNormal -> ShiftType.SHIFT_TYPE_NORMAL
    BMGPreviewerSource.ShiftType.ShiftTypeAI -> ShiftType.SHIFT_TYPE_AI
}

fun ClipTimeScale.toPlatform(): BMGPreviewerSource.ClipTimeScale =
    BMGPreviewerSource.ClipTimeScale(
        startTimeInSrc, endTimeInSrc, scale, videoKeyframeOnly, repeatToFps
    ).apply {
        // The shift type is set after construction because the constructor receives only the five
        // timing values.
        shiftType = this@toPlatform.shiftType.toPlatform()
    }

fun BMGPreviewerSource.ClipTimeScale.toKMP(): ClipTimeScale = ClipTimeScale(
    startTimeInSrc = startTimeInSrc,
    endTimeInSrc = endTimeInSrc,
    scale = scale,
    videoKeyframeOnly = isVideoKeyframeOnly,
    repeatToFps = repeatToFps,
    shiftType = shiftType.toKMP(),
)


fun ExporterTimeScale2.toPlatform(): RenderExportSource.ExporterTimeScale2 =
    RenderExportSource.ExporterTimeScale2().apply {
        startTimeMs = this@toPlatform.startTimeMs
        endTimeMs = this@toPlatform.endTimeMs
        repeatToFps = this@toPlatform.repeatToFps
        motionblurNum = this@toPlatform.motionblurNum
        // A nullable field is copied only when it is non-null, so a null keeps the SDK object's
        // starting value instead of overwriting it.
        this@toPlatform.factor?.let { factor = it }
        this@toPlatform.clipEndCutSceneDurationMediaMs?.let { clipEndCutSceneDurationMediaMs = it }
        exportTimescale = this@toPlatform.exportTimescale
        this@toPlatform.interpolateSameFrame?.let { interpolateSameFrame = it }
    }

/**
 * The arguments are positional, so this order must match the order of the module's
 * ExporterTimeScale2 constructor parameters.
 */
fun RenderExportSource.ExporterTimeScale2.toKMP(): ExporterTimeScale2 = ExporterTimeScale2(
    factor, startTimeMs, endTimeMs, repeatToFps, interpolateSameFrame, motionblurNum, clipEndCutSceneDurationMediaMs, exportTimescale
)
// endregion
