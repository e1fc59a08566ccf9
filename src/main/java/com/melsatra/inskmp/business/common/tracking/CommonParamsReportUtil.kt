/*
 * Builds tracking file ids for paired works. The id is the serial and the name joined by "_", or
 * the name alone when the serial is null or empty. A null name becomes an empty string.
 */
package com.melsatra.inskmp.business.common.tracking

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.editsdk.work.v2.serial

fun IPairWorkV2.getFileId(): String {
    val deviceSerial = serial
    val name = name.orEmpty()
    return if (deviceSerial.isNullOrEmpty()) {
        name
    } else {
        "${deviceSerial}_${name}"
    }
}

/**
 * The ids keep the list's order and size.
 */
fun List<IPairWorkV2>.getFileIdStrList(): List<String> {
    return map { pairWork ->
        pairWork.getFileId()
    }
}
