/*
 * Reports the result of a button-disable request under code 1013. Status is 0 when the frame
 * passed to the constructor is 128; otherwise the frame is logged in hex and sent as the status.
 */
package com.melsatra.fmg

import com.melsatra.fmg.fmgparser.ptz.PtzDataPacket
import com.melsatra.inskmp.insble.BleLogCore

class SetButtonDisableCallback(
    private val frame: Int,
    private val delegate: FmgCommDelegate
) : FmgCommDelegate.IRequestCallback {
    override fun onRequestCallback(requestId: Long, responseDataPacket: PtzDataPacket) {
        // The outcome depends only on the constructor's frame; responseDataPacket is not read, so
        // the received packet does not change what is reported.
        if (frame == 128) {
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
                        frame.toShort()
                    )
                }"
            )
            // The frame is passed through as the error status, with no data.
            delegate.mOneDriver.driverInfoNotify(
                1013, requestId, frame,
                null
            )
        }
    }
}
