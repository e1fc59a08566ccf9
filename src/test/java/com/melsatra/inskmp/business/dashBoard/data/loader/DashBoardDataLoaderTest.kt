/*
 * Runs the Garmin loader from repository read to per-second speeds. A reflective proxy implements
 * the dashboard repository and is installed through INSKMPEditSDKMgr.init before load runs. Faked
 * work and params then describe a 5 s video created at 1 000 000 ms. The load result is checked
 * for code and widgets, and the helper built afterwards for its first data time and speed map.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.model.IDashboardRepository
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class DashBoardDataLoaderTest {

    private fun sample(second: Long, speed: Float, heartRate: Int, distance: Float) = NormalSample(
        startTimeInSeconds = second,
        latitudeInDegree = 22.5f,
        longitudeInDegree = 113.9f,
        heartRate = heartRate,
        speedMetersPerSecond = speed,
        totalDistanceInMeters = distance,
    )

    @Test
    fun garminActivityBecomesDashboardDataOverTheWorkRange() {
        val samples = listOf(sample(1000, 4f, 120, 0f), sample(1003, 6f, 150, 15f))
        var askedName: String? = null
        // Only the Garmin read answers, with code 0 and the two samples, after noting the name it
        // was asked for; every other repository method returns null.
        val repository = Proxy.newProxyInstance(
            IDashboardRepository::class.java.classLoader, arrayOf(IDashboardRepository::class.java)
        ) { _, method, args ->
            if (method.name == "loadGarminActivityDataFromLocalStorage") {
                askedName = args[0] as String
                Pair(0, samples)
            } else null
        } as IDashboardRepository
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getDashBoardRepository" to repository)))
        // A creation time of 1 000 000 ms is 1000 s, the first sample's start, so that sample
        // falls on second 0 of the work.
        val work = fake(IWorkV2::class.java, mapOf("getCreationTime" to 1_000_000L, "getDurationInMs" to 5_000L))
        val params = fake(
            IDashBoardDelegateParams::class.java,
            mapOf("getWork" to work, "getName" to "VID_GARMIN_1", "getDurationInMs" to 5_000.0, "getTrimEnd" to 5_000.0)
        )

        // Passes false to the loader's constructor, as the Suunto and IGPSport loaders also take a
        // Boolean flag.
        val loader = GarminDashBoardDataLoader(false)
        val result = loader.load(params)

        assertEquals("VID_GARMIN_1", askedName)
        assertEquals(0, result.code)
        assertTrue(result.widgetEnumList!!.isNotEmpty())
        // The samples fill one point per second from 1000 s; the first lies at the work's start.
        val helper = loader.buildDataHelper(false, emptyList())
        helper.calculate(0.0)
        assertEquals(0.0, helper.getFirstDataTime(0.0), 0.0)
        // The samples hold m/s and the map holds km/h: 4 × 3.6 = 14.4 at second 0, and 6 × 3.6 at
        // second 3 (1003 − 1000).
        assertEquals(mapOf(0 to 4f * 3.6f, 3 to 6f * 3.6f), helper.getTimestampSpeedMap().filterKeys { it == 0 || it == 3 })
    }
}
