package com.melsatra.inskmp.business.utils

object FileNameUtils {

    /**
     * The name without its last extension: "VID_0001.insv" gives "VID_0001"; a name without a dot
     * stays as it is, and null gives "".
     */
    fun dropExtension(fileName: String?): String = fileName.orEmpty().substringBeforeLast('.')
}
