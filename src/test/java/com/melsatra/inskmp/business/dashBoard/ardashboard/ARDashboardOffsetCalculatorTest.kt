package com.melsatra.inskmp.business.dashBoard.ardashboard

import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.math.PI
import kotlin.math.sqrt

class ARDashboardOffsetCalculatorTest {

    @Test
    fun yawAndPitchDiffsBecomeScreenOffsetsWrappedAndClamped() {
        val calculator = ARDashboardOffsetCalculator()
        val tanHalfFov = sqrt(3f) // default 120° field of view

        // 30° of yaw moves the dashboard by sin(30°) / tan(60°); 100° of pitch is clamped to 90°.
        val offset = calculator.toTransformOffset(StatePointOffset(yawOffset = (PI / 6).toFloat(), pitchOffset = (PI * 100 / 180).toFloat()))
        assertEquals(0.5f / tanHalfFov, offset.offsetX, 1e-5f)
        assertEquals(1f / tanHalfFov, offset.offsetY, 1e-5f)
        assertEquals((PI / 2).toFloat(), offset.eulerRotationY, 1e-5f)
        assertEquals(0f, offset.offsetZ)

        // A diff just under a full turn wraps to a small negative angle instead of the +90° limit.
        val wrapped = calculator.toTransformOffset(StatePointOffset(yawOffset = (2 * PI - 0.1).toFloat()))
        assertEquals(-0.1f, wrapped.eulerRotationX, 1e-5f)
    }
}
