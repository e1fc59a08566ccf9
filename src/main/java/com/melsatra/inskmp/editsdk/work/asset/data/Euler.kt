/*
 * Pitch, yaw and roll angles stored as doubles, convertible to and from a 24-byte array.
 */
package com.melsatra.inskmp.editsdk.work.asset.data

import com.melsatra.inskmp.editsdk.utils.ByteConvertUtils

class Euler {
    var pitch = 0.0
    var yaw = 0.0
    var roll = 0.0

    constructor() {}

    constructor(bytes: ByteArray) {
        pitch = ByteConvertUtils.bytes2Double(bytes)
        yaw = ByteConvertUtils.bytes2Double(bytes, 8)
        roll = ByteConvertUtils.bytes2Double(bytes, 16)
    }

    /**
     * Copies the first eight bytes of each converted angle into offsets 0, 8 and 16, the layout
     * the byte constructor reads.
     */
    fun toBytes(): ByteArray {
        val bytes = ByteArray(24)
        ByteConvertUtils.double2Bytes(pitch).copyInto(bytes, 0, 0, 8)
        ByteConvertUtils.double2Bytes(yaw).copyInto(bytes, 8, 0, 8)
        ByteConvertUtils.double2Bytes(roll).copyInto(bytes,16, 0, 8)
        return bytes
    }
}
