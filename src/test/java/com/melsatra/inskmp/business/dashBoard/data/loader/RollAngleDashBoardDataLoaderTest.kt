/*
 * Checks how the roll-angle loader shows roll on the dashboard. A proxy params answers
 * getRollAngle as 0.1 rad per second of the given millisecond time, a maximum of 7 rad and a 10 s
 * duration. The helper writes the truncated negated angle in degrees and the maximum, clamped to
 * 360, into the bean. It returns true only when a frame changes the bean.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardUpdateViewBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class RollAngleDashBoardDataLoaderTest {

    @Test
    fun eachNewFrameShowsTheNegatedRollInDegreesAndTheClampedMaximum() {
        // The work's roll track: 0.1 rad per second, with a maximum past a full turn.
        val params = Proxy.newProxyInstance(
            IDashBoardDelegateParams::class.java.classLoader, arrayOf(IDashBoardDelegateParams::class.java)
        ) { _, method, args ->
            when (method.name) {
                "getRollAngle" -> (args[0] as Double) / 1000.0 * 0.1
                "getRollAngleMax" -> 7.0
                "getDurationInMs" -> 10_000.0
                else -> null
            }
        } as IDashBoardDelegateParams
        val loader = RollAngleDashBoardDataLoader()
        // Only the roll callbacks and the duration answer; every other params method returns null.
        assertEquals(0, loader.load(params).code)
        val helper = loader.buildDataHelper(false, emptyList())
        val bean = DashBoardUpdateViewBean()

        // At 5000 ms the proxy gives 0.5 rad. The call returns true because this first frame
        // changes the bean.
        assertTrue(helper.updateDashBoardViewBean(bean, 5_000.0, 0.0, false))
        assertEquals(-28.0, bean.bendingAngle, 0.0) // -0.5 rad = -28.6°, truncated
        assertEquals(360, bean.bendingAngleMax)     // 7 rad = 401°, clamped
        // The same frame again changes nothing.
        assertFalse(helper.updateDashBoardViewBean(bean, 5_000.0, 0.0, false))
    }
}
