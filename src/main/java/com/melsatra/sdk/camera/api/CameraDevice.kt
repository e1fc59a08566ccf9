package com.melsatra.sdk.camera.api

import com.melsatra.inskmp.insble.data.BleDeviceCore
import com.melsatra.sdk.camera.api.param.listener.BleWakeUpListener
import com.melsatra.sdk.camera.core.DeviceCoreImpl
import com.melsatra.sdk.camera.core.callback.BleScanCallback
import com.melsatra.sdk.camera.core.model.CameraType
import com.melsatra.sdk.camera.core.model.ConnectType

/** A camera reached over one kind of link (Bluetooth or Wi-Fi). */
interface CameraDevice {
    val isConnected: Boolean

    /** Camera-wide settings and state: serial number, battery, Wi-Fi. */
    val system: CameraSystem

    val capture: CameraCapture

    val preview: CameraPreview

    /** Connects over the camera's Wi-Fi, reached through the network with [networkHandle]. */
    suspend fun connect(networkHandle: Long): Result<Unit>

    /** Connects over Bluetooth to [bleDevice], waking it first when [wakeUp] is set. */
    suspend fun connect(bleDevice: BleDeviceCore, wakeUp: Boolean): Result<Unit>

    /** Scans for cameras for [timeoutMs]; the devices found are reported to [callback]. */
    fun scan(timeoutMs: Long, callback: BleScanCallback)

    fun stopScan()

    /** Wakes the camera of [cameraType] whose serial number ends with [serialNumber]. */
    fun bleWakeUp(cameraType: CameraType, serialNumber: String, listener: BleWakeUpListener)

    /** The paths of the files stored on the camera, e.g. "/DCIM/Camera01/IMG_x.jpg". */
    suspend fun fetchFileList(): Result<List<String>>

    /** Copies the camera files at [paths] into [targetDir]; returns the local paths. */
    suspend fun downloadFiles(paths: List<String>, targetDir: String, progress: (Long, Long) -> Unit): Result<List<String>>

    /** Deletes the camera files at [paths]. */
    suspend fun deleteFiles(paths: List<String>): Result<Unit>

    /** Disconnects and frees the device; it can't be used afterwards. */
    fun release()

    companion object {
        @JvmStatic
        fun get(connectType: ConnectType): CameraDevice = DeviceCoreImpl(connectType)
    }
}
