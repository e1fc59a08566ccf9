/*
 * Answers the ICameraConfig capability queries for one camera model with fixed values, so callers
 * can branch on what the camera supports. Only the sync step limit depends on the connection type
 * given at construction. The other answers are constants or are worked out from their arguments.
 * The class holds no mutable state, so its methods can be called in any order.
 */
package com.melsatra.sdk.camera.config.onex

import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.SensorMode
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageTier
import com.melsatra.sdk.camera.core.model.photography.RecordResolution

import insta360.messages.MultiPhotographyOptionsType

/**
 * ONE X
 */
class OneXCameraConfig(
    override val connectType: ConnectType,
) : ICameraConfig {

    override fun syncOptionMaxStep(): Int {
        // Over BLE the limit is 16. Every other connection type gets Int.MAX_VALUE, which leaves
        // it effectively uncapped.
        return if (connectType == ConnectType.BLE) 16 else Int.MAX_VALUE
    }

    override fun getLensName(sensorMode: SensorMode): String {
        // Only SensorMode.ALL gives "Sphere"; every other mode gives "Fisheye".
        return if (sensorMode == SensorMode.ALL) "Sphere" else "Fisheye"
    }

    override fun supportDownloadJsonParams(): Boolean {
        return false
    }

    override fun supportNewRecordInterface(): Boolean {
        return false
    }

    override fun captureMinBatteryLevel(): Int {
        return 0
    }

    override fun firmwareUpgradeMinBatteryLevel(): Int {
        return 20
    }

    override fun firmwareUpgradeMinChargingBoxBatteryLevel(): Int {
        return 0
    }

    override fun hasChargingBox(): Boolean {
        return false
    }

    override fun supportPanoExposureIndividual(): Boolean {
        return true
    }

    /**
     * fwVersion is not read, so linkage stays DISABLED for every firmware.
     */
    override fun exposureLinkageTier(fwVersion: String): ExposureLinkageTier {
        return ExposureLinkageTier.DISABLED
    }

    override fun supportResetCameraWifi(fwVersion: String): Boolean {
        return false
    }

    override fun isMergedIntoRS(version: String): Boolean {
        return false
    }

    override fun supportFetchCameraSensorMode(): Boolean {
        return false
    }

    override fun supportShutdown(): Boolean {
        return false
    }

    override fun needNotifyWhenCameraRecordOverTimeLimit(): Boolean {
        return true
    }

    override fun supportBleBroadcastWakeUp(): Boolean {
        return true
    }

    override fun isDualStream(resolution: RecordResolution): Boolean {
        // Only the width is compared, and it must match exactly. A width of 5760 returns true,
        // while any other width returns false, even a larger one. The height is never checked.
        return resolution.width == 5760
    }

    override fun supportMultiVideoOptionsList(): List<MultiPhotographyOptionsType> {
        // Keeps every enum entry except MULTI_PHOTOGRAPHY_OPTION_UNKNOWN and
        // MULTI_PHOTOGRAPHY_OPTIONS_TYPE_NUM, so entries later added to the enum are included
        // without changing this code.
        return MultiPhotographyOptionsType.entries.filter {
            it != MultiPhotographyOptionsType.MULTI_PHOTOGRAPHY_OPTION_UNKNOWN
                    && it != MultiPhotographyOptionsType.MULTI_PHOTOGRAPHY_OPTIONS_TYPE_NUM
        }
    }
}
