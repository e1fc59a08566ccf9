/*
 * Names the resolution levels and maps a width and height to one of them through a text table. A
 * size becomes a "##WxH" key and is searched in the table, whose content comes from the export
 * share dependency. The label that is found is then matched to an entry by its level string. A
 * failed lookup either falls back to RESOLUTION_1080P or throws, depending on the debug flag.
 */
package com.melsatra.inskmp.share.domain.config.resolution

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPConfigUtils
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * level is the label stored in the table. It is compared case-insensitively, so it must stay
 * unique across entries.
 */
enum class KMPResolutionLevel(val level: String) {
    /** Resolution level corresponding to the original resolution */
    RESOLUTION_ORIGIN("ORIGIN"),
    RESOLUTION_720P("720P"),
    RESOLUTION_960P("960P"),
    RESOLUTION_1080P("1080P"),
    RESOLUTION_1440P("1440P"),
    RESOLUTION_2560P("2560P"),
    RESOLUTION_2K("2K"),
    RESOLUTION_2_7K("2.7K"),
    RESOLUTION_3K("3K"),
    RESOLUTION_3_6K("3.6K"),
    RESOLUTION_4K_UHD("4K"),
    RESOLUTION_5K("5K"),
    RESOLUTION_5_1K("5.1K"),
    RESOLUTION_5_3K("5.3K"),
    RESOLUTION_5_4K("5.4K"),
    RESOLUTION_5_7K("5.7K"),
    RESOLUTION_6K("6K"),
    RESOLUTION_8K("8K"),
    RESOLUTION_12K("12K"),
    RESOLUTION_16K("16K");

    companion object {
        /**
         * Serves as the table's name in the search and as the name passed to the dependency when
         * loading its content.
         */
        internal const val RESOLUTION_CONFIG_TEXT = "ResolutionLevel_Table.txt"
        private const val TAG = "KMPResolutionLevel"
        private val EXCEPT_NAME = listOf("version", "//")

        fun getResolutionLevel(width: Int, height: Int): KMPResolutionLevel {
            LogUtil.d(TAG, "getResolutionLevel() called, width: $width, height: $height")
            // needDefaultLevel defaults to true, so outside debug mode an unknown size yields
            // 1080P instead of throwing.
            return getResolutionLevel(width, height, true)
        }

        fun getResolutionLevel(
            width: Int,
            height: Int,
            needDefaultLevel: Boolean
        ): KMPResolutionLevel {
            LogUtil.d(TAG, "getResolutionLevel() called, width: $width, height: $height, needDefaultLevel: $needDefaultLevel")
            val resolutionStr = searchResolutionLevel("${width}x${height}")
            // A null or empty label counts as not found. The fallback needs both debug off and
            // needDefaultLevel true. In debug mode this always throws, so for example a 3000x2000
            // size that is missing from the table throws even when needDefaultLevel is true.
            if (resolutionStr.isNullOrEmpty()) {
                if (!INSKMPEditSDKMgr.isEnableDebug && needDefaultLevel) {
                    LogUtil.w(TAG, "getResolutionLevel() - resolution level not found, returning RESOLUTION_1080P")
                    return RESOLUTION_1080P
                } else {
                    LogUtil.e(TAG, "search resolution level fail. width:$width, height:$height, check it")
                    throw Exception("search resolution level fail. width:$width, height:$height, check it")
                }
            }
            // The label found here can still fail to match an entry, and that failure goes through
            // findResolutionLevelByLevel's own debug check.
            val result = findResolutionLevelByLevel(resolutionStr)
            LogUtil.d(TAG, "getResolutionLevel() = ${result.level}")
            return result
        }

        fun findResolutionLevelByLevel(level: String): KMPResolutionLevel {
            LogUtil.d(TAG, "findResolutionLevelByLevel() called, level: $level")
            for (resolutionLevel in entries) {
                // For example, "4k" matches RESOLUTION_4K_UHD, whose level is "4K".
                if (resolutionLevel.level.equals(level, ignoreCase = true)) {
                    LogUtil.d(TAG, "findResolutionLevelByLevel() - found: ${resolutionLevel.level}")
                    return resolutionLevel
                }
            }
            // Unlike the size lookup, this fallback has no needDefaultLevel flag and depends only
            // on debug mode.
            if (INSKMPEditSDKMgr.isEnableDebug) {
                LogUtil.e(TAG, "getResolutionLevel(level) find target level($level)fail.check it")
                throw Exception("getResolutionLevel(level) find target level($level)fail.check it")
            } else {
                LogUtil.w(TAG, "findResolutionLevelByLevel() - level not found, returning RESOLUTION_1080P")
                return RESOLUTION_1080P
            }
        }

        private fun searchResolutionLevel(level: String): String? {
            LogUtil.d(TAG, "searchResolutionLevel() called, level: $level")
            // For 1920x1080 the key becomes "##1920x1080".
            val searchKey = StringBuilder().apply {
                append("##")
                append(level)
            }.toString()
            LogUtil.d(TAG, "searchResolutionLevel() - searchKey: $searchKey")
            val searchResolutionLevelResolution =
                KMPConfigUtils.searchConfigByKeyKMPValue(
                    RESOLUTION_CONFIG_TEXT,
                    {
                        // The table content is passed as a lambda, which leaves it to the search
                        // utility to call it.
                        KMPExportShareCenter.dependency.getConfigTableContent(
                            RESOLUTION_CONFIG_TEXT
                        )
                    }, searchKey, exceptNames = EXCEPT_NAME
                )
            // An empty result is returned as null, so callers treat it the same as a missing
            // entry.
            if (!searchResolutionLevelResolution.isNullOrEmpty()) {
                LogUtil.d(TAG, "searchResolutionLevel() - result found: ${searchResolutionLevelResolution.length} chars")
                return searchResolutionLevelResolution
            }
            LogUtil.e(TAG, "searchResolutionLevelResolution.result is null.level is:$level")
            return null
        }
    }
}
