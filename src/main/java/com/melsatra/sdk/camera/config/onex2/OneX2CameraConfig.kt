/*
 * Gives fixed capability answers through ICameraConfig for one camera model, with no mutable
 * state. Only the sync step limit depends on the connection type passed in, and the firmware and
 * version strings change no result. Unlike OneXCameraConfig, it enables the new record interface
 * and sensor-mode fetching, and it reports no multi-video options.
 */
package com.melsatra.sdk.camera.config.onex2

import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.SensorMode
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageTier

import insta360.messages.MultiPhotographyOptionsType

/**
 * ONE X2
 */
class OneX2CameraConfig(
    override val connectType: ConnectType,
) : ICameraConfig {

    override fun syncOptionMaxStep(): Int {
        // BLE connections are capped at 16 steps, and every other connection type is unbounded
        // through Int.MAX_VALUE.
        return if (connectType == ConnectType.BLE) 16 else Int.MAX_VALUE
    }

    override fun getLensName(sensorMode: SensorMode): String {
        // SensorMode.ALL maps to "Sphere", and every other mode maps to "Fisheye".
        return if (sensorMode == SensorMode.ALL) "Sphere" else "Fisheye"
    }

    override fun supportDownloadJsonParams(): Boolean {
        return false
    }

    override fun supportNewRecordInterface(): Boolean {
        return true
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
     * fwVersion is ignored, so every firmware gets DISABLED.
     */
    override fun exposureLinkageTier(fwVersion: String): ExposureLinkageTier {
        return ExposureLinkageTier.DISABLED
    }

    /**
     * The answer is false whatever fwVersion holds.
     */
    override fun supportResetCameraWifi(fwVersion: String): Boolean {
        return false
    }

    override fun isMergedIntoRS(version: String): Boolean {
        return false
    }

    override fun supportFetchCameraSensorMode(): Boolean {
        return true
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

    override fun supportMultiVideoOptionsList(): List<MultiPhotographyOptionsType> {
        // Returns an empty list instead of filtering the enum, so no multi-video option is offered
        // for this model.
        return emptyList()
    }
}
