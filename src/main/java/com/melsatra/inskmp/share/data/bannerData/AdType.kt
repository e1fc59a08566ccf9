/*
 * String constants for the four ad kinds: "word", "img", "gif" and "video".
 */
package com.melsatra.inskmp.share.data.bannerData

object AdType {
    const val WORD = "word"
    const val IMG = "img"
    const val GIF = "gif"
    const val VIDEO = "video"
}
