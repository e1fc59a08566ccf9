/*
 * Decides whether forward exposure linkage is active, and writes an exposure to the camera. The
 * linkage check combines three inputs: a tier derived from the camera config and firmware
 * revision, whether the attribute manager looks like a pro panel, and a config flag. The write
 * sends the still exposure first, then the video exposure, and may mirror the video write to
 * VIDEO_LIVE.
 */
package com.melsatra.sdk.camera.service.capture.param

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.Exposure
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageRule
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageTier
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.common.kotlin.fractionToString
import com.melsatra.sdk.common.log.Logger

/**
 * With no camera config the tier is DISABLED; a missing firmware revision falls back to "1.0.0".
 */
internal fun DeviceCore.exposureLinkageTier(): ExposureLinkageTier =
    cameraConfig.getOrNull()?.exposureLinkageTier(firmwareRevision.getOrElse { "1.0.0" }) ?: ExposureLinkageTier.DISABLED

/**
 * Failed attribute lookups count as empty lists.
 */
internal fun CameraAttributeManager.isProPanelMode(): Boolean =
    ExposureLinkageRule.isProPanel(
        "iq_3a_mode" in supportedAttributes().getOrDefault(emptyList()),
        attributeOptions("iq_3a_mode").getOrDefault(emptyList())
    )

/**
 * A missing config counts as false.
 */
internal fun DeviceCore.proPanelLinksExposureProgram(): Boolean =
    cameraConfig.getOrNull()?.proPanelLinksExposureProgram() == true

internal fun isForwardLinkageActive(device: DeviceCore, manager: CameraAttributeManager?): Boolean =
    ExposureLinkageRule.isForwardLinkageActive(
        device.exposureLinkageTier(),
        manager?.isProPanelMode() == true,
        device.proPanelLinksExposureProgram()
    )

internal suspend fun DeviceCore.writeStillAndVideoExposure(
    functionMode: FunctionMode,
    exposure: Exposure
): Result<Unit> {
    val program = exposure.program
    val iso = exposure.iso
    val shutter = exposure.shutterSpeedDoubleValue()
    Logger.i(TAG, "writeExposure mode=$functionMode program=$program iso=$iso shutter=$shutter")
    // The still write result is not checked; the video write result decides the outcome.
    setStillExposure(functionMode, exposure)
    // Only a successful video write leads to the VIDEO_LIVE mirror, and a failed mirror still
    // returns success.
    return setVideoExposure(functionMode, exposure)
        .thenMirrorVideoLiveIfNeeded(this, functionMode) {
            setVideoExposure(FunctionMode.VIDEO_LIVE, exposure)
        }
}

internal fun CameraAttributeManager.syncExposureCache(exposure: Exposure) {
    // The program is stored by its nativeValue and the shutter speed as a fraction string.
    setEnumValue("exposure_program", exposure.program.nativeValue)
    setAttrValue("exposure_iso", exposure.iso)
    setAttrValue("exposure_shutter_speed", fractionToString(exposure.shutterSpeed))
}

private const val TAG = "LinkedExposureWriter"
