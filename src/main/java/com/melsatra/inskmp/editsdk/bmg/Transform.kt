/*
 * Holds a mutable pose of eight floats and converts it into a StatePoint stamped with a
 * caller-supplied time.
 */
package com.melsatra.inskmp.editsdk.bmg

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

public data class Transform(
    public var yaw: Float = 0f,
    public var pitch: Float = 0f,
    public var roll: Float = 0f,
    public var distance: Float = 0f,
    public var fov: Float = 0f,
    public var modelAlpha: Float = -1.0f,
    public var cameraYaw: Float = 0f,
    public var cameraPitch: Float = 0f,
) {
    /**
     * Builds a new instance from all eight current fields, so changing the copy's vars leaves this
     * one untouched.
     */
    public fun copy(): Transform {
        return Transform(yaw, pitch, roll, distance, fov, modelAlpha, cameraYaw, cameraPitch)
    }
}

/**
 * The time point is supplied by the caller because Transform stores none.
 */
public fun Transform.toStatePoint(currentSrcTimeMS: Double): StatePoint {
    // cameraYaw and cameraPitch are not passed on to the StatePoint.
    return StatePoint(
        fov = fov,
        distance = distance,
        time = currentSrcTimeMS,
        yaw = yaw,
        pitch = pitch,
        roll = roll,
        modelAlpha = modelAlpha,
    )
}
