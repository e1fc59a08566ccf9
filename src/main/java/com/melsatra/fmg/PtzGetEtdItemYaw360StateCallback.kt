/*
 * Handles the reply to one page of yaw-360 event reads by writing each byte into
 * fmgAnalyticsParams.yaw360EventArray from startIndex on. A non-empty page asks the delegate for
 * the following page. An empty page or a frame of 238 ends the sequence by notifying code 1026
 * with status 0 and the filled params. Any other frame notifies 1026 with the frame as status and
 * null data.
 */
package com.melsatra.fmg

import com.melsatra.fmg.fmgparser.ptz.PtzDataPacket
import com.melsatra.fmg.fmgparser.ptz.msg.resp.PtzGetEtdYaw360EventRespMsg
import com.melsatra.fmg.response.FmgGetAnalyticsDataResp
import com.melsatra.fmg.response.model.FmgAnalyticsParams
import com.melsatra.inskmp.insble.BleLogCore

internal class PtzGetEtdItemYaw360StateCallback(
    private val startIndex: Int,
    private val fmgAnalyticsParams: FmgAnalyticsParams,
    private val delegate: FmgCommDelegate
) : FmgCommDelegate.IRequestCallback {
    override fun onRequestCallback(requestId: Long, responseDataPacket: PtzDataPacket) {
        // Only frame 8 with a PtzGetEtdYaw360EventRespMsg is handled as data; a frame of 8 whose
        // unPack gives another type falls through to the error branch.
        if (responseDataPacket.frame == 8.toShort()) {
            var ptzGetEtdYaw360EventRespMsg = responseDataPacket.unPack()
            if (ptzGetEtdYaw360EventRespMsg is PtzGetEtdYaw360EventRespMsg) {
                // The `!!` throws if the message carries no array.
                val byteArray = ptzGetEtdYaw360EventRespMsg.yaw360EventParamsArray!!
                if (byteArray.isNotEmpty()) {
                    byteArray.forEachIndexed { index, byte ->
                        val i = startIndex + index
                        // Indices at or beyond the array size are skipped without error, so a long
                        // page cannot overflow the array.
                        if (i < fmgAnalyticsParams.yaw360EventArray.size) {
                            val etdItemYaw360Event = FmgAnalyticsParams.Yaw360Event(byte!!)
                            fmgAnalyticsParams.yaw360EventArray[i] = etdItemYaw360Event
                        }
                    }
                    // The next page starts at startIndex plus the full page length. For example, 5
                    // + 3 gives 8, whether or not every byte was stored.
                    delegate.ptzGetEtdItemYaw360State(
                        requestId,
                        fmgAnalyticsParams,
                        startIndex + byteArray.size
                    )
                } else {
                    // An empty page marks the end of the read and delivers the accumulated params
                    // with status 0.
                    delegate.mOneDriver.driverInfoNotify(
                        1026, 0,
                        FmgGetAnalyticsDataResp(requestId, fmgAnalyticsParams)
                    )
                }

                return
            }
        }

        if (responseDataPacket.frame == 238.toShort()) {
            BleLogCore.w("ptzGetEtdItemYaw360State cmd invalid, ignored")
            // Frame 238 is reported as success with whatever has been collected, the same as an
            // empty page.
            delegate.mOneDriver.driverInfoNotify(
                1026, 0,
                FmgGetAnalyticsDataResp(requestId, fmgAnalyticsParams)
            )
        } else {
            BleLogCore.e(
                "ptzGetEtdItemYaw360State error, frame = ${
                    FmgCommDelegate.formatValueToHex(
                        responseDataPacket.frame
                    )
                }"
            )
            // A failure reports the raw frame as status and drops the partly filled params.
            delegate.mOneDriver.driverInfoNotify(
                1026, responseDataPacket.frame.toInt(),
                FmgGetAnalyticsDataResp(requestId, null)
            )
        }
    }
}
