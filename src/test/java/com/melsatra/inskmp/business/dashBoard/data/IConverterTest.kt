/*
 * Checks the route helper that every IConverter inherits. A converter whose own convert always
 * returns null is enough to reach that helper. A track that never changes latitude or longitude
 * puts every point at (0.5, 0.5).
 */
package com.melsatra.inskmp.business.dashBoard.data

import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.editsdk.work.data.GpsData
import org.junit.Assert.assertEquals
import org.junit.Test

class IConverterTest {

    private val converter = object : IConverter<Unit, Unit> {
        override fun convert(input: Unit): Unit? = null
    }

    @Test
    fun aRouteThatNeverMovesSitsAtTheCentre() {
        val still = GpsData(latitudeAbs = 22.5, longitudeAbs = 113.9)

        val route = converter.getGpsRoute(listOf(still, still.copy()))

        assertEquals(List(2) { DashBoardInitDataBean.Position(0.5, 0.5) }, route)
    }
}
