/*
 * Checks that the telemetry reporter sends nothing to the host until it has a telemetry
 * dependency. The host's edit dependency is a dynamic proxy that records each reportEvent call's
 * event name and parameters and answers null to every call. The reporter is released after each
 * test, so its dependency does not carry over to the next test.
 */
package com.melsatra.inskmp.business.player.telemetry

import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class KMPPlayerTelemetryReporterTest {

    @After
    fun release() = KMPPlayerTelemetryReporter.release()

    @Test
    fun eventsReachTheHostReporterOnlyOnceTheTelemetryDependencyIsSet() {
        val sent = mutableListOf<Pair<String, Any?>>()
        INSKMPEditSDKMgr.init(Proxy.newProxyInstance(
            IINSEditDependency::class.java.classLoader, arrayOf(IINSEditDependency::class.java)
        ) { _, method, args ->
            if (method.name == "reportEvent") sent += (args[0] as String) to args[1]
            null
        } as IINSEditDependency)
        val data = KMPAiFilmClickOpenReportData("pano", "16:9", ifAnalyzed = false, trimStatus = true)

        KMPPlayerTelemetryReporter.report(data)
        // Before init the report does not reach the host.
        assertEquals(emptyList<Any>(), sent)

        KMPPlayerTelemetryReporter.init(object : IPlayerTelemetryDependency {
            override fun getFiles(): List<Any?>? = null
            override fun getFileIdList(): List<String>? = listOf("f1")
        })
        KMPPlayerTelemetryReporter.report(data)
        // single() also shows that the report made before init was not held back and sent later.
        // Only the second call reached the host.
        assertEquals("ai_film_click_open_kmp", sent.single().first)
        // The file ids come from the dependency given to init.
        assertEquals(listOf("f1"), (sent.single().second as Map<*, *>)["file_id_list"])
    }
}
