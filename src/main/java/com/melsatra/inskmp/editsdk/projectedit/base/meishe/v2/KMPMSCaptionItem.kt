/*
 * Holds one caption's index, text, ARGB colour and font. It adds a deep copy and content-based
 * equality, because the colour is a mutable array.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2

import com.melsatra.inskmp.editsdk.utils.hashOf
import com.melsatra.inskmp.editsdk.utils.objectEquals

data class KMPMSCaptionItem(
    var index: Int,
    var text: String = "",
    var colorARGB: IntArray = intArrayOf(0xFF, 0xFF, 0xFF, 0xFF),
    var font: KMPMSCaptionFont = KMPMSCaptionFont(),
) {
    /**
     * A plain copy() would share the same IntArray, so changing one item's colours would also
     * change the other's. Here the array is duplicated.
     */
    fun deepCopy(): KMPMSCaptionItem {
        return copy(
            colorARGB = colorARGB.copyOf(),
            font = font.copy(),
        )
    }

    override fun equals(other: Any?): Boolean {
        return if (other === this) {
            true
        } else if (other is KMPMSCaptionItem) {
            other.index == index
                    && objectEquals(other.text, text)
                    && other.colorARGB.contentEquals(colorARGB)
                    && font == other.font
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return hashOf(index, colorARGB, text, font.hashCode())
    }
}
