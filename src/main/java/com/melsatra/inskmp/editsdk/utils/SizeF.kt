/*
 * Float width and height with scale as width/height (0 when height is 0) and a helper that crops
 * to a target ratio.
 */
package com.melsatra.inskmp.editsdk.utils

data class SizeF(val width: Float, val height: Float) {

    companion object {
        val zero = SizeF(0f, 0f)
    }

    val scale: Float get() {
        return if (height == 0f) 0f else width / height
    }

    fun sizeThatFits(targetScale: Float): SizeF {
        val currentScale = scale
        // Wider than the target keeps the height: 1920x1080 at target 1.0 gives 1080x1080.
        return if (currentScale > targetScale) {
            SizeF(height * targetScale, height)
        } else {
            SizeF(width, width / targetScale)
        }
    }
}

val RectF.size: SizeF
    get() = SizeF(width(), height())
