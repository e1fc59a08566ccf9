/*
 * Checks that yaw, roll and pitch turned into a quaternion in YZX order come back unchanged,
 * within 1e-5, through eulerAnglesYZX.
 */
package com.melsatra.inskmp.editsdk.vision.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class QuaternionUtilTest {

    @Test
    fun yzxAnglesComeBackFromTheirQuaternion() {
        val q = QuaternionUtil.quatFromEulerYZX(yaw = 0.5f, roll = 0.2f, pitch = 0.3f)
        // eulerAnglesYZX gives yaw, pitch, roll
        assertArrayEquals(floatArrayOf(0.5f, 0.3f, 0.2f), QuaternionUtil.eulerAnglesYZX(q), 1e-5f)
    }
}
