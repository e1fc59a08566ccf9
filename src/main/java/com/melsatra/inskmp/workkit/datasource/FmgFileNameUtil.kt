/*
 * Validates, builds and parses FMG image, video and bin3 file names. The validators share one
 * scheme. They first normalize temp, dolly-zoom or .MOV suffixes and strip the extension. They
 * then split the name on underscores and require six parts: the two prefix words, an 8-digit date,
 * a 6-digit time, a 2-digit mode and a 3-digit sequence. isFmgBin3File reuses the image and video
 * checks. The builders join the prefix, a yyyyMMdd_HHmmss timestamp, the mode and number
 * arguments, and a suffix.
 */
package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.common.formatTimestamp

/**
 * FMG 文件名规则生成和解析工具类
 * 提供统一的文件名生成、解析和验证方法
 */
object FmgFileNameUtil {

    const val FMG_IMAGE_SUFFIX = ".jpg"
    private const val FMG_IMAGE_TEMP_SUFFIX = "_temp.jpg"
    const val FMG_MOVIE_SUFFIX = ".MOV"
    const val FMG_BIN3_SUFFIX = ".bin3"
    const val FMG_VIDEO_SUFFIX = ".mp4"
    const val FMG_VIDEO_TEMP_SUFFIX = "_temp.mp4"
    const val FMG_DOLLY_ZOOM_VIDEO_SUFFIX = "_temp_dolly_zoom.mp4"

    // 文件名前缀
    private const val FMG_IMAGE_PREFIX = "Flow_IMG_"
    private const val FMG_VIDEO_PREFIX = "Flow_VID_"

    // 日期时间格式
    private const val FMG_DAY_FORMAT_PATTERN = "HHmmss" // 6位
    private const val FMG_DATE_FORMAT_PATTERN = "yyyyMMdd" // 8位
    private const val FMG_DATE_AND_DAY_FORMAT_PATTERN = "yyyyMMdd_HHmmss" // 日期_时分秒

    // 支持的拍摄模式编号
    val SUPPORT_FMG_MODE_TYPE = listOf("01", "02", "03", "04", "05", "06", "07", "09", "10", "11", "12")

    /**
     * 检查字符串是否只包含数字
     */
    private fun isDigitsOnly(str: String): Boolean {
        // Returns true for an empty string, so the length checks placed before each call are what
        // reject empty parts.
        return str.all { it.isDigit() }
    }

    /**
     * 统一视频文件名后缀，兼容不同类型的视频文件
     * - xxx_temp_dolly_zoom.mp4 -> xxx.mp4
     * - xxx_temp.mp4 -> xxx.mp4
     * - xxx.MOV -> xxx.mp4
     * - xxx.mp4 -> xxx.mp4 (不变)
     */
    private fun normalizeFmgVideoSuffix(fileName: String): String {
        // At most one rule applies to a name; every other name, including .jpg ones, is returned
        // unchanged.
        return when {
            fileName.endsWith(FMG_DOLLY_ZOOM_VIDEO_SUFFIX) -> {
                fileName.removeSuffix(FMG_DOLLY_ZOOM_VIDEO_SUFFIX) + FMG_VIDEO_SUFFIX
            }
            fileName.endsWith(FMG_VIDEO_TEMP_SUFFIX) -> {
                fileName.removeSuffix(FMG_VIDEO_TEMP_SUFFIX) + FMG_VIDEO_SUFFIX
            }
            fileName.endsWith(FMG_MOVIE_SUFFIX) -> {
                fileName.removeSuffix(FMG_MOVIE_SUFFIX) + FMG_VIDEO_SUFFIX
            }
            else -> fileName
        }
    }

    /**
     * 验证是否为FMG图片文件
     * 格式: Flow_IMG_{日期}_{时分秒}_{模式}_{序号}.jpg 或 Flow_IMG_{日期}_{时分秒}_{模式}_{序号}_temp.jpg
     */
    fun isFmgImageFile(fileName: String): Boolean {
        // replace acts on every occurrence, not only the ending. For example, "Flow_IMG_<8
        // digits>_<6 digits>_04_001_temp.jpg" becomes "..._001.jpg", which splits into Flow, IMG,
        // date, time, 04 and 001.
        val replacedFileName = fileName.replace(FMG_IMAGE_TEMP_SUFFIX, FMG_IMAGE_SUFFIX)
        val fileNameWithoutExt = replacedFileName
            .removeSuffix(FMG_IMAGE_SUFFIX)
        val parts = fileNameWithoutExt.split("_")

        if (!replacedFileName.startsWith(FMG_IMAGE_PREFIX) || !replacedFileName.endsWith(FMG_IMAGE_SUFFIX))
            return false
        // Six parts means the date, time, mode and sequence are joined by single underscores and
        // contain none themselves.
        if (parts.size != 6) return false

        // 验证各部分格式
        return parts[2].length == 8 && isDigitsOnly(parts[2]) && // 日期 yyyyMMdd
                parts[3].length == 6 && isDigitsOnly(parts[3]) && // 时间 HHmmss
                parts[4].length == 2 && isDigitsOnly(parts[4]) && // 模式
                parts[5].length == 3 && isDigitsOnly(parts[5])    // 序号 001-999
    }

    /**
     * 验证是否为FMG视频文件
     * 格式: Flow_VID_{日期}_{时分秒}_{模式}_{序号}.mp4，
     * 也支持 _temp.mp4、_temp_dolly_zoom.mp4 和 .MOV 后缀
     */
    fun isFmgVideoFile(fileName: String): Boolean {
        // 统一处理各种视频后缀
        val normalizedFileName = normalizeFmgVideoSuffix(fileName)
        val fileNameWithoutExt = normalizedFileName.removeSuffix(FMG_VIDEO_SUFFIX)
        val parts = fileNameWithoutExt.split("_")

        // The prefix and suffix tests run on the normalized name, so .MOV, _temp.mp4 and
        // dolly-zoom names are checked exactly like plain .mp4 names.
        if (!normalizedFileName.startsWith(FMG_VIDEO_PREFIX) || !normalizedFileName.endsWith(FMG_VIDEO_SUFFIX))
            return false
        if (parts.size != 6) return false

        // 验证各部分格式
        return parts[2].length == 8 && isDigitsOnly(parts[2]) && // 日期 yyyyMMdd
                parts[3].length == 6 && isDigitsOnly(parts[3]) && // 时间 HHmmss
                parts[4].length == 2 && isDigitsOnly(parts[4]) && // 模式
                parts[5].length == 3 && isDigitsOnly(parts[5])    // 序号 001-999
    }

    /**
     * 验证是否为FMG文件（支持图片和视频文件）
     * 支持格式: jpg, mp4, 以及对应的_temp.mp4、_temp_dolly_zoom.mp4后缀
     */
    fun isFmgFile(name: String): Boolean {
        val normalizedName = normalizeFmgVideoSuffix(name)
        val nameWithoutExt = normalizedName
            .removeSuffix(FMG_VIDEO_SUFFIX)
            .removeSuffix(FMG_IMAGE_SUFFIX)

        val parts = nameWithoutExt.split("_")

        // 检查获取的 work 类型
        val isValidFormat = (
            (name.startsWith(FMG_VIDEO_PREFIX) && name.endsWith(FMG_VIDEO_SUFFIX)) ||
            (name.startsWith(FMG_IMAGE_PREFIX) && name.endsWith(FMG_IMAGE_SUFFIX)))

        // This test uses the raw name, so only names that end in .mp4 or .jpg pass it, and .MOV
        // names fail here. A _temp.jpg name keeps "_temp" after stripping, splits into seven parts
        // and is rejected below.
        if (!isValidFormat) return false
        // The mode must also appear in SUPPORT_FMG_MODE_TYPE, so "08" fails here even though
        // isFmgImageFile and isFmgVideoFile accept any two digits.
        if (parts.size != 6) return false

        // 驗證各部分格式
        return parts[2].length == 8 && isDigitsOnly(parts[2]) && // 日期 yyyyMMdd
                parts[3].length == 6 && isDigitsOnly(parts[3]) && // 時間 HHmmss
                parts[4].length == 2 && parts[4] in SUPPORT_FMG_MODE_TYPE && // 模式
                parts[5].length == 3 && isDigitsOnly(parts[5])    // 序號 001-999
    }

    fun isFmgBin3File(fileName: String): Boolean {
        // Swaps .bin3 for .mp4 and for .jpg and accepts the name if either the video or the image
        // check passes, so a bin3 file follows the same six-part rule as its work.
        val originFileName = fileName.replace(FMG_BIN3_SUFFIX, FMG_VIDEO_SUFFIX)
        return isFmgVideoFile(originFileName) || isFmgImageFile(fileName.replace(FMG_BIN3_SUFFIX, FMG_IMAGE_SUFFIX))
    }

    /**
     * 获取当前格式化的时间字符串
     */
    private fun formatCurrentTime(): String {
        return formatTimestamp(currentTimeMs(), FMG_DATE_AND_DAY_FORMAT_PATTERN)
    }

    /**
     * 根据时间戳格式化时间字符串
     */
    private fun formatTime(timeMs: Long): String {
        return formatTimestamp(timeMs, FMG_DATE_AND_DAY_FORMAT_PATTERN)
    }

    /**
     * 生成FMG图片文件名
     * @param fmgCaptureModeType 拍摄模式类型，如 "04", "09"
     * @param fmgFileNumber 拍摄序号
     * @return 文件名，如 "Flow_IMG_20250805_183146041.jpg"
     */
    fun createFmgImageFileName(fmgCaptureModeType: String, fmgFileNumber: String): String {
        val timeString = formatCurrentTime()
        // The timestamp for now, the mode and the number are appended one after another with
        // nothing added between them, followed by .jpg.
        return "${FMG_IMAGE_PREFIX}${timeString}${fmgCaptureModeType}${fmgFileNumber}${FMG_IMAGE_SUFFIX}"
    }

    /**
     * 生成FMG视频文件名（默认使用mp4后缀）
     * @param fmgCaptureModeType 拍摄模式类型，如 "04", "09"
     * @param fmgFileNumber 拍摄序号
     * @return 文件名，如 "Flow_VID_20250805_183146041.mp4"
     */
    fun createFmgVideoFileName(fmgCaptureModeType: String, fmgFileNumber: String): String {
        // Delegates with the current time, so this builder and the timestamped one produce the
        // same layout.
        return createFmgVideoFileNameWithIndex(currentTimeMs(), fmgCaptureModeType, fmgFileNumber)
    }

    /**
     * 生成指定时间的FMG视频文件名（默认使用mp4后缀）
     */
    fun createFmgVideoFileNameWithIndex(
        timeStamp: Long,
        fmgCaptureModeType: String,
        fmgFileNumber: String
    ): String {
        val timeString = formatTime(timeStamp)
        return "${FMG_VIDEO_PREFIX}${timeString}${fmgCaptureModeType}${fmgFileNumber}${FMG_VIDEO_SUFFIX}"
    }

    /**
     * 生成连拍FMG图片文件名
     */
    fun createBurstFmgImageFileName(fmgCaptureModeType: String, fmgFileNumber: String): String {
        return createFmgImageFileName(fmgCaptureModeType, fmgFileNumber)
    }

    /**
     * 生成临时FMG图片文件名（用于拍摄过程中）
     * @param fmgCaptureModeType 拍摄模式类型
     * @param fmgFileNumber 拍摄序号
     * @return 临时文件名，如 "Flow_IMG_20250805_183146041_temp.jpg"
     */
    fun createTempFmgImageFileName(fmgCaptureModeType: String, fmgFileNumber: String): String {
        val timeString = formatCurrentTime()
        // Same layout as createFmgImageFileName with "_temp" before .jpg, a suffix that
        // isFmgImageFile folds back into the plain one.
        return "${FMG_IMAGE_PREFIX}${timeString}${fmgCaptureModeType}${fmgFileNumber}_temp${FMG_IMAGE_SUFFIX}"
    }

    /**
     * 生成临时FMG视频文件名（用于拍摄过程中，默认使用mp4后缀）
     * @param fmgCaptureModeType 拍摄模式类型
     * @param fmgFileNumber 拍摄序号
     * @return 临时文件名，如 "Flow_VID_20250805_183146041_temp.mp4"
     */
    fun createTempFmgVideoFileName(fmgCaptureModeType: String,  isDollyZoom: Boolean = false, fmgFileNumber: String): String {
        // isDollyZoom picks the dolly-zoom suffix over _temp.mp4. Because it sits before
        // fmgFileNumber, a call that omits it must pass fmgFileNumber by name.
        val timeString = formatCurrentTime()
        val fileSuffix = when(isDollyZoom) {
            true -> FMG_DOLLY_ZOOM_VIDEO_SUFFIX
            false -> FMG_VIDEO_TEMP_SUFFIX
        }
        return "${FMG_VIDEO_PREFIX}${timeString}${fmgCaptureModeType}${fmgFileNumber}${fileSuffix}"
    }

    /**
     * 生成FMG图片目录名
     */
    fun createFmgImageGroupFolder(time:Long): String {
        // Returns the image prefix plus the formatted time, ending with a slash.
        return "$FMG_IMAGE_PREFIX${formatTime(time)}/"
    }

  /**
   * Strips at most one of each listed suffix in a fixed order, then parses the sixth
   * underscore-separated field. For example, "..._04_007_temp.jpg" loses .jpg and then "_temp",
   * leaving "007", which parses to 7. A name ending in .MOV leaves "007.MOV" in that field and
   * gives 0, as does a missing or non-numeric field.
   */
  fun parseFileNumber(fileName: String): Int {
        return try {
            // 移除所有可能的后缀：.jpg, .mp4, _temp.jpg, _temp.mp4, _temp_dolly_zoom.mp4, .bin3
            val cleanedName = fileName
                .removeSuffix(FMG_IMAGE_SUFFIX)
                .removeSuffix(FMG_VIDEO_SUFFIX)
                .removeSuffix(FMG_IMAGE_TEMP_SUFFIX.removeSuffix(FMG_IMAGE_SUFFIX))
                .removeSuffix(FMG_VIDEO_TEMP_SUFFIX.removeSuffix(FMG_VIDEO_SUFFIX))
                .removeSuffix(FMG_DOLLY_ZOOM_VIDEO_SUFFIX.removeSuffix(FMG_VIDEO_SUFFIX))
                .removeSuffix(FMG_BIN3_SUFFIX)
            
            // 基于下划线分割并取索引为5的部分（序号），解析失败返回 0
            cleanedName.split("_").getOrNull(5)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            0
        }
    }
}
