/*
 * Answers fixed capability and threshold queries from ICameraConfig for one camera model, one
 * instance per ConnectType. Only the sync step limit depends on the connection, and only the lens
 * name depends on the sensor mode.
 */
package com.melsatra.sdk.camera.config.x5

import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.SensorMode
import insta360.messages.MultiPhotographyOptionsType

class X5CameraConfig(override val connectType: ConnectType): ICameraConfig {

    override fun syncOptionMaxStep(): Int {
        // BLE gets a hard cap of 16; every other connection type gets Int.MAX_VALUE, so no
        // practical cap applies.
        return if (connectType == ConnectType.BLE) 16 else Int.MAX_VALUE
    }

    override fun supportMultiVideoOptionsList(): List<MultiPhotographyOptionsType> {
        return emptyList()
    }

    override fun getLensName(sensorMode: SensorMode): String {
        // Only SensorMode.ALL maps to the sphere lens name; every other mode falls through to the
        // fisheye name.
        return if (sensorMode == SensorMode.ALL) {
            "Sphere06C"
        } else {
            "Fisheyes06C"
        }
    }

    override fun muteNegate(): Boolean {
        return true
    }

    /**
     * The version argument is ignored.
     */
    override fun isMergedIntoRS(version: String): Boolean {
        return false
    }

    override fun hasChargingBox(): Boolean {
        return false
    }

    // values

    override fun captureMinBatteryLevel(): Int = 5

    override fun firmwareUpgradeMinBatteryLevel(): Int = 23

    /**
     * Zero matches hasChargingBox() returning false.
     */
    override fun firmwareUpgradeMinChargingBoxBatteryLevel(): Int = 0

    override fun supportShutdown() = true

    override fun supportBleBroadcastWakeUp() = true

    override fun supportFetchCameraSensorMode() = true

    override fun supportDownloadJsonParams() = true

    /**
     * The firmware version is ignored.
     */
    override fun supportResetCameraWifi(fwVersion: String) = true

    override fun needNotifyWhenCameraRecordOverTimeLimit() = true

    override fun supportNewRecordInterface() = true

    override fun supportNewCaptureControlFlow() = true
}
