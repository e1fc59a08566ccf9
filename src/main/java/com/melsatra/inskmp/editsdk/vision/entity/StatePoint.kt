package com.melsatra.inskmp.editsdk.vision.entity

import com.melsatra.inskmp.editsdk.bmg.Transform

/**
 * Arguments are positional and must follow Transform's constructor order.
 */
internal fun StatePoint.toTransform(): Transform {
    return Transform(
        yaw,
        pitch,
        preRoll,
        distance,
        fov,
        modelAlpha
    )
}
