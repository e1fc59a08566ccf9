/*
 * Holds a mutable quaternion whose defaults (0, 0, 0, 1) give the identity rotation.
 */
package com.melsatra.inskmp.editsdk.bmg

data class InsQuat(var x: Float = 0f,
                   var y: Float = 0f,
                   var z: Float = 0f,
                   var w: Float = 1f)
