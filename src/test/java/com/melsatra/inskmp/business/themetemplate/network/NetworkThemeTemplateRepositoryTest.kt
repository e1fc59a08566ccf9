/*
 * Runs NetworkThemeTemplateRepository against a local JDK HttpServer and checks the path and JSON
 * body it sends and how it parses the reply. setUp starts the server on a free port, points every
 * service base URL at it, and initializes NetworkLayer with fixed device data. The handler logs
 * each request into requests as "path body" and replies with the current value of answer. Each
 * test sets answer before calling the repository, and tearDown stops the server.
 */
package com.melsatra.inskmp.business.themetemplate.network

import com.melsatra.inskmp.business.themetemplate.exportpage.KMPExportPageTemplateRequest
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.network.NetworkLayer
import com.melsatra.inskmp.network.config.INetworkDataProvider
import com.melsatra.inskmp.network.config.IServiceBaseUrlProvider
import com.melsatra.inskmp.network.config.ServiceBaseUrlManager
import com.melsatra.inskmp.network.config.ServiceType
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

class NetworkThemeTemplateRepositoryTest {
    private lateinit var server: HttpServer
    /**
     * The handler runs on the server's thread while the test reads on its own thread, so the log
     * is a thread-safe queue.
     */
    private val requests = LinkedBlockingQueue<String>()
    /**
     * Volatile, so a reply written by the test thread is seen by the handler thread.
     */
    @Volatile private var answer = ""

    /**
     * Fixed values for every field NetworkLayer asks of the host; the nullable ones return null.
     */
    private val dataProvider = object : INetworkDataProvider {
        override fun getAuthToken() = "token"
        override fun getDeviceId() = "device"
        override fun getDeviceModel() = "model"
        override fun getAppVersion() = "1.0"
        override fun getAppType() = "app"
        override fun getLanguage() = "en"
        override fun getCountry() = "US"
        override fun isMainland() = false
        override fun getTimeZone() = "UTC"
        override fun getTraceId() = "trace"
        override fun getCameraSerialNumber(): String? = null
        override fun getFirmwareVersion(): String? = null
        override fun getGMPSSID(): String? = null
        override fun getGMPDeviceId(): String? = null
        override fun getAppLocalId(): Long? = null
    }

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, which is read back from server.address. A
        // backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests.add("${exchange.requestURI.path} ${exchange.requestBody.readBytes().decodeToString()}")
            // The reply is encoded to bytes first so that the Content-Length below matches
            // exactly.
            val bytes = answer.encodeToByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        ServiceBaseUrlManager.setServiceBaseUrlProvider(object : IServiceBaseUrlProvider {
            // Every service type resolves to the local server.
            override fun getBaseUrl(serviceType: ServiceType) = base
        })
        NetworkLayer.initialize(dataProvider, "android")
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun templatesAreListedAndParsed() = runBlocking {
        // The fixture covers tags given as a JSON string holding "source", a start video with a
        // ratio, a start video without one, and a second template with no tags or videos.
        answer = """{"code":0,"data":[{"id":7,"name":"Beach","tags":"{\"source\":\"ai\"}",
            "start_videos":[{"video_url":"s.mp4","video_ratio":"16:9"},{"video_url":"x.mp4"}]},{"id":8,"name":"City"}]}"""
        val request = KMPExportPageTemplateRequest(
            templateRatio = KMPExportPageTemplateRequest.REQUEST_RATIO_PORTRAIT,
            templateType = listOf(KMPExportPageTemplateRequest.REQUEST_VIDEO),
        )
        val templates = NetworkThemeTemplateRepository.getExportTemplateItems(request)!!

        // The body holds templateRatio 1 for portrait and templateType [0] for video, and no other
        // keys.
        assertEquals("/app/project/template/recommend/getItems {\"templateRatio\":1,\"templateType\":[0]}", requests.poll())
        assertEquals(listOf(7L, 8L), templates.map { it.id })
        // The second start video has no video_ratio and does not appear in the parsed list.
        assertEquals(mutableListOf(Ratio(16, 9) to "s.mp4"), templates[0].startVideosList)
        assertEquals("ai", templates[0].source)
        // A template without tags gets the source "default".
        assertEquals("default", templates[1].source)
        assertEquals(mutableListOf<Pair<Ratio, String>>(), templates[1].endVideosList)
    }

    @Test
    fun serverErrorGivesNull() = runBlocking {
        answer = """{"code":500,"msg":"busy"}"""
        // A non-zero code yields null rather than an empty list.
        assertNull(NetworkThemeTemplateRepository.getExportTemplateItems(KMPExportPageTemplateRequest(0, listOf(1))))
    }
}
