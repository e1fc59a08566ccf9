package com.melsatra.sdk.camera.core.callback

import com.melsatra.inskmp.insble.data.BleDeviceCore

interface BleScanCallback {
    fun onStarted()

    fun onScanning(device: BleDeviceCore)

    /** The scan ended; [devices] are all the cameras it found. */
    fun onFinished(devices: List<BleDeviceCore>)

    fun onError(throwable: Throwable)
}
