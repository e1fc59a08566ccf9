/*
 * Runs the network layer against a local HTTP server and checks both the request that arrives and
 * the ApiResult handed to the callback. Every service type except cloud storage points at the
 * server. The handler records each request in a queue and answers by path with canned JSON, with a
 * 404 for unknown paths, or with a reply held until a latch opens. setUp installs the base URL
 * provider and then initializes NetworkLayer. tearDown opens the latch before stopping the server,
 * so no handler thread stays parked.
 */
package com.melsatra.inskmp.network

import com.melsatra.inskmp.network.cloud.CloudNetworkManager
import com.melsatra.inskmp.network.cloud.model.CloudDownloadInfo
import com.melsatra.inskmp.network.config.INetworkDataProvider
import com.melsatra.inskmp.network.config.IServiceBaseUrlProvider
import com.melsatra.inskmp.network.config.ServiceBaseUrlManager
import com.melsatra.inskmp.network.config.ServiceType
import com.melsatra.inskmp.network.model.ApiError
import com.melsatra.inskmp.network.model.ApiResult
import com.melsatra.inskmp.network.openapi.OpenApiManager
import com.sun.net.httpserver.HttpServer
import com.tencent.kmm.network.export.VBTransportErrorCode
import com.tencent.kmm.network.export.VBTransportGetRequest
import com.tencent.kmm.network.export.VBTransportGetResponse
import com.tencent.kmm.network.service.VBTransportService
import kotlinx.serialization.json.JsonElement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class CloudNetworkManagerTest {
    private lateinit var server: HttpServer
    /**
     * Each entry is method, URI, X-User-Token header and body, joined by spaces, so a test can
     * assert the whole request in one string.
     */
    private val requests = LinkedBlockingQueue<String>()
    /**
     * Holds the /held handler for up to 10 seconds, which gives the timeout and cancel tests a
     * request that never answers in time.
     */
    private val release = CountDownLatch(1)

    /**
     * Only the auth token matters to the assertions; it arrives as token-1 in the X-User-Token
     * header.
     */
    private val dataProvider = object : INetworkDataProvider {
        override fun getAuthToken() = "token-1"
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

    /**
     * Turns a callback-style call into a blocking one: the callback drops its result into a queue,
     * and the test waits up to 10 seconds for it.
     */
    private fun <T> await(block: ((ApiResult<T>) -> Unit) -> Unit): ApiResult<T> {
        val result = LinkedBlockingQueue<ApiResult<T>>()
        block { result.add(it) }
        return result.poll(10, TimeUnit.SECONDS) ?: error("no answer")
    }

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is read back from server.address below.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            requests.add("${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestHeaders.getFirst("X-User-Token")} $body")
            val answer = when (exchange.requestURI.path) {
                "/cloud/service/media/download" -> """{"code":0,"data":{"mediaId":"m1","mediaSize":42}}"""
                "/app/playback/recommend/config" -> """{"code":0,"requestId":"r9","data":{"strategy_id":7,"display_limit":3}}"""
                "/cloud/service/media/edit/multi" -> """{"code":1003,"msg":"denied"}"""
                "/held" -> { release.await(10, TimeUnit.SECONDS); "{}" }
                else -> null
            }
            // An unknown path gets the body "missing" with status 404; every other path gets
            // status 200, even when its JSON carries an error code.
            val bytes = (answer ?: "missing").encodeToByteArray()
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // A pooled executor lets the /held handler block without stalling requests that arrive
        // after it.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        ServiceBaseUrlManager.setServiceBaseUrlProvider(object : IServiceBaseUrlProvider {
            // Cloud storage gets an empty base URL, which the transportErrors test relies on for
            // its unset case.
            override fun getBaseUrl(serviceType: ServiceType) = if (serviceType == ServiceType.CLOUD_STORAGE) "" else base
        })
        NetworkLayer.initialize(dataProvider, "android")
    }

    @After
    fun tearDown() {
        // The latch is opened first so a handler still parked on /held can return before the
        // server stops.
        release.countDown()
        server.stop(0)
    }

    @Test
    fun cloudRequestReachesServerAndIsParsed() {
        val result = await { CloudNetworkManager.getMediaDownload("m1", it) }
        assertEquals(ApiResult.Success(CloudDownloadInfo(mediaId = "m1", mediaSize = 42), null), result)
        // The trailing space stands for the empty body of a GET.
        assertEquals("GET /cloud/service/media/download?mediaId=m1 token-1 ", requests.poll())
    }

    @Test
    fun queryValuesAreSentEncoded() {
        await { CloudNetworkManager.getMediaDownload("a b&c=d", it) }
        // The value is form-encoded in the query: the space becomes +, & becomes %26 and = becomes
        // %3D, so it can't split into extra parameters.
        assertEquals("GET /cloud/service/media/download?mediaId=a+b%26c%3Dd token-1 ", requests.poll())
    }

    @Test
    fun openApiConfigIsReadWithRequestId() {
        val result = await { OpenApiManager.getPlayerPageRecommendConfig(7, it) }
        result as ApiResult.Success
        assertEquals(7L, result.data.strategyId)
        assertEquals(3, result.data.displayLimit)
        assertEquals("r9", result.requestId)
    }

    @Test
    fun putSendsBodyAndBusinessErrorIsReported() {
        val result = await { CloudNetworkManager.deleteMedias(listOf("a", "b"), "delete", callback = it) }
        // HTTP 200 with code 1003 in the body is reported as an HttpError that carries the body's
        // code and msg.
        assertEquals(ApiResult.Error(ApiError.HttpError(1003, "denied")), result)
        assertEquals(
            """PUT /cloud/service/media/edit/multi token-1 {"mediaIds":["a","b"],"action":"delete"}""",
            requests.poll()
        )
    }

    @Test
    fun transportErrors() {
        val executor = NetworkLayer.executor
        // A real 404 becomes an HttpError with the status and its reason phrase.
        val missing = await { executor.executeGet(ServiceType.OPEN_API, "/nothing", deserializer = JsonElement.serializer(), callback = it) }
        assertEquals(ApiError.HttpError(404, "Not Found"), (missing as ApiResult.Error).error)

        // A 200 ms timeout expires while /held is still waiting on the latch, so the result is
        // ApiError.Timeout.
        val timeout = await { executor.executeGet(ServiceType.CLOUD_BASE, "/held", timeout = 200, deserializer = JsonElement.serializer(), callback = it) }
        assertEquals(ApiResult.Error(ApiError.Timeout), timeout)

        // With an empty base URL, the request fails before reaching the server, and the test
        // expects HttpError code -1000.
        val unset = await { executor.executeGet(ServiceType.CLOUD_STORAGE, "/x", deserializer = JsonElement.serializer(), callback = it) }
        assertTrue((unset as ApiResult.Error).error is ApiError.HttpError)
        assertEquals(-1000, (unset.error as ApiError.HttpError).code)
    }

    @Test
    fun cancelledRequestAnswersCancelled() {
        val answers = LinkedBlockingQueue<VBTransportGetResponse>()
        val request = VBTransportGetRequest().apply { url = "http://127.0.0.1:${server.address.port}/held" }
        VBTransportService.sendGetRequest(request) { answers.add(it) }
        // Waiting for the request to reach the server ensures the cancel hits a request in flight
        // rather than one not yet sent.
        requests.poll(10, TimeUnit.SECONDS)
        VBTransportService.cancel(request.requestId)
        assertEquals(VBTransportErrorCode.CANCELLED, answers.poll(10, TimeUnit.SECONDS)!!.errorCode)
    }
}
