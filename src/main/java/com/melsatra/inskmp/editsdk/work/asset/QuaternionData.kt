/*
 * Wraps a Stabilization.QuaternionData from the render package in a read-only property.
 */
package com.melsatra.inskmp.editsdk.work.asset

class QuaternionData(
    val bmgQuaternionData: com.melsatra.graphicpath.render.Stabilization.QuaternionData
)
