package com.melsatra.fmg.response.model

/** The gimbal's usage records, filled slot by slot as the records are read. */
class FmgAnalyticsParams(size: Int = 32) {
    class PowerOnEvent(val value: Byte)

    class Yaw360Event(val value: Byte)

    val keyPowerOnEventArray = arrayOfNulls<PowerOnEvent>(size)

    val yaw360EventArray = arrayOfNulls<Yaw360Event>(size)
}
