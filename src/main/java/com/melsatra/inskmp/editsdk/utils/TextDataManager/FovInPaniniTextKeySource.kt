/*
 * Supplies one value, the screen ratio, for a Panini FOV lookup; every other format component
 * yields an empty string.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextKeySource
import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextSearcher

data class FovInPaniniTextKeySource(
    val screenRatio: Ratio
) : TextKeySource {

    override fun getValues(searcher: TextSearcher): List<String> {
        return searcher.format.components.map { part ->
            when (TextKeySourcePart.getForType(part)) {
                // The ratio's array form is joined with colons, so elements 16 and 9 give "16:9".
                TextKeySourcePart.DisplayScale -> screenRatio.toArray().joinToString(":")
                else -> null
            }
        }.map { it ?: "" }
    }
}
