/*
 * Parses metadata values written as rationals such as 291/50 into doubles, and combines three of
 * them into decimal degrees.
 */
package com.melsatra.inskmp.editsdk.utils

object MetadataUtils {

    /**
     * 度分秒转为度
     * 一度:60分钟(1° = 60′)、一分:60秒(1′ = 60″)
     * @param dms 度分秒表示法，如 21/1 7/1 291/50
     * @return 度表示法，如 21.1183
     */
    fun dmsToDegrees(dms: String): Double {
        // Trailing empty parts are dropped, so a trailing space still yields three parts; any
        // other part count returns 0.0. For 21/1 7/1 291/50: 21 + 7/60 + 5.82/3600 ≈ 21.1183.
        val dmsArray =
            dms.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        if (dmsArray.size == 3) {
            return parseDoubleSafe(dmsArray[0]) + parseDoubleSafe(
                dmsArray[1]
            ) / 60.0 + parseDoubleSafe(dmsArray[2]) / 3600.0
        }
        return 0.0
    }

    fun altitudeStrToDegrees(altitude: String): Double {
        return parseDoubleSafe(altitude)
    }

    /**
     * Only a single num/den pair is parsed; a plain number such as 12.5, or a part that fails to
     * parse, gives 0.0.
     */
    private fun parseDoubleSafe(metaData: String): Double {
        val array = metaData.split("/".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        var d1 = 0.0
        var d2 = 0.0
        if (array.size == 2) {
            try {
                d1 = java.lang.Double.parseDouble(array[0])
                d2 = java.lang.Double.parseDouble(array[1])
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                return 0.0
            }
            return d1 / d2
        }
        return 0.0
    }
}
