/*
 * Describes what each camera model can do through default methods that report a feature as
 * unsupported, zero, empty or unbounded, so a model's config only overrides what differs. The
 * companion's factory turns a CameraType into that model's config, built with the connection type.
 * It rejects any type it has no config for. supportCameraType lists the same seven types that the
 * factory handles.
 */
package com.melsatra.sdk.camera.config

import com.melsatra.sdk.camera.config.nanos.NanoSCameraConfig
import com.melsatra.sdk.camera.config.oners.OneRSCameraConfig
import com.melsatra.sdk.camera.config.onex.OneXCameraConfig
import com.melsatra.sdk.camera.config.onex2.OneX2CameraConfig
import com.melsatra.sdk.camera.config.x3.X3CameraConfig
import com.melsatra.sdk.camera.config.x5.X5CameraConfig
import com.melsatra.sdk.camera.config.x6.X6CameraConfig
import com.melsatra.sdk.camera.core.model.CameraType
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.SensorMode
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageTier
import com.melsatra.sdk.camera.core.model.photography.RecordResolution
import insta360.messages.MultiPhotographyOptionsType
import insta360.messages.OptionType
import insta360.messages.PhotographyOptionType

/**
 * What a camera model can do. Each model's config overrides what differs from these defaults.
 */
interface ICameraConfig {
    /**
     * Abstract, like getLensName, so every model config must supply it; createCameraConfig passes
     * in the connection type the device was made with.
     */
    val connectType: ConnectType

    fun hasChargingBox(): Boolean = false

    fun needNotifyWhenCameraRecordOverTimeLimit(): Boolean = false

    fun muteNegate(): Boolean = false

    fun getLensName(sensorMode: SensorMode): String

    fun captureMinBatteryLevel(): Int = 0

    fun firmwareUpgradeMinBatteryLevel(): Int = 0

    fun firmwareUpgradeMinChargingBoxBatteryLevel(): Int = 0

    fun supportLowPowerMode(): Boolean = false

    fun supportInnerStorage(): Boolean = false

    fun supportDownloadJsonParams(): Boolean = false

    fun supportFetchCameraSensorMode(): Boolean = false

    fun proPanelLinksExposureProgram(): Boolean = false

    /**
     * Defaults to the largest Int, so a model that doesn't override it sets no practical bound.
     */
    fun syncOptionMaxStep(): Int = Int.MAX_VALUE

    /**
     * Takes a version string; the default answers false for any version.
     */
    fun isMergedIntoRS(version: String): Boolean = false

    fun supportBleBroadcastWakeUp(): Boolean = false

    fun supportNewCaptureControlFlow(): Boolean = false

    fun supportAiplPhotoCapture(): Boolean = false

    fun supportNewRecordInterface(): Boolean = false

    fun supportShutdown(): Boolean = false

    /**
     * Takes the firmware version; the default answers false whatever the version.
     */
    fun supportResetCameraWifi(fwVersion: String): Boolean = false

    /**
     * An empty list by default, so a model lists these only when it overrides the method.
     */
    fun supportMultiVideoOptionsList(): List<MultiPhotographyOptionsType> = emptyList()

    fun excludePhotographyOptions(): List<PhotographyOptionType> = emptyList()

    /** The options to fetch on connecting. */
    fun getAllOptions(): List<OptionType> = emptyList()

    /**
     * The photography counterpart of getAllOptions, empty unless a model overrides it.
     */
    fun getAllPhotographyOptions(): List<PhotographyOptionType> = emptyList()

    /** [getAllOptions] in the groups they are synced in. */
    fun getSyncOptionsGroups(): List<List<OptionType>> = emptyList()

    /**
     * Photography options in their sync groups, empty unless overridden.
     */
    fun getSyncPhotographyOptionsGroups(): List<List<PhotographyOptionType>> = emptyList()

    fun needAuthorization(): Boolean = false

    fun supportRepeatOpenStream(): Boolean = false

    fun supportPanoExposureIndividual(): Boolean = false

    /**
     * DISABLED for every firmware version unless a model overrides it.
     */
    fun exposureLinkageTier(fwVersion: String): ExposureLinkageTier = ExposureLinkageTier.DISABLED

    /** Whether recording at [resolution] sends two streams. */
    fun isDualStream(resolution: RecordResolution): Boolean = false

    companion object {
        /** The models this SDK connects to: those with a config below. */
        fun supportCameraType(): List<CameraType> = listOf(
            CameraType.ONEX, CameraType.ONEX2, CameraType.ONERS, CameraType.NANOS,
            CameraType.X3, CameraType.X5, CameraType.X6,
        )

        /**
         * Throws IllegalArgumentException for any type outside these seven cases,
         * CameraType.UNKNOWN included; a new model needs a branch here and an entry in
         * supportCameraType.
         */
        fun createCameraConfig(cameraType: CameraType, connectType: ConnectType): ICameraConfig =
            when (cameraType) {
                CameraType.ONEX -> OneXCameraConfig(connectType)
                CameraType.ONEX2 -> OneX2CameraConfig(connectType)
                CameraType.ONERS -> OneRSCameraConfig(connectType)
                CameraType.NANOS -> NanoSCameraConfig(connectType)
                CameraType.X3 -> X3CameraConfig(connectType)
                CameraType.X5 -> X5CameraConfig(connectType)
                CameraType.X6 -> X6CameraConfig(connectType)
                else -> throw IllegalArgumentException("no config for ${cameraType.type}")
            }
    }
}
