/*
 * Gives fixed capability answers through ICameraConfig for one camera model, with no mutable
 * state. The connection type affects only the sync step limit. It differs from OneX2CameraConfig
 * in two ways: it requires some battery charge before capture, and it uses the NEW_FROM_X3
 * exposure linkage tier.
 */
package com.melsatra.sdk.camera.config.x3

import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.SensorMode
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageTier

import insta360.messages.MultiPhotographyOptionsType

/**
 * X3
 */
class X3CameraConfig(
    override val connectType: ConnectType,
) : ICameraConfig {

    override fun syncOptionMaxStep(): Int {
        // Over BLE the limit is 16 steps, and any other connection type gets Int.MAX_VALUE.
        return if (connectType == ConnectType.BLE) 16 else Int.MAX_VALUE
    }

    override fun getLensName(sensorMode: SensorMode): String {
        // "Sphere" is returned only for SensorMode.ALL, and "Fisheye" for every other mode.
        return if (sensorMode == SensorMode.ALL) "Sphere" else "Fisheye"
    }

    override fun supportDownloadJsonParams(): Boolean {
        return false
    }

    override fun supportNewRecordInterface(): Boolean {
        return true
    }

    override fun captureMinBatteryLevel(): Int {
        // This is the only one of these configs with a nonzero capture battery threshold; the
        // others return 0.
        return 5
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

    override fun exposureLinkageTier(fwVersion: String): ExposureLinkageTier {
        // fwVersion is not read, so every firmware gets NEW_FROM_X3.
        return ExposureLinkageTier.NEW_FROM_X3
    }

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
        // An empty list means no multi-video options are reported for this model.
        return emptyList()
    }
}
