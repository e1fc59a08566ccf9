package com.melsatra.fmg

import com.melsatra.fmg.fmgparser.ptz.PtzDataPacket
import com.melsatra.fmg.response.model.FmgAnalyticsParams
import com.melsatra.onecamera.OneDriver

/**
 * Talks to the gimbal through [mOneDriver]: sends a request packet and hands the answer to the
 * request's callback, which reports through the driver's driverInfoNotify.
 */
class FmgCommDelegate(val mOneDriver: OneDriver) {
    /** Parses the answer to one request. */
    interface IRequestCallback {
        fun onRequestCallback(requestId: Long, responseDataPacket: PtzDataPacket)
    }

    private fun request(requestId: Long, frame: Short, startIndex: Int, callback: IRequestCallback) {
        callback.onRequestCallback(requestId, mOneDriver.ptzRequest(frame, startIndex))
    }

    /** Reads the key power-on records from [startIndex]; the chain goes on to the other records. */
    fun ptzGetEtdItemKeyPowerOn(requestId: Long, fmgAnalyticsParams: FmgAnalyticsParams, startIndex: Int) {
        request(
            requestId, PtzDataPacket.FRAME_ETD_POWER_ON, startIndex,
            PtzGetEtdItemKeyPowerOnCallback(startIndex, fmgAnalyticsParams, this),
        )
    }

    /** The fast power-off records have no place in [FmgAnalyticsParams]: the chain goes on to the 360° yaw records. */
    fun ptzGetEtdItemFastPowerOff(requestId: Long, fmgAnalyticsParams: FmgAnalyticsParams, startIndex: Int) {
        ptzGetEtdItemYaw360State(requestId, fmgAnalyticsParams, 0)
    }

    fun ptzGetEtdItemYaw360State(requestId: Long, fmgAnalyticsParams: FmgAnalyticsParams, startIndex: Int) {
        request(
            requestId, PtzDataPacket.FRAME_ETD_YAW360, startIndex,
            PtzGetEtdItemYaw360StateCallback(startIndex, fmgAnalyticsParams, this),
        )
    }

    /** Turns the gimbal's event source on or off; reported under 1012 (on) or 1013 (off). */
    fun setDwSrcEventState(requestId: Long, enable: Boolean) {
        SetDwSrcEventStateCallback(enable, this)
            .onRequestCallback(requestId, mOneDriver.ptzSetDwSrcEventState(enable))
    }

    /** Disables the gimbal's buttons; reported under 1013. */
    fun setButtonDisable(requestId: Long) {
        val answer = mOneDriver.ptzSetButtonDisable()
        SetButtonDisableCallback(answer.frame.toInt(), this).onRequestCallback(requestId, answer)
    }

    companion object {
        /** e.g. 238 gives "0xEE". */
        fun formatValueToHex(value: Short): String = "0x%02X".format(value.toInt() and 0xFFFF)
    }
}
