package com.melsatra.sdk.media.player

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint

/**
 * Distance is fixed at 790 (min, max and default are equal), so only FOV can be adjusted here.
 */
internal val NORMAL_CONSTRAINT = Constraint(
    ratioWidth = 1,
    ratioHeight = 1,
    minFOV = 37.6f,
    maxFOV = 121f,
    defaultFOV = 47f,
    minDistance = 790f,
    maxDistance = 790f,
    defaultDistance = 790f
)

internal val FISHEYE_CONSTRAINT = Constraint(
    ratioWidth = 9,
    ratioHeight = 16,
    minFOV = 0f,
    maxFOV = 100f,
    defaultFOV = 100f,
    minDistance = 650f,
    maxDistance = 1588f,
    defaultDistance = 650f
)

/**
 * Every distance is zero, so only FOV varies, from 80 to 140.
 */
internal val PERSPECTIVE_CONSTRAINT = Constraint(
    ratioWidth = 9,
    ratioHeight = 16,
    minFOV = 80f,
    maxFOV = 140f,
    defaultFOV = 120f,
    minDistance = 0f,
    maxDistance = 0f,
    defaultDistance = 0f
)
