package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.work.offset.OffsetData

object OffsetUtils {
    /**
     * The offset the player uses: the newest version held, up to [version] (6, 3, 2, then 1).
     */
    @JvmStatic
    @JvmOverloads
    fun getOffsetForPlay(offsetData: OffsetData?, version: Int = 6): String? {
        offsetData ?: return null
        return offsetData.offsetV6?.takeIf { version >= 6 && isOffsetV6Valid(it) }
            ?: offsetData.offsetV3?.takeIf { version >= 3 && isOffsetV3Valid(it) }
            ?: offsetData.offsetV2?.takeIf { version >= 2 && it.isNotBlank() }
            ?: offsetData.offsetV1?.takeIf { it.isNotBlank() }
    }

    fun isOffsetV3Valid(offset: String): Boolean = isNumberList(offset)

    fun isOffsetV6Valid(offset: String): Boolean = isNumberList(offset)

    // An offset is a list of numbers separated by '_'.
    private fun isNumberList(offset: String): Boolean =
        offset.isNotBlank() && offset.split("_").all { it.trim().toDoubleOrNull() != null }
}
