package com.melsatra.inskmp.editsdk.vision.mapper

import android.view.animation.Interpolator
import com.melsatra.inskmp.editsdk.vision.interpolator.Insta360InterpolatorEnum

/**
 * View interpolator backed by the Insta360InterpolatorEnum's interpolation function.
 */
fun Insta360InterpolatorEnum.toView(): Interpolator {
    // Each call forwards to getInterpolation and narrows the result to the Float the Interpolator
    // needs.
    return Interpolator { input ->
        this@toView.getInterpolation(input).toFloat()
    }
}
