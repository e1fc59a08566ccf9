/*
 * Stores latitude, longitude and altitude as doubles and converts them to and from a 24-byte
 * array, with eight bytes per value in that order.
 */
package com.melsatra.inskmp.editsdk.work.data

import com.melsatra.inskmp.editsdk.utils.ByteConvertUtils

class Gps {

    var latitude = 0.0

    var longitude = 0.0

    var altitude = 0.0

    constructor()

    /**
     * Reads the three values at offsets 0, 8 and 16, matching the layout that toBytes writes.
     */
    constructor(bytes: ByteArray) {
        latitude = ByteConvertUtils.bytes2Double(bytes)
        longitude = ByteConvertUtils.bytes2Double(bytes, 8)
        altitude = ByteConvertUtils.bytes2Double(bytes, 16)
    }

    fun toBytes(): ByteArray {
        val bytes = ByteArray(24)
        ByteConvertUtils.double2Bytes(latitude).copyInto(bytes, 0, 0, 8)
        ByteConvertUtils.double2Bytes(longitude).copyInto(bytes, 8, 0, 8)
        ByteConvertUtils.double2Bytes(altitude).copyInto(bytes, 16, 0, 8)
        return bytes
    }
}
