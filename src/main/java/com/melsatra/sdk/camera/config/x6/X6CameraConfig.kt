/*
 * Answers the ICameraConfig capability and limit queries with values specific to this X6
 * configuration. Most answers are constants. Only the lens name varies, with the sensor mode, and
 * only the sync step limit varies, with the connection type. No mutable state is kept, so the
 * queries can be called in any order.
 */
package com.melsatra.sdk.camera.config.x6

import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.SensorMode
import insta360.messages.MultiPhotographyOptionsType

/**
 * connectType is fixed at construction, and syncOptionMaxStep is the only member that reads it.
 */
class X6CameraConfig(public override val connectType: ConnectType) : ICameraConfig {

    public override fun hasChargingBox(): Boolean = false

    public override fun needNotifyWhenCameraRecordOverTimeLimit(): Boolean = true

    public override fun muteNegate(): Boolean = true

    public override fun getLensName(sensorMode: SensorMode): String {
        // Only SensorMode.ALL maps to "Sphere01F", and every other mode maps to "Fisheyes01F".
        return if (sensorMode == SensorMode.ALL) "Sphere01F" else "Fisheyes01F"
    }

    public override fun captureMinBatteryLevel(): Int = 5

    public override fun firmwareUpgradeMinBatteryLevel(): Int = 23

    /**
     * hasChargingBox returns false here, and this charging-box battery threshold is 0.
     */
    public override fun firmwareUpgradeMinChargingBoxBatteryLevel(): Int = 0

    public override fun supportLowPowerMode(): Boolean = true

    public override fun supportInnerStorage(): Boolean = true

    public override fun supportDownloadJsonParams(): Boolean = true

    public override fun supportFetchCameraSensorMode(): Boolean = true

    public override fun proPanelLinksExposureProgram(): Boolean = true

    // Over BLE only a limited number of options is synced per step.
    public override fun syncOptionMaxStep(): Int {
        // Any connection type other than BLE gets Int.MAX_VALUE, so in practice there is no
        // per-step cap.
        return if (connectType == ConnectType.BLE) 16 else Int.MAX_VALUE
    }

    public override fun isMergedIntoRS(version: String): Boolean = false

    public override fun supportBleBroadcastWakeUp(): Boolean = true

    public override fun supportNewCaptureControlFlow(): Boolean = true

    public override fun supportAiplPhotoCapture(): Boolean = true

    public override fun supportNewRecordInterface(): Boolean = true

    public override fun supportShutdown(): Boolean = true

    /**
     * fwVersion is ignored, so every firmware version gets true.
     */
    public override fun supportResetCameraWifi(fwVersion: String): Boolean = true

    public override fun supportMultiVideoOptionsList(): List<MultiPhotographyOptionsType> = emptyList()
}
