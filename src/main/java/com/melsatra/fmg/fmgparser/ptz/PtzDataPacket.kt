package com.melsatra.fmg.fmgparser.ptz

import com.melsatra.fmg.fmgparser.ptz.msg.resp.PtzGetEtdPowerOnEventRespMsg
import com.melsatra.fmg.fmgparser.ptz.msg.resp.PtzGetEtdYaw360EventRespMsg

/**
 * A packet of the gimbal protocol: its [frame] (the message type; 128 acknowledges, 238 rejects
 * an unknown command) and its payload.
 */
class PtzDataPacket(val frame: Short, val payload: ByteArray = ByteArray(0)) {
    /** The message this packet holds, or null for a frame without one. */
    fun unPack(): Any? = when (frame) {
        FRAME_ETD_POWER_ON -> PtzGetEtdPowerOnEventRespMsg(Array<Byte?>(payload.size) { payload[it] })
        FRAME_ETD_YAW360 -> PtzGetEtdYaw360EventRespMsg(Array<Byte?>(payload.size) { payload[it] })
        else -> null
    }

    companion object {
        const val FRAME_ETD_POWER_ON: Short = 2
        const val FRAME_ETD_FAST_POWER_OFF: Short = 5
        const val FRAME_ETD_YAW360: Short = 8
        const val FRAME_ACK: Short = 128
        const val FRAME_INVALID: Short = 238
    }
}
