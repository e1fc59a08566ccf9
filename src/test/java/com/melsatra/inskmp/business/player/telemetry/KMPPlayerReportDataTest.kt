/*
 * Checks that report data objects turn into event parameters. The file id list comes from the
 * telemetry dependency passed to toParams, and every other key comes from the object's own fields.
 */
package com.melsatra.inskmp.business.player.telemetry

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KMPPlayerReportDataTest {

    /**
     * Answers with a fixed file id list, and gives null for the files themselves.
     */
    private val dependency = object : IPlayerTelemetryDependency {
        override fun getFiles(): List<Any?>? = null
        override fun getFileIdList(): List<String>? = listOf("f1", "f2")
    }

    @Test
    fun eventParamsCarryTheFileIdsAndTheEventsOwnFields() {
        val data = KMPAiFilmClickOpenReportData("pano", "16:9", ifAnalyzed = true, trimStatus = null)
        assertEquals("ai_film_click_open_kmp", data.eventName)
        // A null trimStatus is still expected as a key holding null, not left out of the map.
        assertEquals(
            mapOf(
                "file_id_list" to listOf("f1", "f2"),
                "current_view" to "pano",
                "current_ratio" to "16:9",
                "if_analyzed" to true,
                "trim_status" to null,
            ),
            data.toParams(dependency)
        )
    }

    @Test
    fun reuseFlagIsSentAsText() {
        val params = KMPCDPStartAnalyzeReportData(resultDataReuse = true, resultSource = "db").toParams(dependency)
        // resultDataReuse goes in as a Boolean but is expected as a String in the params. Only its
        // type is checked, not its text.
        assertTrue(params["result_data_reuse"] is String)
        assertEquals("db", params["result_source"])
    }
}
