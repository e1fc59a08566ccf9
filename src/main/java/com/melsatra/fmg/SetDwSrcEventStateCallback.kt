/*
 * Reports the result of setting the event state, using code 1012 when enable is true and 1013 when
 * it is false. A reply frame of 128 gives status 0; any other frame is logged in hex and sent as
 * the status.
 */
package com.melsatra.fmg

import com.melsatra.fmg.fmgparser.ptz.PtzDataPacket
import com.melsatra.inskmp.insble.BleLogCore

internal class SetDwSrcEventStateCallback(
    private val enable: Boolean,
    private val delegate: FmgCommDelegate
) : FmgCommDelegate.IRequestCallback {
    override fun onRequestCallback(requestId: Long, responseDataPacket: PtzDataPacket) {
        if (responseDataPacket.frame == 128.toShort()) {
            // This line logs at error level even on the success path; it records enable and the
            // frame in hex.
            BleLogCore.e("setDwSrcEventState onRequestCallback, enable = $enable, frame = ${FmgCommDelegate.formatValueToHex(responseDataPacket.frame)}")
            // The code is chosen from the constructor flag, so the caller must pass the same
            // enable value it sent in order to get the matching result code.
            delegate.mOneDriver.driverInfoNotify(
                if (enable) 1012 else 1013,
                requestId,
                0,
                null
            )
        } else {
            BleLogCore.e(
                "setDwSrcEventState onRequestCallback error, enable = $enable, frame = ${
                    FmgCommDelegate.formatValueToHex(
                        responseDataPacket.frame
                    )
                }"
            )
            // A failure keeps the same code choice but carries the reply frame as status and null
            // data.
            delegate.mOneDriver.driverInfoNotify(
                if (enable) 1012 else 1013,
                requestId,
                responseDataPacket.frame.toInt(),
                null
            )
        }
    }
}
