/*
 * Holds three preset Constraint values with fixed aspect ratios and field-of-view and distance
 * limits. NORMAL pins distance to 790 and PERSPECTIVE pins it to 0, while FISHEYE lets distance
 * range from 650 to 1588.
 */
package com.melsatra.sdk.media.player

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint

internal val NORMAL_CONSTRAINT = Constraint(
    widthRatio = 1,
    heightRatio = 1,
    minFov = 37.6f,
    maxFov = 121f,
    defaultFov = 47f,
    minDistance = 790f,
    maxDistance = 790f,
    defaultDistance = 790f
)

internal val FISHEYE_CONSTRAINT = Constraint(
    widthRatio = 9,
    heightRatio = 16,
    minFov = 0f,
    maxFov = 100f,
    defaultFov = 100f,
    minDistance = 650f,
    maxDistance = 1588f,
    defaultDistance = 650f
)

internal val PERSPECTIVE_CONSTRAINT = Constraint(
    widthRatio = 9,
    heightRatio = 16,
    minFov = 80f,
    maxFov = 140f,
    defaultFov = 120f,
    minDistance = 0f,
    maxDistance = 0f,
    defaultDistance = 0f
)
