/*
 * Checks that phone GPS stored as several segments is joined into one track over the work. The
 * repository returns one GpsData2ByteArray-encoded byte array per segment. With two segments, the
 * load result leaves out the settlement head widget, and the helper gives continuous per-second
 * speeds across the join.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.model.IDashboardRepository
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class PhoneGpsDashBoardDataLoaderTest {

    /**
     * Epoch milliseconds shared by the work's creation time and the first point.
     */
    private val start = 1_700_000_000_000L

    /**
     * Latitude moves 0.0001° per second, and groundSpeed is given in m/s.
     */
    private fun point(second: Int, speed: Double) = GpsData().apply {
        UTCTimeMs = start + second * 1000L
        latitude = 22.5 + second * 0.0001
        longitude = 113.9
        groundSpeed = speed
    }

    @Test
    fun phoneGpsSegmentsAreMergedIntoOneTrackOverTheWork() {
        // Two recorded segments, as the phone stores them, written as the SDK's GPS records.
        val segments = listOf(
            GpsData.GpsData2ByteArray(listOf(point(0, 5.0), point(1, 5.0))),
            GpsData.GpsData2ByteArray(listOf(point(2, 10.0), point(3, 10.0))),
        )
        // The repository answers with code 0 and a list of byte arrays, one per segment.
        val repository = fake(IDashboardRepository::class.java, mapOf("loadPhoneGpsDataFromLocalStorage" to Pair(0, segments)))
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getDashBoardRepository" to repository)))
        val work = fake(IWorkV2::class.java, mapOf("getCreationTime" to start, "getDurationInMs" to 4_000L))
        val params = fake(
            IDashBoardDelegateParams::class.java,
            mapOf("getWork" to work, "getName" to "VID_PHONE_GPS", "getDurationInMs" to 4_000.0, "getTrimEnd" to 4_000.0)
        )

        val loader = PhoneGpsDashBoardDataLoader()
        val result = loader.load(params)

        assertEquals(0, result.code)
        // More than one segment drops the settlement widgets.
        assertFalse(result.widgetEnumList!!.contains(KMPDashboardWidgetEnum.SETTLEMENT_HEAD))
        val helper = loader.buildDataHelper(false, emptyList())
        helper.calculate(0.0)
        // 5 m/s gives 18 km/h for the first segment and 10 m/s gives 36 for the second. Seconds 1
        // and 2 meet without a gap.
        assertEquals(mapOf(0 to 18f, 1 to 18f, 2 to 36f, 3 to 36f), helper.getTimestampSpeedMap())
    }
}
