/*
 * Holds one caption style: offset, scale, rotation, opacity, ARGB colour and font. The defaults
 * are no offset, scale 1, no rotation, opacity 1 and all four colour channels at 255.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionFont
import com.melsatra.inskmp.editsdk.utils.hashOf
import com.melsatra.inskmp.editsdk.utils.objectEquals

data class KMPMSCaptionStyleInfo(
    var translation: Pair<Float, Float> = 0f to 0f,
    var scaleFactor: Float = 1f,
    var rotateDegree: Float = 0f,

    var opacity: Float = 1f,

    var colorARGB: IntArray = intArrayOf(255, 255, 255, 255),
    var font: KMPMSCaptionFont = KMPMSCaptionFont(),
) {
    /**
     * Written by hand because the generated data-class equality would compare the IntArray
     * colorARGB by reference, so objectEquals handles that field instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KMPMSCaptionStyleInfo) return false
        return this.translation == other.translation
                && this.scaleFactor == other.scaleFactor
                && this.rotateDegree == other.rotateDegree
                && this.opacity == other.opacity
                && objectEquals(other.colorARGB, this.colorARGB)
                && this.font == other.font
    }

    /**
     * Hashes the same six fields that equals compares; since every field is a var, changing one
     * after the style goes into a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        return hashOf(
            translation,
            scaleFactor,
            rotateDegree,
            opacity,
            colorARGB,
            font.hashCode()
        )
    }

    companion object {
        fun create() = KMPMSCaptionStyleInfo()
    }
}
