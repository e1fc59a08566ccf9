/*
 * Handles the reply to one page of key power-on event reads by copying each returned byte into
 * fmgAnalyticsParams.keyPowerOnEventArray, starting at startIndex. A non-empty page asks the
 * delegate for the next page, and the same params object is passed along so that each page adds to
 * it. An empty page or a frame of 238 hands over to delegate.ptzGetEtdItemFastPowerOff from index
 * 0. Any other frame ends the sequence with code 1026, the frame as status and null data.
 */
package com.melsatra.fmg

import com.melsatra.fmg.fmgparser.ptz.PtzDataPacket
import com.melsatra.fmg.fmgparser.ptz.msg.resp.PtzGetEtdPowerOnEventRespMsg
import com.melsatra.fmg.response.FmgGetAnalyticsDataResp
import com.melsatra.fmg.response.model.FmgAnalyticsParams
import com.melsatra.inskmp.insble.BleLogCore

internal class PtzGetEtdItemKeyPowerOnCallback(
    private val startIndex: Int,
    private val fmgAnalyticsParams: FmgAnalyticsParams,
    private val delegate: FmgCommDelegate
) : FmgCommDelegate.IRequestCallback {

    override fun onRequestCallback(requestId: Long, responseDataPacket: PtzDataPacket) {
        // Frame 2 is the only success frame here; if unPack does not give a
        // PtzGetEtdPowerOnEventRespMsg, control falls through to the frame checks below.
        if (responseDataPacket.frame == 2.toShort()) {
            var ptzGetEtdPowerOnEventRespMsg = responseDataPacket.unPack()
            if (ptzGetEtdPowerOnEventRespMsg is PtzGetEtdPowerOnEventRespMsg) {
                val byteArray =
                    ptzGetEtdPowerOnEventRespMsg.powerOnEventParamsArray!!
                if (byteArray.isNotEmpty()) {
                    byteArray.forEachIndexed { index, byte ->
                        val i = startIndex + index
                        // Bytes past the end of the array are dropped. For example, with
                        // startIndex 8, four bytes and an array size of 10, indices 8 and 9 are
                        // written and 10 and 11 are skipped.
                        if (i < fmgAnalyticsParams.keyPowerOnEventArray.size) {
                            val keyPowerOnEvent = FmgAnalyticsParams.PowerOnEvent(byte!!)
                            fmgAnalyticsParams.keyPowerOnEventArray[i] = keyPowerOnEvent
                        }
                    }
                    // The next index counts every byte received, including skipped ones, so in the
                    // example above it is 8 + 4 = 12.
                    delegate.ptzGetEtdItemKeyPowerOn(
                        requestId,
                        fmgAnalyticsParams,
                        startIndex + byteArray.size
                    )

                } else {
                    // An empty page ends this sequence and starts the fast power-off read at index
                    // 0.
                    delegate.ptzGetEtdItemFastPowerOff(requestId, fmgAnalyticsParams, 0)
                }

                // Returning here keeps a handled reply out of the error branches below.
                return
            }
        }

        if (responseDataPacket.frame == 238.toShort()) {
            BleLogCore.w("ptzGetEtdItemKeyPowerOn cmd invalid, ignored")
            // Frame 238 is not treated as fatal: the chain moves on to the fast power-off read as
            // if this page were empty.
            delegate.ptzGetEtdItemFastPowerOff(requestId, fmgAnalyticsParams, 0)
        } else {
            BleLogCore.e(
                "ptzGetEtdItemKeyPowerOn error, frame = ${
                    FmgCommDelegate.formatValueToHex(
                        responseDataPacket.frame
                    )
                }"
            )
            // Data gathered so far is discarded; the caller gets the frame as status and null
            // params.
            delegate.mOneDriver.driverInfoNotify(
                1026, responseDataPacket.frame.toInt(),
                FmgGetAnalyticsDataResp(requestId, null)
            )
        }
    }
}
