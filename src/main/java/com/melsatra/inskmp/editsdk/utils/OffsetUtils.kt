package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.OffsetUtil
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2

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

    /** The offsets [work] was shot with, before any accessory conversion. */
    @JvmStatic
    fun getOffsetData(work: IWorkV2): OffsetData = work.realOriginalOffset

    /** [offsetData] converted, version by version, for the lens accessories [options] enables; unchanged when it enables none. */
    @JvmStatic
    fun convertOffset(assetInfo: AssetInfo, offsetData: OffsetData, options: OffsetConvertOptions): OffsetData {
        if (!options.needsConvert()) return offsetData
        val source = assetInfo.copy(offset = offsetData.offsetV1, offsetV2 = offsetData.offsetV2, offsetV3 = offsetData.offsetV3, offsetV6 = offsetData.offsetV6)
        fun convert(version: Int, offset: String?) = offset?.let { OffsetUtil.resolvePreferredRenderOffset(source, mutableListOf(version), options) }
        return OffsetData(convert(1, offsetData.offsetV1), convert(2, offsetData.offsetV2), convert(3, offsetData.offsetV3), convert(6, offsetData.offsetV6))
    }

    fun isOffsetV3Valid(offset: String): Boolean = isNumberList(offset)

    fun isOffsetV6Valid(offset: String): Boolean = isNumberList(offset)

    // An offset is a list of numbers separated by '_'.
    private fun isNumberList(offset: String): Boolean =
        offset.isNotBlank() && offset.split("_").all { it.trim().toDoubleOrNull() != null }
}
