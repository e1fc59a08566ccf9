/*
 * Derives facts about a media file from its name: a creation timestamp from date, time and counter
 * tokens, whether it is a low-resolution proxy, and a sub-media type from a fixed
 * underscore-separated position. Each check splits the name itself and keeps no state. The
 * timestamp parser catches every exception and reports failure as 0.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.foundation.log.LogUtil

internal object WorkInnerUtils {

    const val TAG = "WorkInnerUtils"

    /**
     * 从文件名中解析创建时间
     */
    fun parseFileNameForCreationTime(fileName: String): Long {
        try {
            // Trailing empty pieces are dropped, so a path ending in "/" still yields its last
            // named segment.
            val pathFullName =
                fileName.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (pathFullName.isNotEmpty()) {
                val pathName =
                    pathFullName[pathFullName.size - 1].split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()

                if (pathName.isNotEmpty()) {
                    val tmpName =
                        pathName[0].split("_".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()

                    var year: String? = null
                    var hourMinute: String? = null
                    var number: String? = null
                    // Tokens are classified by exact digit count, and a later token of the same
                    // kind overwrites an earlier one. For VID_20230721_020059_00_001, the "00"
                    // piece matches no rule.
                    for (str in tmpName) {
                        if (isNumeric(str, 8)) {
                            // 年月日
                            year = str
                        } else if (isNumeric(str, 6)) {
                            // 时分秒
                            hourMinute = str
                        } else if (isNumeric(str, 3)) {
                            // 3位数字，如文件名为：VID_20230721_020059_00_001.mp4
                            number = str
                        } else if (str.contains("(")) {
                            // 带括号部分，如文件名为：VID_20230720_195920_00_282(1).insv
                            number = str
                        }
                    }

                    // If the date, time or counter is missing, the method falls through and
                    // returns 0.
                    if (year != null && hourMinute != null && number != null) {
                        // 年月日，小时
                        var extraHour: Int
                        // For 282(1), the counter becomes 282. A token with "(" but no ")" goes to
                        // toInt whole, throws, and ends in the catch.
                        if (number.contains("(") && number.contains(")")) {
                            val splits =
                                number.split("\\(".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                            extraHour = splits[0].toInt()
                        } else {
                            extraHour = number.toInt()
                        }

                        val year_ = year.substring(0, 4).toInt()
                        val mounth_ = year.substring(4, 6).toInt()
                        val day_ = year.substring(6, 8).toInt()
                        val hour_ = hourMinute.substring(0, 2).toInt()
                        val min_ = hourMinute.substring(2, 4).toInt()
                        val sec_ = hourMinute.substring(4, 6).toInt()

                        // The counter is passed as the seventh argument, after the seconds.
                        val localDateTime = LocalDateTime(
                            year_, mounth_, day_,
                            hour_, min_, sec_, extraHour
                        )

                        return with(DatetimeUtil) { localDateTime.toEpochMilliseconds() }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "parse file name for creation time error, file name is: $fileName")
        }

        return 0;
    }

    fun isNumeric(str: String?, length: Int): Boolean {
        // The length must match exactly, so a nine-digit token never counts as a date.
        if (str == null || str.length != length) {
            return false
        }

        for (element in str) {
            if (!Character.isDigit(element)) {
                return false
            }
        }

        return true
    }

    /**
     * Matching is case-sensitive, so a lowercase "lrv" prefix or a ".LRV" suffix does not count.
     */
    fun isLrv(fileName: String): Boolean {
        return fileName.startsWith("LRV") ||
                fileName.startsWith("PRO_LRV") ||
                fileName.endsWith(".lrv")
    }

    fun isPanoramaFormat(name: String): Boolean {
        val files =
            name.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The name needs at least six pieces. VID_20230721_020059_00_001.mp4 splits into only
        // five, so it returns false.
        if (files.size > 5) {
            return files[4] == "10"
        }
        return false
    }

    fun getSubMediaTypeByName(name: String, isVideo: Boolean): Int {
        val files =
            name.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (files.size > 5) {
            // The fifth piece picks the type, and "06" and "10" both map to PHOTO_PANO_MODE. The
            // extension is not stripped, so this piece is read only when later pieces follow it.
            when (files[4]) {
                "01" -> return AssetConstants.SubMediaType.PHOTO_NORMAL.value
                "02" -> return AssetConstants.SubMediaType.VIDEO_NORMAL.value
                "03" -> return AssetConstants.SubMediaType.VIDEO_SLOWMOTION.value
                "04" -> return AssetConstants.SubMediaType.VIDEO_TIMELAPSE.value
                "05" -> return AssetConstants.SubMediaType.VIDEO_TIMESHIFT.value
                "06" -> return AssetConstants.SubMediaType.PHOTO_PANO_MODE.value
                "07" -> return AssetConstants.SubMediaType.VIDEO_MOVIE.value
                "10" -> return AssetConstants.SubMediaType.PHOTO_PANO_MODE.value
                else -> {}
            }
        }
        // Names with five or fewer pieces, or with an unlisted code, fall back to plain video or
        // photo depending on isVideo.
        return if (isVideo) AssetConstants.SubMediaType.VIDEO_NORMAL.value else AssetConstants.SubMediaType.PHOTO_NORMAL.value
    }
}
