/*
 * Supplies the fixed capability flags, option lists and limits that ICameraConfig asks of one
 * camera model, given the connection type it is built with. Most overrides only call super, so
 * they return whatever ICameraConfig's default bodies return; the rest hard-code a value. Only
 * syncOptionMaxStep reads connectType. No method keeps or changes state, so the methods may be
 * called in any order and any number of times.
 */
package com.melsatra.sdk.camera.config.nanos

import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.SensorMode
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageTier
import com.melsatra.sdk.camera.core.model.photography.RecordResolution
import insta360.messages.MultiPhotographyOptionsType
import insta360.messages.OptionType
import insta360.messages.PhotographyOptionType

class NanoSCameraConfig(override val connectType: ConnectType) : ICameraConfig {

    /**
     * This and every override down to supportRepeatOpenStream, except syncOptionMaxStep, only call
     * super. Their answers come from ICameraConfig's default bodies, so a change to a default also
     * changes this model unless the body here is replaced.
     */
    override fun excludePhotographyOptions(): List<PhotographyOptionType> {
        return super.excludePhotographyOptions()
    }

    override fun getAllOptions(): List<OptionType> {
        return super.getAllOptions()
    }

    override fun getAllPhotographyOptions(): List<PhotographyOptionType> {
        return super.getAllPhotographyOptions()
    }

    /**
     * BLE gives 16. Any other ConnectType gives Int.MAX_VALUE (2147483647), so only a BLE link
     * gets a finite limit from this method.
     */
    override fun syncOptionMaxStep(): Int {
        return if (connectType == ConnectType.BLE) 16 else Int.MAX_VALUE
    }

    override fun getSyncOptionsGroups(): List<List<OptionType>> {
        return super.getSyncOptionsGroups()
    }

    override fun getSyncPhotographyOptionsGroups(): List<List<PhotographyOptionType>> {
        return super.getSyncPhotographyOptionsGroups()
    }

    override fun isDualStream(resolution: RecordResolution): Boolean {
        return super.isDualStream(resolution)
    }

    override fun muteNegate(): Boolean {
        return super.muteNegate()
    }

    override fun needAuthorization(): Boolean {
        return super.needAuthorization()
    }

    override fun proPanelLinksExposureProgram(): Boolean {
        return super.proPanelLinksExposureProgram()
    }

    override fun supportAiplPhotoCapture(): Boolean {
        return super.supportAiplPhotoCapture()
    }

    override fun supportBleBroadcastWakeUp(): Boolean {
        return super.supportBleBroadcastWakeUp()
    }

    override fun supportInnerStorage(): Boolean {
        return super.supportInnerStorage()
    }

    override fun supportLowPowerMode(): Boolean {
        return super.supportLowPowerMode()
    }

    override fun supportNewCaptureControlFlow(): Boolean {
        return super.supportNewCaptureControlFlow()
    }

    override fun supportPanoExposureIndividual(): Boolean {
        return super.supportPanoExposureIndividual()
    }

    override fun supportRepeatOpenStream(): Boolean {
        return super.supportRepeatOpenStream()
    }

    /**
     * The list is empty, so this model offers no multi video option sets.
     */
    override fun supportMultiVideoOptionsList(): List<MultiPhotographyOptionsType> {
        return listOf()
    }

    /**
     * A constant 0 that does not depend on connectType.
     */
    override fun captureMinBatteryLevel(): Int {
        return 0
    }

    /**
     * A constant 20, the only nonzero battery threshold in this class; it is the same for every
     * connection type.
     */
    override fun firmwareUpgradeMinBatteryLevel(): Int {
        return 20
    }

    override fun firmwareUpgradeMinChargingBoxBatteryLevel(): Int {
        return 0
    }

    override fun needNotifyWhenCameraRecordOverTimeLimit(): Boolean {
        return false
    }

    override fun supportDownloadJsonParams(): Boolean {
        return false
    }

    override fun supportFetchCameraSensorMode(): Boolean {
        return false
    }

    override fun supportShutdown(): Boolean {
        return false
    }

    /**
     * The version argument is not read, so any string, empty or not, gives false.
     */
    override fun isMergedIntoRS(version: String): Boolean {
        return false
    }

    /**
     * sensorMode is not read, so every mode gets the same empty name.
     */
    override fun getLensName(sensorMode: SensorMode): String {
        return ""
    }

    override fun hasChargingBox(): Boolean {
        return false
    }

    /**
     * fwVersion is ignored, so every firmware string yields DISABLED.
     */
    override fun exposureLinkageTier(fwVersion: String): ExposureLinkageTier {
        return ExposureLinkageTier.DISABLED
    }

    /**
     * This is the only hard-coded flag in this class that returns true.
     */
    override fun supportNewRecordInterface(): Boolean {
        return true
    }

    /**
     * fwVersion is ignored, so the result is false for every firmware string.
     */
    override fun supportResetCameraWifi(fwVersion: String): Boolean {
        return false
    }
}
