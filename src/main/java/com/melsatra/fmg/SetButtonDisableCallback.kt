package com.melsatra.fmg

import com.melsatra.fmg.fmgparser.ptz.PtzDataPacket
import com.melsatra.inskmp.insble.BleLogCore

/**
 * Reports under 1013 from the frame of the device's response.
 */
class SetButtonDisableCallback(
    private val frame: Int,
    private val delegate: FmgCommDelegate
) : FmgCommDelegate.IRequestCallback {
    override fun onRequestCallback(requestId: Long, responseDataPacket: PtzDataPacket) {
        // A frame of 128 is reported as 0. Any other value is passed on as the result code.
        if (responseDataPacket.frame == 128.toShort()) {
            delegate.mOneDriver.driverInfoNotify(
                1013,
                requestId,
                0,
                null
            )
        } else {
            BleLogCore.e(
                "ptzSetButtonDisable error, frame = ${
                    FmgCommDelegate.formatValueToHex(
                        responseDataPacket.frame
                    )
                }"
            )
            delegate.mOneDriver.driverInfoNotify(
                1013, requestId, responseDataPacket.frame.toInt(),
                null
            )
        }
    }
}
