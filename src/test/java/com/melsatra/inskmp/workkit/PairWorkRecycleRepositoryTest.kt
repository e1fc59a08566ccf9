/*
 * Drives the recycle repository against an in-process HTTP server that serves one page of cloud
 * media and records each edit request. setUp points every service base URL at that server, then
 * initializes the network layer and the edit SDK with a cloud search that is ready and a media
 * storage. Each test then refreshes, acts, and reads the repository's list back. Refresh, recovery
 * and deletion all answer through listeners or callbacks, so the helpers block on queues for up to
 * ten seconds. editAnswer decides whether the server accepts or refuses edits.
 */
package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.initEditSdk
import com.melsatra.inskmp.network.NetworkLayer
import com.melsatra.inskmp.network.cloud.ICloudMediaDataStorage
import com.melsatra.inskmp.network.cloud.IINSEditCloudDependency
import com.melsatra.inskmp.network.config.INetworkDataProvider
import com.melsatra.inskmp.network.config.IServiceBaseUrlProvider
import com.melsatra.inskmp.network.config.ServiceBaseUrlManager
import com.melsatra.inskmp.network.config.ServiceType
import com.melsatra.inskmp.workkit.datasource.CloudSearchPreconditionResult
import com.melsatra.inskmp.workkit.datasource.ICloudSearchPrecondition
import com.melsatra.inskmp.workkit.datasource.ICloudWorkDataSourceDependency
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The cloud recycle bin: listed from a loopback cloud server, then works recovered and deleted for good. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class PairWorkRecycleRepositoryTest {
    /**
     * A new server is created for each test and stopped in tearDown.
     */
    private lateinit var server: HttpServer
    /**
     * Holds the body of each edit request in arrival order; the server thread adds and the test
     * thread polls, hence a blocking queue.
     */
    private val edits = LinkedBlockingQueue<String>()
    /**
     * Written by the test thread and read by the server's handler thread, so it is volatile; the
     * default reply accepts every edit.
     */
    @Volatile private var editAnswer = """{"code":0}"""

    /**
     * Four media: m1 is a recycled video with its LRV, m2 a recycled image, m3 an image that is
     * not recycled, and m4 a recycled entry whose names carry two media extensions or a raw
     * extension.
     */
    private val media = """
        {"mediaId":"m1","fileItems":["VID_20260202_120000_00_001.insv","LRV_20260202_120000_01_001.insv"],"deleteStatus":"recycle","mediaType":"video","lastUpdateTime":2},
        {"mediaId":"m2","fileItems":["IMG_20260202_130000_00_002.insp"],"deleteStatus":"recycle","mediaType":"image","lastUpdateTime":1},
        {"mediaId":"m3","fileItems":["IMG_20260202_140000_00_003.insp"],"deleteStatus":"normal","mediaType":"image"},
        {"mediaId":"m4","fileItems":["IMG_20260202_150000_00_004.jpg.insv","IMG_20260202_150000_00_004.dng"],"deleteStatus":"recycle"}
    """

    @Before
    fun setUp() {
        // With Unconfined as Main, work dispatched to the main dispatcher runs at once on the
        // thread that dispatches it.
        Dispatchers.setMain(Dispatchers.Unconfined)
        // Port 0 lets the system pick a free port; the real one is read back when the base URL is
        // built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // One context at the root answers every path; unknown paths get an empty list.
        server.createContext("/") { exchange ->
            val answer = when (exchange.requestURI.path) {
                "/cloud/service/media/view/v2/searchList" ->
                    if (exchange.requestURI.query.contains("lastUpdatePosition=0&")) {
                        """{"code":0,"data":{"lastUpdatePosition":5,"deleteLastUpdatePosition":5,"list":[$media]}}"""
                    } else """{"code":0,"data":{"lastUpdatePosition":5,"list":[]}}"""
                "/cloud/service/media/edit/multi" -> {
                    // The request body is recorded before the reply, so a test that polls edits
                    // after its callback finds it there.
                    edits.add(exchange.requestBody.readBytes().decodeToString()); editAnswer
                }
                else -> """{"code":0,"data":{"list":[]}}"""
            }.encodeToByteArray()
            // The exact body length is sent in the headers before the body is written.
            exchange.sendResponseHeaders(200, answer.size.toLong())
            // Closing the body ends the exchange.
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        // Every service type resolves to the local server.
        ServiceBaseUrlManager.setServiceBaseUrlProvider(object : IServiceBaseUrlProvider {
            override fun getBaseUrl(serviceType: ServiceType) = base
        })
        NetworkLayer.initialize(fake(INetworkDataProvider::class.java, text = "x"), "android")

        // The search precondition is Ready, so the cloud search goes on to the network.
        val ready = object : ICloudSearchPrecondition {
            override fun check() = CloudSearchPreconditionResult.Ready
        }
        val cloudSource = object : ICloudWorkDataSourceDependency {
            override val searchPrecondition = ready
        }
        // Storage answers true to insertOrUpdate.
        val storage = fake(ICloudMediaDataStorage::class.java, mapOf("insertOrUpdate" to true))
        // The current user id is 7; the work dependency supplies the cloud data source set up
        // above.
        initEditSdk(work = mapOf("getICloudWorkDataSourceDependency" to cloudSource), sdk = mapOf(
            "getCloudDependency" to fake(IINSEditCloudDependency::class.java, mapOf("getCloudMediaDataStorage" to storage)),
            "getCurrentUserId" to 7,
        ))
    }

    @After
    fun tearDown() {
        // Zero means the server stops without waiting for open exchanges.
        server.stop(0)
        Dispatchers.resetMain()
    }

    /**
     * Registers the listener before starting the refresh so the result cannot arrive unheard,
     * requires error code 0, then unregisters so later refreshes do not feed this queue.
     */
    private fun refresh(): List<IPairWorkV2> {
        val done = LinkedBlockingQueue<Int>()
        val listener = object : PairWorkRecycleRepository.RefreshListener {
            override fun onRefreshResult(eventId: Int, errorCode: Int) { done.add(errorCode) }
        }
        PairWorkRecycleRepository.registerRefreshListener(listener)
        PairWorkRecycleRepository.refreshAlbums()
        // poll gives null after ten seconds without a result, which fails against 0.
        assertEquals(0, done.poll(10, TimeUnit.SECONDS))
        PairWorkRecycleRepository.unregisterRefreshListener(listener)
        return PairWorkRecycleRepository.getWorkList()
    }

    /**
     * Returns the recovery callback's code, or null if none arrives within ten seconds.
     */
    private fun recover(work: IPairWorkV2): Int? {
        val code = LinkedBlockingQueue<Int>()
        PairWorkRecycleRepository.recoveryWorkList(listOf(work)) { code.add(it) }
        return code.poll(10, TimeUnit.SECONDS)
    }

    @Test
    fun recycledWorksAreListedThenRecoveredOrDeleted() {
        val listed = refresh()
        // only the recycled media; the normal one stays in the album, the LRV is kept as a companion,
        // and files with two media extensions or raw files make no work
        assertEquals(setOf(VIDEO, IMAGE), listed.map { it.name }.toSet())
        val video = listed.single { it.name == VIDEO }
        // The video's LRV companion is reachable from the video work at the cloud location under
        // the LRV usage.
        assertNotNull(PairWorkRecycleRepository.getLrvWork(video)?.getWork(WorkLocation.Cloud, WorkUsage.LRV.value))

        assertEquals(0, recover(listed.single { it.name == IMAGE }))
        // The recover request names only m2.
        assertEquals("""{"mediaIds":["m2"],"action":"recover"}""", edits.poll(1, TimeUnit.SECONDS))
        // After the recovery only the video is left in the recycle list.
        assertEquals(listOf(VIDEO), PairWorkRecycleRepository.getWorkList().map { it.name })

        val finished = LinkedBlockingQueue<Boolean>()
        PairWorkRecycleRepository.registerDeleteListener(object : PairWorkRecycleRepository.DeleteListener {
            override fun onDelete(work: IPairWorkV2) {}
            override fun onDeleteFinish(isRecovery: Boolean) { finished.add(isRecovery) }
        })
        PairWorkRecycleRepository.deleteWorkList(listOf(video))
        // Deletion finishes with isRecovery false.
        assertEquals(false, finished.poll(10, TimeUnit.SECONDS))
        // m1 comes first in the delete request; the pattern allows further ids after it.
        assertTrue(edits.poll(1, TimeUnit.SECONDS)!!.matches(Regex("""\{"mediaIds":\["m1".*],"action":"delete"}""")))
        assertEquals(emptyList<IPairWorkV2>(), PairWorkRecycleRepository.getWorkList())
    }

    @Test
    fun refusedRecoveryKeepsTheWorkListed() {
        // From here on the server refuses every edit with a nonzero code.
        editAnswer = """{"code":1003,"msg":"denied"}"""
        val image = refresh().single { it.name == IMAGE }
        // A refused recovery reports -9999 and leaves the image in the list.
        assertEquals(-9999, recover(image))
        assertTrue(PairWorkRecycleRepository.getWorkList().any { it.name == IMAGE })
    }

    @Test
    fun refusedDeleteKeepsTheWorkListed() {
        editAnswer = """{"code":1003,"msg":"denied"}"""
        val video = refresh().single { it.name == VIDEO }
        val finished = LinkedBlockingQueue<Boolean>()
        val listener = object : PairWorkRecycleRepository.DeleteListener {
            override fun onDelete(work: IPairWorkV2) {}
            override fun onDeleteFinish(isRecovery: Boolean) { finished.add(isRecovery) }
        }
        PairWorkRecycleRepository.registerDeleteListener(listener)
        PairWorkRecycleRepository.deleteWorkList(listOf(video))
        // onDeleteFinish still fires, with false, when the server refuses the deletion.
        assertEquals(false, finished.poll(10, TimeUnit.SECONDS))
        PairWorkRecycleRepository.unregisterDeleteListener(listener)
        // The refused deletion leaves the video listed.
        assertTrue(PairWorkRecycleRepository.getWorkList().any { it.name == VIDEO })
    }

    private companion object {
        const val VIDEO = "VID_20260202_120000_00_001.insv"
        const val IMAGE = "IMG_20260202_130000_00_002.insp"
    }
}
