/*
 * Holds offsets and source/destination sizes of a cropped window; the byte constructor reads four
 * ints at byte offsets 0, 4, 8 and 12, leaving both offsets zero.
 */
package com.melsatra.inskmp.editsdk.work.asset

import com.melsatra.inskmp.editsdk.utils.ByteConvertUtils

class WindowCropInfo {

    var offsetX: Int = 0
    var offsetY: Int = 0
    var srcWidth: Int = 0
    var srcHeight: Int = 0
    var desWidth: Int = 0
    var desHeight: Int = 0

    constructor()

    constructor(bytes: ByteArray) {
        srcWidth = ByteConvertUtils.bytes2Int(bytes)  // to 4
        srcHeight = ByteConvertUtils.bytes2Int(bytes, 4) // to 8
        desWidth = ByteConvertUtils.bytes2Int(bytes, 8)  // to 12
        desHeight = ByteConvertUtils.bytes2Int(bytes, 12) // to 16
    }
}
