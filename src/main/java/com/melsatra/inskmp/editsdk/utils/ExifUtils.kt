/*
 * Converts between EXIF orientation strings and rotation angles in degrees; only orientations 3, 6
 * and 8 map to non-zero angles, the two functions map those three pairs onto each other, and
 * anything else falls back to 0.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.foundation.log.LogUtil

object ExifUtils {
    const val TAG = "ExifUtils"

    const val KEY_EXIF_ORIENTATION = "Exif.Image.Orientation"

    /**
     * Parse [KEY_EXIF_ORIENTATION] to its rotate angle.
     */
    fun parseExifOrientation(value: String): Int {
        return if (value.isNotEmpty()) {
            val orientation = try {
                value.toInt()
            } catch (e: Exception) {
                LogUtil.e(
                    TAG,
                    "parse $KEY_EXIF_ORIENTATION error, value: $value",
                )
                // This return leaves parseExifOrientation itself, so a non-numeric value is logged
                // and gives 0.
                return 0
            }
            when (orientation) {
                3 -> {
                    180
                }

                6 -> {
                    90
                }

                8 -> {
                    270
                }

                else -> {
                    0
                }
            }
        } else {
            0
        }
    }

    /**
     * 将Exif角度转换成对应Orientation的值
     */
    fun convertRotateToExifOrientationValue(rotate: Int): String {
        // Angles other than 0, 90, 180 and 270, such as -90 or 360, give "0".
        return when (rotate) {
            0 -> "0"
            90 -> "6"
            180 -> "3"
            270 -> "8"
            else -> "0"
        }
    }
}
