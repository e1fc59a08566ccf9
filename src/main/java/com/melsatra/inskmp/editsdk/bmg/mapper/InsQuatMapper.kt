/*
 * Copies the quaternion components x, y, z and w between the algorithm library's InsQuat and the
 * module's InsQuat.
 */
package com.melsatra.inskmp.editsdk.bmg.mapper

import com.melsatra.algorithm.SmoothPoints
import com.melsatra.inskmp.editsdk.bmg.InsQuat

// region BMG(bmgsdk) <-> BMG(kmp)
fun InsQuat.toPlatform(): SmoothPoints.InsQuat = SmoothPoints.InsQuat(
    x, y, z, w
)

/**
 * Builds a default instance, then assigns each component.
 */
fun SmoothPoints.InsQuat.toKMP(): InsQuat = InsQuat().also {
    it.x = x
    it.y = y
    it.z = z
    it.w = w
}
// endregion
