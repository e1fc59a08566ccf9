/*
 * Forwards offset-string queries to the platform OffsetUtil. Only resolvePreferredRenderOffset
 * needs SDK types converted, which it does with toPlatform.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect.bmg

import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.asset.toPlatform
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions

object OffsetUtil {
    fun isSupported(offset: String?): Boolean {
        return com.melsatra.graphicpath.render.util.OffsetUtil.isSupported(offset)
    }

    fun isDefault(offset: String?): Boolean {
        return com.melsatra.graphicpath.render.util.OffsetUtil.isDefault(offset)
    }

    fun getLensType(offset: String?): Int {
        return com.melsatra.graphicpath.render.util.OffsetUtil.getLensType(offset)
    }

    fun getLensCount(offset: String?): Int {
        return com.melsatra.graphicpath.render.util.OffsetUtil.getLensCount(offset)
    }


    fun resolvePreferredRenderOffset(
        assetInfo: AssetInfo, preferVersionsList: MutableList<Int>, options: OffsetConvertOptions
    ): String {
        // preferVersionsList is copied into a new ArrayList, so the platform receives its own list
        // and any change it makes does not reach the caller's list.
        return com.melsatra.graphicpath.render.util.OffsetUtil.resolvePreferredRenderOffset(
            assetInfo.toPlatform(), ArrayList(preferVersionsList), options.toPlatform()
        )
    }
}
