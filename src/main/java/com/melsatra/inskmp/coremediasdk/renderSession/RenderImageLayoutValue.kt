/*
 * Maps integer codes 0 to 8, with no gaps, to image layouts such as halves or paired images.
 * fromValue gives null outside that range.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

enum class RenderImageLayoutValue(val value: Int) {
    NORMAL_OR_HORIZONTAL_MERGED(0),
    ONE_BULLET_TIME(1),
    RESPECTIVE_2_IMAGES(2),
    LEFT_HALF(3),
    RIGHT_HALF(4),
    TOP_HALF(5),
    BOTTOM_HALF(6),
    LEFT_RIGHT(7),
    TOP_BOTTOM(8);

    companion object {
        fun fromValue(value: Int): RenderImageLayoutValue? {
            return entries.find { it.value == value }
        }
    }
}
