/*
 * Routes transport-layer events to one of three places: the pending connect or BLE scan callback,
 * a per-request callback looked up by request id, or the device event flow. Connection events also
 * change shared state on DeviceCoreImpl: _isConnected, context.cameraConfig, the app id and the
 * battery check job, and they call unregisterAwareDnsIfNeeded on disconnect and failure. Request
 * replies follow one pattern: the callback stored under the event's requestId is removed from
 * callbackMap while callbackMutex is held, then completed after the lock is released. Storage,
 * battery and live-stream notices refresh option data through optionDelegate as they publish
 * DeviceEvents.
 */
package com.melsatra.sdk.camera.core

import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.event.DeviceEvent
import com.melsatra.sdk.camera.core.event.TransportEvent
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.SensorMode
import com.melsatra.sdk.camera.service.preview.PreviewStatus
import com.melsatra.sdk.common.callback.Callback
import com.melsatra.sdk.common.exception.CameraOptionFetchException
import com.melsatra.sdk.common.exception.CameraTypeGetFailedException
import com.melsatra.sdk.common.exception.CameraTypeNotSupportException
import com.melsatra.sdk.common.log.Logger

import insta360.messages.OptionType

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * TransportEvent 事件分发处理
 *
 * 将传输层（Transport）产生的连接、扫描、存储、媒体、传感器等事件按类型分发到回调与设备事件流。
 */
internal suspend fun DeviceCoreImpl.handleTransportEvent(eventType: TransportEvent) {
    // Every branch runs inside this suspend call, and emit and the optionDelegate fetches may
    // suspend it. The low-power setup is instead launched in context.scope, so it does not hold up
    // the handler.
    when (eventType) {
        is TransportEvent.ConnectionEvent.Connected -> {
            // The result of the timed wait is not used; the camera type is read afterwards in any case
            withTimeoutOrNull(30000L) {
                cameraType
            }

            // cameraType is a Result with three outcomes. Success with a supported type completes
            // the connection, success with an unsupported type tears the link down, and failure
            // reports CameraTypeGetFailedException.
            cameraType.fold(
                onSuccess = { type ->
                    if (ICameraConfig.supportCameraType().contains(type)) {
                        // The config is built from both the type and the current connectType. It
                        // must exist before the steps below, because the low-power check reads it
                        // and later branches, such as capture status notifications, test it.
                        context.cameraConfig = ICameraConfig.createCameraConfig(type, this.connectType)
                        captureDelegate.syncCaptureStatus()
                        val appId = createAppId()
                        context.transport.setAppid(appId)
                        // This is set before connectCallback fires. A Disconnected event that
                        // arrives afterwards is then treated as the drop of an established link
                        // and published, not reported to the connect callback.
                        _isConnected = true
                        if (context.cameraConfig?.supportLowPowerMode() == true) {
                            // Automatic low power is applied only on the two Wi-Fi link types;
                            // other connect types leave the power mode alone. It is launched in
                            // context.scope and wrapped in runCatching, so a failure is only
                            // logged and neither delays nor fails the connection.
                            if (connectType == ConnectType.WIFI || connectType == ConnectType.WIFI_AWARE) {
                                context.scope.launch {
                                    val result = runCatching { setDefaultLowPowerMode() }
                                    Logger.i(
                                        "DeviceCoreImpl",
                                        "Setting low power automatically after connecting, result: $result"
                                    )
                                }
                            }
                        }
                        // The callback is cleared right after use, so it completes at most once;
                        // any later Connected, Disconnected or Failed event finds null.
                        connectCallback?.onSuccess(Unit)
                        connectCallback = null
                        startBatteryCheckTask()
                    } else {
                        // An unsupported camera is disconnected, and the error carries type.type
                        // so the caller can see which model was rejected.
                        disconnect()
                        _isConnected = false
                        connectCallback?.onThrowable(CameraTypeNotSupportException(type.type))
                        connectCallback = null
                    }
                },
                onFailure = {
                    unregisterAwareDnsIfNeeded()
                    _isConnected = false
                    connectCallback?.onThrowable(CameraTypeGetFailedException())
                    connectCallback = null
                }
            )
        }

        is TransportEvent.ConnectionEvent.Disconnected -> {
            // The config is dropped first, so code that checks context.cameraConfig, such as the
            // capture-status branch, treats the camera as gone.
            unregisterAwareDnsIfNeeded()
            context.cameraConfig = null
            // _isConnected tells the two cases apart and must be read before it is reset below. An
            // established link publishes DisconnectedEvent. A drop during connection fails the
            // pending connectCallback with CameraOptionFetchException, using an empty message when
            // the transport gave no throwable.
            if (_isConnected) {
                context.events.emit(DeviceEvent.DisconnectedEvent(eventType.connectType, eventType.throwable))
            } else {
                connectCallback?.onThrowable(
                    CameraOptionFetchException(eventType.throwable?.message ?: "")
                )
                connectCallback = null
            }
            _isConnected = false
            // The battery task started on a successful connect is cancelled and cleared, so a
            // later connect can start a new one.
            batteryCheckJob?.cancel()
            batteryCheckJob = null
        }

        is TransportEvent.ConnectionEvent.Failed -> {
            unregisterAwareDnsIfNeeded()
            _isConnected = false
            // The transport's own throwable is passed through unchanged, unlike the Connected and
            // Disconnected paths, which wrap errors in SDK exceptions.
            connectCallback?.onThrowable(eventType.throwable)
            connectCallback = null
        }

        is TransportEvent.ScanEvent.Started -> {
            bleScanCallback?.onStarted()
        }

        is TransportEvent.ScanEvent.Scanning -> {
            val name = eventType.bleDevice.name
            // Unnamed devices cannot be matched to a camera type and are skipped. return leaves
            // the whole handler, and nothing follows the when.
            if (name == null) return
            // A device is kept when its name contains the simpleName of any supported type. For a
            // supported simpleName "ABC", a device named "ABC 01" is kept and one named "XYZ" is
            // ignored; the test is a case-sensitive substring match.
            if (ICameraConfig.supportCameraType().any { cameraType ->
                    name.contains(cameraType.simpleName)
                }) {
                // Matches build up in bleDeviceList, which is handed over whole when the scan
                // finishes; this branch never clears it.
                bleDeviceList.add(eventType.bleDevice)
                bleScanCallback?.onScanning(eventType.bleDevice)
            }
        }

        is TransportEvent.ScanEvent.Finished -> {
            // Finishing or failing a scan releases bleScanCallback, so later scan events reach no
            // callback.
            bleScanCallback?.onFinished(bleDeviceList)
            bleScanCallback = null
        }

        is TransportEvent.ScanEvent.Failed -> {
            bleScanCallback?.onError(eventType.throwable)
            bleScanCallback = null
        }

        is TransportEvent.SwitchWifiChannelEvent.Success -> {
            // This is the reply pattern for every request branch below. Removing the callback
            // under callbackMutex means a requestId is answered at most once, and an unknown or
            // repeated id yields null and is dropped. The callback runs after withLock returns, so
            // it can start another request without waiting on the non-reentrant mutex. Generic
            // types are erased, so the cast checks only for a Callback; the type argument must
            // match what the request registered.
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.SwitchWifiChannelEvent.Failed -> {
            // The Failed side completes the same stored callback with the transport's throwable.
            // The nullable cast yields null when no entry exists for the id.
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.BatteryLowEvent -> {
            // BATTERY_INFO is requested from the camera before the low-battery event is published
            // and onBatteryUpdate runs.
            optionDelegate.fetchOptions(listOf(OptionType.BATTERY_INFO))
            context.events.emit(DeviceEvent.BatteryLowEvent)
            onBatteryUpdate()
        }

        is TransportEvent.BatteryUpdateEvent -> onBatteryUpdate()
        is TransportEvent.ChargeBoxConnectStatusUpdateEvent -> onBatteryUpdate()
        is TransportEvent.ChargeBoxBatteryUpdateEvent -> onBatteryUpdate()

        // Both a full and an updated storage report trigger a new fetch of the storage list; if
        // the fetch fails, nothing is emitted. tryEmit does not suspend, unlike the emit calls
        // elsewhere in this handler.
        TransportEvent.StorageEvent.Full, TransportEvent.StorageEvent.Update -> {
            optionDelegate.fetchStorageDataList()
                .onSuccess { context.events.tryEmit(DeviceEvent.StorageUpdateEvent(it)) }
        }

        is TransportEvent.MainStorageChangedEvent -> {
            applyMainStorageChanged(eventType.location)
        }

        is TransportEvent.CameraCaptureStatusNotifyEvent -> {
            // Capture status changes refresh storage only for cameras whose config reports inner
            // storage. With no config, as after a disconnect, the safe call yields null and the
            // fetch is skipped.
            if (context.cameraConfig?.supportInnerStorage() == true) {
                optionDelegate.fetchStorageDataList()
                    .onSuccess { context.events.tryEmit(DeviceEvent.StorageUpdateEvent(it)) }
            }
        }

        is TransportEvent.TemperatureEvent -> {
            context.events.emit(DeviceEvent.TemperatureEvent(eventType.tempState))
        }

        is TransportEvent.GetSensorModeEvent.Success -> {
            // The raw sensor device value from the camera is turned into a SensorMode with
            // nativeOf before it is delivered.
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<SensorMode> }
                ?.onSuccess(SensorMode.nativeOf(eventType.sensorDevice.value))
        }

        is TransportEvent.GetSensorModeEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<SensorMode>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.SetSensorModeEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.SetSensorModeEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.GetMediaFileListEvent.Success -> {
            // Delivers the uri list, with the count as the pair's second value; the request must
            // have registered a Callback<Pair<List<*>, Int>>.
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Pair<List<*>, Int>> }
                ?.onSuccess(Pair(eventType.uri, eventType.count))
        }

        is TransportEvent.GetMediaFileListEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Pair<List<*>, Int>>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.DeleteMediaFileListEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.DeleteMediaFileListEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.GetCameraFileListEvent.Success -> {
            // The pair holds the file path and version reported by the camera.
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Pair<String, Int>> }
                ?.onSuccess(Pair(eventType.filePath, eventType.version))
        }

        is TransportEvent.GetCameraFileListEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Pair<String, Int>>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.ResetCameraWiFiEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.ResetCameraWiFiEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.OpenCameraWiFiEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.OpenCameraWiFiEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.CloseCameraWiFiEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.CloseCameraWiFiEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.SetWifiModeEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.SetWifiModeEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.PackCameraLogFileEvent.Success -> {
            // The result string is the path of the packed log file.
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<String> }
                ?.onSuccess(eventType.filePath)
        }

        is TransportEvent.PackCameraLogFileEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<String>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.CalibrateGyroEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.CalibrateGyroEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.LiveViewBeginRotateEvent -> {
            // Rotation notices pass the posture update straight into the device event flow, with
            // no cache change.
            context.events.emit(DeviceEvent.LiveViewBeginRotateEvent(eventType.cameraPostureUpdate))
        }

        is TransportEvent.SetLockScreenStateEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.SetLockScreenStateEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.EraseSdCardEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.EraseSdCardEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.FormatStorageEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.FormatStorageEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.SetMainStorageEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.SetMainStorageEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.LiveStreamEvent.Success -> {
            // Live stream outcomes map onto PreviewStatus: success opens the preview, while both
            // failure and stop return it to IDLE.
            context.events.emit(DeviceEvent.LiveStreamEvent(PreviewStatus.OPENED))
        }

        is TransportEvent.LiveStreamEvent.Failed -> {
            context.events.emit(DeviceEvent.LiveStreamEvent(PreviewStatus.IDLE))
        }

        is TransportEvent.LiveStreamEvent.Stopped -> {
            context.events.emit(DeviceEvent.LiveStreamEvent(PreviewStatus.IDLE))
        }

        is TransportEvent.LiveStreamEvent.ParamsUpdate -> {
            val windowCropInfo = eventType.windowCropInfo
            // A null windowCropInfo leaves the cached WINDOW_CROP_INFO as it was, while the
            // half-window value is passed on even when null. The emitted event still carries the
            // raw, possibly null, crop info.
            if (windowCropInfo != null) {
                optionDelegate.updateOptionCache(OptionType.WINDOW_CROP_INFO, windowCropInfo)
            }
            optionDelegate.updateHalfWindowCropInfo(eventType.halfWindowCropInfo)
            context.events.emit(DeviceEvent.LiveStreamEvent(PreviewStatus.PARAMS_CHANGED, eventType.windowCropInfo))
        }

        is TransportEvent.GetFileInfoEvent.Success -> {
            // fileInfoList is delivered as the result, with the Int and Long pairs as the camera
            // reported them.
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<List<Pair<Int, Long>>> }
                ?.onSuccess(eventType.fileInfoList)
        }

        is TransportEvent.GetFileInfoEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<List<Pair<Int, Long>>>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.CheckAuthorizationEvent.Success -> {
            // The result of the authorization check is the Boolean status from the camera.
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Boolean> }
                ?.onSuccess(eventType.status)
        }

        is TransportEvent.CheckAuthorizationEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Boolean>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.AuthorizationCommandEvent.Success -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as? Callback<Unit> }
                ?.onSuccess(Unit)
        }

        is TransportEvent.AuthorizationCommandEvent.Failed -> {
            callbackMutex.withLock { callbackMap.remove(eventType.requestId) as Callback<Unit>? }
                ?.onThrowable(eventType.throwable)
        }

        is TransportEvent.NotifyAuthorizationEvent -> {
            // Authorization notices arrive without a requestId, so they are logged and published
            // as an AuthorizationResultEvent instead of being matched to a stored callback.
            Logger.i("DeviceCoreImpl", "notify authorization: operationType=${eventType.operationType}  result=${eventType.result}")
            context.events.emit(
                DeviceEvent.AuthorizationResultEvent(
                    operationType = eventType.operationType,
                    result = eventType.result,
                )
            )
        }

        else -> Unit
    }
}
