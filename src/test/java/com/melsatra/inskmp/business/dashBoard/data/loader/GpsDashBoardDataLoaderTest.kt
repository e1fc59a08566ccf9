/*
 * Checks the loader that reads the camera's own GPS track from the params. Four records, one per
 * second from the work's creation time, are packed with GpsData2ByteArray and returned by
 * getGpsData. After a load with code 0, the widget list must equal allWidgetWithoutLogo and the
 * helper must give one km/h speed per second.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Test

class GpsDashBoardDataLoaderTest {

    @Test
    fun theWorksOwnGpsTrackBecomesDashboardSpeedsWithEveryWidgetButTheLogo() {
        // Epoch milliseconds, also used as the work's creation time, so the first record is second
        // 0.
        val start = 1_700_000_000_000L
        // The camera's GPS records for the work, 4 m/s then 6 m/s, one per second.
        val track = GpsData.GpsData2ByteArray((0..3).map { second ->
            GpsData().apply {
                UTCTimeMs = start + second * 1000L
                latitude = 22.5 + second * 0.0001
                longitude = 113.9
                groundSpeed = if (second < 2) 4.0 else 6.0
            }
        })
        // The work lasts 4000 ms, which matches the four one-second records.
        val work = fake(IWorkV2::class.java, mapOf("getCreationTime" to start, "getDurationInMs" to 4_000L))
        val params = fake(
            IDashBoardDelegateParams::class.java,
            mapOf("getWork" to work, "getName" to "VID_GPS", "getGpsData" to track, "hasGpsList" to true,
                "loadGpsData" to 0, "getDurationInMs" to 4_000.0, "getTrimEnd" to 4_000.0)
        )

        val loader = GpsDashBoardDataLoader()
        val result = loader.load(params)

        assertEquals(0, result.code)
        // A track from the camera enables every widget except the logo.
        assertEquals(KMPDashboardWidgetEnum.allWidgetWithoutLogo, result.widgetEnumList)
        val helper = loader.buildDataHelper(false, emptyList())
        helper.calculate(0.0)
        val kmh = { metersPerSecond: Double -> (metersPerSecond * 3.6).toFloat() }
        // groundSpeed is in m/s. The map holds the Float of the Double product with 3.6: 14.4 for
        // seconds 0 and 1, and 21.6 for seconds 2 and 3.
        assertEquals(mapOf(0 to kmh(4.0), 1 to kmh(4.0), 2 to kmh(6.0), 3 to kmh(6.0)), helper.getTimestampSpeedMap())
    }
}
