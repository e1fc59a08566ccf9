/*
 * Immutable wrapper around a list of Ratio items.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

data class TextRatioValue(
    val itemList: List<Ratio>,
): TextValue {
}
