/*
 * Receives the outcome of a Bluetooth wake-up: success, or a nonzero error code.
 */
package com.melsatra.sdk.camera.api.param.listener

interface BleWakeUpListener {
    fun onWakeUpSuccess()

    fun onWakeUpError(errCode: Int)
}
