package com.melsatra.inskmp.editsdk.utils

/**
 * Decides by file-name suffix only, without reading file content. Note that isInsv also accepts
 * .lrv and isJpg accepts both .jpg and .jpeg.
 */
object ExtensionUtil {

    /**
     * Is insv or lrv file
     */
    fun isInsv(filePath: String) = StringUtil.endsWithIgnoreCase(filePath, ".insv")
            || StringUtil.endsWithIgnoreCase(filePath, ".lrv")

    /**
     * Is mp4 file
     */
    fun isMp4(filePath: String) = StringUtil.endsWithIgnoreCase(filePath, ".mp4")

    /**
     * Is panorama image file
     */
    fun isInsp(filePath: String) = StringUtil.endsWithIgnoreCase(filePath, ".insp")

    /**
     * Is DNG image file
     */
    fun isDng(filePath: String) = StringUtil.endsWithIgnoreCase(filePath, ".dng")

    /**
     * Is jpg file
     */
    fun isJpg(filePath: String) = StringUtil.endsWithIgnoreCase(filePath, ".jpg")
            || StringUtil.endsWithIgnoreCase(filePath, ".jpeg")

    /**
     * Is png file
     */
    fun isPng(filePath: String) = StringUtil.endsWithIgnoreCase(filePath, ".png")

    /**
     * Is gif file
     */
    fun isGif(filePath: String) = StringUtil.endsWithIgnoreCase(filePath, ".gif")
}
