/*
 * Runs gimbal commands and analytics callbacks against a OneDriver whose info listener records
 * each report as a list of what, id, code and data. Results are read from those reports: 1026
 * carries analytics answers and 1012 the event-source switch, with the request id second and the
 * data last.
 */
package com.melsatra.fmg

import com.melsatra.fmg.command.BackCenterCmd
import com.melsatra.fmg.command.GetFmgAnalyticsDataCmd
import com.melsatra.fmg.fmgparser.ptz.PtzDataPacket
import com.melsatra.fmg.response.FmgGetAnalyticsDataResp
import com.melsatra.fmg.response.model.FmgAnalyticsParams
import com.melsatra.onecamera.OneDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GimbalCommandTest {
    private val reports = mutableListOf<List<Any?>>()
    /**
     * Each listener call is stored as one four-element list, so what, id and code can be compared
     * together and the data cast.
     */
    private val driver = OneDriver("FMG0001").apply { infoListener = { what, id, code, data -> reports += listOf(what, id, code, data) } }

    @Test
    fun aCommandRunsOnTheDriverAndGivesItsAnswer() = runBlocking {
        driver.yaw = 30f
        driver.pitch = -10f
        // BackCenterCmd answers 0 and brings yaw and pitch to zero. With no driver it answers
        // null.
        assertEquals(0, BackCenterCmd().exeCmd(driver))
        assertEquals(0f to 0f, driver.yaw to driver.pitch)
        assertNull(BackCenterCmd().exeCmd(null))
    }

    @Test
    fun analyticsRecordsAreReadPageByPageIntoTheirSlots() = runBlocking {
        // The driver's six power-on records and two yaw-360 records come back in order in their
        // own arrays, all in a single report.
        driver.keyPowerOnRecords += listOf<Byte>(1, 2, 3, 4, 5, 6)
        driver.yaw360Records += listOf<Byte>(9, 8)
        val requestId = GetFmgAnalyticsDataCmd().exeCmd(driver)
        val (what, id, code, data) = reports.single()
        assertEquals(listOf(1026, requestId, 0), listOf(what, id, code))
        val params = (data as FmgGetAnalyticsDataResp).params!!
        assertEquals(listOf<Byte>(1, 2, 3, 4, 5, 6), params.keyPowerOnEventArray.filterNotNull().map { it.value })
        assertEquals(listOf<Byte>(9, 8), params.yaw360EventArray.filterNotNull().map { it.value })
    }

    @Test
    fun recordsPastTheArrayAreDroppedAndAnErrorFrameEndsTheChain() {
        val delegate = FmgCommDelegate(driver)
        // With three slots and the yaw-360 callback starting at index 2, only one of the two
        // records fits, so the second 7 is dropped.
        val params = FmgAnalyticsParams(size = 3)
        PtzGetEtdItemYaw360StateCallback(2, params, delegate)
            .onRequestCallback(5, PtzDataPacket(PtzDataPacket.FRAME_ETD_YAW360, byteArrayOf(7, 7)))
        assertEquals(listOf<Byte>(7), params.yaw360EventArray.filterNotNull().map { it.value })

        // A frame 0x31 packet with no payload ends the chain. Its report carries 0x31 as the code,
        // request id 6, and a response with null params.
        PtzGetEtdItemKeyPowerOnCallback(0, params, delegate).onRequestCallback(6, PtzDataPacket(0x31))
        val last = reports.last()
        assertEquals(listOf<Any?>(1026, 6L, 0x31), last.take(3))
        assertNull((last[3] as FmgGetAnalyticsDataResp).params)
    }

    @Test
    fun eventSourceSwitchReportsUnderItsOwnCode() {
        // Turns the driver's event source on and reports under 1012 with the given id, code 0 and
        // no data.
        FmgCommDelegate(driver).setDwSrcEventState(11, enable = true)
        assertTrue(driver.eventSourceOn)
        assertEquals(listOf<Any?>(1012, 11L, 0, null), reports.single())
    }
}
