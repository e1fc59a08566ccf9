/*
 * Answers the same ICameraConfig capability questions for another camera model, given its
 * connection type. Option lists and several flags call super and keep ICameraConfig's default
 * bodies, while the remaining flags, battery limits, lens names and exposure tier are fixed here.
 * Only syncOptionMaxStep reads connectType, and only getLensName branches on its argument; version
 * strings passed to the other methods are ignored. No state is kept, so the methods may be called
 * in any order.
 */
package com.melsatra.sdk.camera.config.oners

import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.SensorMode
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageTier
import com.melsatra.sdk.camera.core.model.photography.RecordResolution
import insta360.messages.MultiPhotographyOptionsType
import insta360.messages.OptionType
import insta360.messages.PhotographyOptionType

class OneRSCameraConfig(override val connectType: ConnectType) : ICameraConfig {

    /**
     * This and every override down to supportRepeatOpenStream, except syncOptionMaxStep, only call
     * super. They follow ICameraConfig's default bodies unless a body here is replaced.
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

    override fun supportInnerStorage(): Boolean {
        return super.supportInnerStorage()
    }

    override fun supportLowPowerMode(): Boolean {
        return super.supportLowPowerMode()
    }

    override fun supportNewCaptureControlFlow(): Boolean {
        return super.supportNewCaptureControlFlow()
    }

    override fun supportRepeatOpenStream(): Boolean {
        return super.supportRepeatOpenStream()
    }

    /**
     * The list is empty, so no multi video option sets are offered.
     */
    override fun supportMultiVideoOptionsList(): List<MultiPhotographyOptionsType> {
        return listOf()
    }


    override fun captureMinBatteryLevel(): Int {
        return 0
    }

    /**
     * A constant 23 that is the same for every connection type.
     */
    override fun firmwareUpgradeMinBatteryLevel(): Int {
        return 23
    }

    override fun firmwareUpgradeMinChargingBoxBatteryLevel(): Int {
        return 0
    }

    /**
     * From here to supportShutdown the flags are fixed. supportDownloadJsonParams and
     * supportShutdown return false, and the rest return true, whatever the connection or firmware.
     */
    override fun needNotifyWhenCameraRecordOverTimeLimit(): Boolean {
        return true
    }

    override fun supportBleBroadcastWakeUp(): Boolean {
        return true
    }

    override fun supportDownloadJsonParams(): Boolean {
        return false
    }

    override fun supportFetchCameraSensorMode(): Boolean {
        return true
    }

    override fun supportNewRecordInterface(): Boolean {
        return true
    }

    override fun supportPanoExposureIndividual(): Boolean {
        return true
    }

    override fun supportShutdown(): Boolean {
        return false
    }

    /**
     * The version argument is not read, so any string, including an empty one, gives true.
     */
    override fun isMergedIntoRS(version: String): Boolean {
        return true
    }

    /**
     * SensorMode.ALL maps to "Sphere". Every other mode, including any later added to SensorMode,
     * falls to else and gets "Fisheye", so this when needs no new branch for that to compile.
     */
    override fun getLensName(sensorMode: SensorMode): String {
        return when (sensorMode) {
            SensorMode.ALL -> "Sphere"
            else -> "Fisheye"        }
    }

    /**
     * fwVersion is ignored, so every firmware string gets NEW_FROM_RS.
     */
    override fun exposureLinkageTier(fwVersion: String): ExposureLinkageTier {
        return ExposureLinkageTier.NEW_FROM_RS
    }

    override fun hasChargingBox(): Boolean {
        return false
    }

    /**
     * fwVersion is ignored, so the result is false for every firmware string.
     */
    override fun supportResetCameraWifi(fwVersion: String): Boolean {
        return false
    }
}
