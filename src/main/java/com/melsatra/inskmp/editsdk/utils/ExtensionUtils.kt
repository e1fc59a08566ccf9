/*
 * Classifies a file path or URL by its trailing extension, case-insensitively, through
 * StringUtils.endsWithIgnoreCase. The combined checks OR the single-type checks together, so a
 * path matches a group when any one member matches. Only isMp4 strips a query string first, so
 * every other check treats a URL's parameters as part of the name.
 */
package com.melsatra.inskmp.editsdk.utils

object ExtensionUtils {

    fun isInsv(filePath: String?): Boolean {
        // Both .insv and .lrv count as this type.
        return StringUtils.endsWithIgnoreCase(filePath, ".insv") || StringUtils.endsWithIgnoreCase(
            filePath,
            ".lrv"
        )
    }

    fun isMp4(filePath: String?): Boolean {
        var path = filePath
        if (filePath?.startsWith("http") == true) {
            val paramsIndex = filePath.indexOf('?')
            if (paramsIndex != -1) {
                path = filePath.substring(0, paramsIndex)
            }
        }
        return StringUtils.endsWithIgnoreCase(path, ".mp4")
    }

    fun isMov(filePath: String?): Boolean {
        return StringUtils.endsWithIgnoreCase(filePath, ".mov")
    }

    fun isInsp(filePath: String?): Boolean {
        return StringUtils.endsWithIgnoreCase(filePath, ".insp")
    }

    fun isDng(filePath: String?): Boolean {
        return StringUtils.endsWithIgnoreCase(filePath, ".dng")
    }

    fun isJpg(filePath: String?): Boolean {
        return StringUtils.endsWithIgnoreCase(filePath, ".jpg") || StringUtils.endsWithIgnoreCase(
            filePath,
            ".jpeg"
        )
    }

    fun isPng(filePath: String?): Boolean {
        return StringUtils.endsWithIgnoreCase(filePath, ".png")
    }

    fun isGif(filePath: String?): Boolean {
        return StringUtils.endsWithIgnoreCase(filePath, ".gif")
    }

    fun isInsvOrMp4OrMov(filePath: String?): Boolean {
        return isInsv(filePath) || isMp4(filePath) || isMov(filePath)
    }

    fun isInspOrJpg(filePath: String?): Boolean {
        return isInsp(filePath) || isJpg(filePath)
    }

    fun isJpgOrPng(filePath: String?): Boolean {
        return isJpg(filePath) || isPng(filePath)
    }

    fun isInspOrJpgOrPng(filePath: String?): Boolean {
        return isInsp(filePath) || isJpg(filePath) || isPng(filePath)
    }

    fun isInsData(filePath: String?): Boolean {
        return StringUtils.endsWithIgnoreCase(filePath, ".insdata")
    }
}
