/*
 * Holds a caption font's name, weight and italic flag, each defaulting to empty, zero or false.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2

data class KMPMSCaptionFont(
    var fontName: String = "",
    var weight: Int = 0,
    var italic: Boolean = false
)
