/*
 * Describes everything the transport reports: connection and scan stages, replies to requests,
 * unsolicited camera notices and live stream data. Each reply type is a sealed pair of Success and
 * Failed sharing a requestId, and Failed always carries the Throwable. Replies with no value
 * extend UnitReply, so one branch on UnitReply can cover all of them. Replies that carry values
 * declare their own requestId and must be matched type by type. Notices have no requestId.
 */
package com.melsatra.sdk.camera.core.event

import com.melsatra.inskmp.insble.data.BleDeviceCore
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.capture.CameraCaptureStatus
import com.melsatra.sdk.camera.core.model.option.StorageData
import insta360.messages.Video

/**
 * What the transport (the link to the camera) reports. Answers to a request carry its requestId,
 * so the device core can hand each to the callback registered under that id.
 */
sealed class TransportEvent {
    /**
     * Failed carries only an error, while Connected and Disconnected also say which link was used.
     */
    sealed class ConnectionEvent : TransportEvent() {
        class Connected(val connectType: ConnectType) : ConnectionEvent()
        class Disconnected(val connectType: ConnectType, val throwable: Throwable?) : ConnectionEvent()
        class Failed(val throwable: Throwable) : ConnectionEvent()
    }

    /**
     * These follow the stages of BleScanCallback. Finished carries no devices, so a list for
     * onFinished can only come from earlier Scanning events.
     */
    sealed class ScanEvent : TransportEvent() {
        object Started : ScanEvent()
        class Scanning(val bleDevice: BleDeviceCore) : ScanEvent()
        object Finished : ScanEvent()
        class Failed(val throwable: Throwable) : ScanEvent()
    }

    /** A request answered with no value: Success or Failed under [requestId]. */
    sealed class UnitReply(val requestId: Int) : TransportEvent()

    sealed class SwitchWifiChannelEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : SwitchWifiChannelEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : SwitchWifiChannelEvent(requestId)
    }

    /**
     * Not a UnitReply, because Success carries a value: a Wire protobuf enum, kept unconverted.
     */
    sealed class GetSensorModeEvent(val requestId: Int) : TransportEvent() {
        class Success(requestId: Int, val sensorDevice: com.squareup.wire.WireEnum) : GetSensorModeEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : GetSensorModeEvent(requestId)
    }

    sealed class SetSensorModeEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : SetSensorModeEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : SetSensorModeEvent(requestId)
    }

    /**
     * Success gives a list of URIs together with a separate count.
     */
    sealed class GetMediaFileListEvent(val requestId: Int) : TransportEvent() {
        class Success(requestId: Int, val uri: List<String>, val count: Int) : GetMediaFileListEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : GetMediaFileListEvent(requestId)
    }

    sealed class DeleteMediaFileListEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : DeleteMediaFileListEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : DeleteMediaFileListEvent(requestId)
    }

    /**
     * Success gives a path together with a version number.
     */
    sealed class GetCameraFileListEvent(val requestId: Int) : TransportEvent() {
        class Success(requestId: Int, val filePath: String, val version: Int) : GetCameraFileListEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : GetCameraFileListEvent(requestId)
    }

    sealed class ResetCameraWiFiEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : ResetCameraWiFiEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : ResetCameraWiFiEvent(requestId)
    }

    sealed class OpenCameraWiFiEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : OpenCameraWiFiEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : OpenCameraWiFiEvent(requestId)
    }

    sealed class CloseCameraWiFiEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : CloseCameraWiFiEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : CloseCameraWiFiEvent(requestId)
    }

    sealed class SetWifiModeEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : SetWifiModeEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : SetWifiModeEvent(requestId)
    }

    /**
     * Success gives the path of the packed file.
     */
    sealed class PackCameraLogFileEvent(val requestId: Int) : TransportEvent() {
        class Success(requestId: Int, val filePath: String) : PackCameraLogFileEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : PackCameraLogFileEvent(requestId)
    }

    sealed class CalibrateGyroEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : CalibrateGyroEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : CalibrateGyroEvent(requestId)
    }

    sealed class SetLockScreenStateEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : SetLockScreenStateEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : SetLockScreenStateEvent(requestId)
    }

    sealed class EraseSdCardEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : EraseSdCardEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : EraseSdCardEvent(requestId)
    }

    sealed class FormatStorageEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : FormatStorageEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : FormatStorageEvent(requestId)
    }

    sealed class SetMainStorageEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : SetMainStorageEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : SetMainStorageEvent(requestId)
    }

    /**
     * Success gives a list of Int to Long pairs.
     */
    sealed class GetFileInfoEvent(val requestId: Int) : TransportEvent() {
        class Success(requestId: Int, val fileInfoList: List<Pair<Int, Long>>) : GetFileInfoEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : GetFileInfoEvent(requestId)
    }

    /**
     * Success gives the Boolean status, while Failed means the check itself failed.
     */
    sealed class CheckAuthorizationEvent(val requestId: Int) : TransportEvent() {
        class Success(requestId: Int, val status: Boolean) : CheckAuthorizationEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : CheckAuthorizationEvent(requestId)
    }

    sealed class AuthorizationCommandEvent(requestId: Int) : UnitReply(requestId) {
        class Success(requestId: Int) : AuthorizationCommandEvent(requestId)
        class Failed(requestId: Int, val throwable: Throwable) : AuthorizationCommandEvent(requestId)
    }

    /**
     * A notice with no requestId, carrying the same two numbers as
     * DeviceEvent.AuthorizationResultEvent.
     */
    class NotifyAuthorizationEvent(val operationType: Int, val result: Int) : TransportEvent()

    /**
     * These four carry no data, so a handler has to fetch the new values itself.
     */
    object BatteryLowEvent : TransportEvent()
    object BatteryUpdateEvent : TransportEvent()
    object ChargeBoxConnectStatusUpdateEvent : TransportEvent()
    object ChargeBoxBatteryUpdateEvent : TransportEvent()

    /**
     * Neither carries storage data, so the list in DeviceEvent.StorageUpdateEvent has to be
     * fetched.
     */
    sealed class StorageEvent : TransportEvent() {
        object Full : StorageEvent()
        object Update : StorageEvent()
    }

    /**
     * Tells which storage location is now the main one.
     */
    class MainStorageChangedEvent(val location: StorageData.FileLocation) : TransportEvent()

    /** The camera's capture state changed; a finished photo carries the new files' paths. */
    class CameraCaptureStatusNotifyEvent(
        val captureStatus: CameraCaptureStatus,
        val filePaths: List<String> = emptyList(),
        val throwable: Throwable? = null,
    ) : TransportEvent()

    class TemperatureEvent(val tempState: Int) : TransportEvent()

    class LiveViewBeginRotateEvent(val cameraPostureUpdate: Int) : TransportEvent()

    /**
     * PreviewDelegate.onLiveStreamEvent uses only ParamsUpdate and Frame; Success, Failed and
     * Stopped pass through it unused.
     */
    sealed class LiveStreamEvent : TransportEvent() {
        object Success : LiveStreamEvent()
        class Failed(val throwable: Throwable) : LiveStreamEvent()
        object Stopped : LiveStreamEvent()
        class ParamsUpdate(
            val windowCropInfo: Any?,
            val halfWindowCropInfo: Any?,
            val previewWidth: Int,
            val previewHeight: Int,
            val previewFps: Int,
        ) : LiveStreamEvent()

        /** One encoded frame of the live stream. */
        class Frame(val data: ByteArray, val width: Int, val height: Int, val timestampMs: Long, val isKeyFrame: Boolean) :
            LiveStreamEvent()
    }

    /**
     * The video message is nullable, so a handler must accept a notice without one.
     */
    class RecordVideoEvent(val video: Video?) : TransportEvent()

    /**
     * Shaped like RecordVideoEvent: a nullable video message.
     */
    class TimelapseEvent(val video: Video?) : TransportEvent()
}
