/*
 * Converts the camera view values yaw, pitch, roll, distance, fov and modelAlpha between the
 * render engine's Transform and the module's Transform.
 */
package com.melsatra.inskmp.editsdk.bmg.mapper

import com.melsatra.graphicpath.render.engine.Transform as EngineTransform
import com.melsatra.inskmp.editsdk.bmg.Transform

// region BMG(bmgsdk) <-> BMG(kmp)
fun EngineTransform.toKMP(): Transform = Transform(
    yaw = yaw,
    pitch = pitch,
    roll = roll,
    distance = distance,
    fov = fov,
    modelAlpha = modelAlpha
)

/**
 * Creates an engine Transform with its no-argument constructor, then overwrites all six values.
 */
fun Transform.toPlatform(): EngineTransform = EngineTransform().apply {
    yaw = this@toPlatform.yaw
    pitch = this@toPlatform.pitch
    roll = this@toPlatform.roll
    distance = this@toPlatform.distance
    fov = this@toPlatform.fov
    modelAlpha = this@toPlatform.modelAlpha
}
// endregion
