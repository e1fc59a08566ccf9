/*
 * Builds the absolute path of a work's optimized file from the work name, the type's bit identity
 * and, for SEAMLESS, the offset type, inside the folder the SDK dependency assigns to that work.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.urltype

import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

object UrlTypeUtil {
    fun getOptimizedUrl(
        work: IPairWorkV2,
        urlType: UrlType,
        offsetVersion: Int,
        offsetType: OffsetType?,
        offsetData: OffsetData,
    ): String {
        // Android 使用基于 UrlType 的位表征
        val urlTypeIdentity = getLegacyAndroidUrlIdentity(urlType)
        // Example: HDR has value 2, so its identity is 1 shl 2 = 4; if FileUtils splits "a.dng"
        // into "a" and "dng", the file name becomes "a#4~~v0.dng".
        var fileNameSuffix = "${urlTypeIdentity}~"

        // Seamless 类型在文件名后缀加上 offsetType
        if (urlType == UrlType.URL_SEAMLESS) {
            // A null offsetType is written as the text null by string templating.
            fileNameSuffix += "${offsetType}"
        }

        // 加在文件名后缀
        if (urlType == UrlType.URL_HDR) {
            fileNameSuffix += "~v0"
        }

        // Seamless 图处理成 jpg，文件后缀 jpg
        val fileExtension = if (urlType == UrlType.URL_SEAMLESS) "jpg" else FileUtils.getFileExtension(work.name)
        val optimizedFileName = "${FileUtils.removeFileExtension(work.name)}#${fileNameSuffix}.${fileExtension}"
        return FileUtils.getAbsolutePath(
            INSKMPEditSDKMgr.dependency.getWorkOptimizedFileFolder(work.name), optimizedFileName
        )
    }

    // 将 UrlType 转换为 Android 旧版后缀中使用的状态位
    // This is a backwards compatibility method for Android shared codes.
    private fun getLegacyAndroidUrlIdentity(urlType: UrlType): Int {
        // ORIGINAL maps to 0, and every other type sets one bit; for example, AI_RAW (value 4)
        // gives 16.
        return if (urlType == UrlType.URL_ORIGINAL) {
            0
        } else {
            1 shl urlType.value
        }
    }
}
