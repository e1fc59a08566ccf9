/*
 * Wraps a platform quaternion for slerp, inversion, Euler-angle reads and per-component edits. All
 * state lives in the inner object, which the mutators change in place.
 */
package com.melsatra.inskmp.editsdk.bmg

import com.melsatra.insbase.joml.Quaternionf as pQuaternionf
import com.melsatra.insbase.joml.Vector3f as pVector3f

/**
 * Default arguments build the identity quaternion (0, 0, 0, 1).
 */
class Quaternionf(x: Float = 0f, y: Float = 0f, z: Float = 0f, w: Float = 1f) {
    private val inner = pQuaternionf(x, y, z, w)

    private fun toPlatform() = inner

    /**
     * A member extension, so it can only be called inside this class.
     */
    fun pQuaternionf.toKMP(): Quaternionf = Quaternionf(this.x, this.y, this.z, this.w)

    override fun toString(): String {
        return "Quaternionf(x=$x, y=$y, z=$z, w=$w)"
    }

    /**
     * The platform result is copied into a fresh wrapper, so the returned object is never dest
     * itself.
     */
    fun slerp(target: Quaternionf, alpha: Float, dest: Quaternionf): Quaternionf {
        return inner.slerp(target.toPlatform(), alpha, dest.toPlatform()).toKMP()
    }

    fun invert() {
        inner.invert()
    }

    fun getEulerAnglesYXZ(): FloatArray {
        val dest = pVector3f()
        inner.getEulerAnglesYXZ(dest)
        // The array order is y, x, z to follow the YXZ rotation order, not the vector's x, y, z.
        return floatArrayOf(dest.y, dest.x, dest.z)
    }

    fun updateX(value: Float) { inner.x = value }
    fun updateY(value: Float) { inner.y = value }
    fun updateZ(value: Float) { inner.z = value }
    fun updateW(value: Float) { inner.w = value }

    val x: Float get() = inner.x
    val y: Float get() = inner.y
    val z: Float get() = inner.z
    val w: Float get() = inner.w
}
