/*
 * Checks the cloud media sync against a local HTTP server and an in-memory store. The first load
 * pulls the full search list from position 0 and saves the search and delete positions the server
 * returns. Later loads ask only for changes since those positions and apply additions and
 * deletions to the store. Each test calls serve() to start the server, point every service at it
 * and hand the store to the edit SDK, and then fills pages with the answers for the paths it
 * expects.
 */
package com.melsatra.inskmp.network.cloud

import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.network.NetworkLayer
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.network.config.INetworkDataProvider
import com.melsatra.inskmp.network.config.IServiceBaseUrlProvider
import com.melsatra.inskmp.network.config.ServiceBaseUrlManager
import com.melsatra.inskmp.network.config.ServiceType
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetSocketAddress

/** The cloud media list is loaded in full once, then only what changed since the stored positions. */
class KMPCloudMediaSyncTest {
    /**
     * Port 0 picks a free port; the server is started inside serve(), not at construction.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The host's store of cloud media and sync positions, kept in memory. */
    private val store = object : ICloudMediaDataStorage {
        // Keys are mediaIds; insertion order is kept, so store contents read back in the order
        // they were written.
        val media = LinkedHashMap<String, CloudMediaBaseInfo>()
        val positions = HashMap<String, Long>()
        // Every item built by item() has a mediaId, so the non-null assertion holds in these
        // tests.
        override fun insertOrUpdate(list: List<CloudMediaBaseInfo>) = true.also { list.forEach { media[it.mediaId!!] = it } }
        override fun delete(mediaIds: List<String>) { mediaIds.forEach { media.remove(it) } }
        // Normal and recycled media are split only by the deleteStatus text, "normal" or
        // "recycle".
        override fun queryAllNormalMedia() = media.values.filter { it.deleteStatus == "normal" }
        override fun queryAllRecycleMedia() = media.values.filter { it.deleteStatus == "recycle" }
        override fun deleteAll() = media.clear()
        override fun saveLastSearchUpdatePosition(position: Long) { positions["search"] = position }
        override fun saveLastDeleteUpdatePosition(position: Long) { positions["delete"] = position }
        // An unsaved position reads as 0, so the first load requests lastUpdatePosition=0.
        override fun getLastSearchUpdatePosition() = positions["search"] ?: 0L
        override fun getLastDeleteUpdatePosition() = positions["delete"] ?: 0L
        override fun saveLastFullLoadTimestamp(timestamp: Long) { positions["full"] = timestamp }
        override fun getLastFullLoadTimestamp() = positions["full"] ?: 0L
        override fun count() = media.size.toLong()
        override fun resetAll() = media.clear()
    }

    /**
     * Builds one media item's JSON; the name is derived from the id, for example IMG_a.insp for id
     * a.
     */
    private fun item(id: String, status: String) = """{"mediaId":"$id","mediaName":"IMG_$id.insp","deleteStatus":"$status"}"""

    /**
     * Answers keyed by path plus query up to the first &, for example
     * /cloud/service/media/view/v2/searchList?lastUpdatePosition=5.
     */
    private val pages = HashMap<String, String>()

    private fun serve() {
        server.createContext("/") { exchange ->
            val page = "${exchange.requestURI.path}?${exchange.requestURI.query}".substringBefore("&")
            // Unregistered pages get an empty, successful list with a null position.
            val answer = (pages[page] ?: """{"code":0,"data":{"lastUpdatePosition":null,"list":[]}}""").encodeToByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        ServiceBaseUrlManager.setServiceBaseUrlProvider(object : IServiceBaseUrlProvider {
            override fun getBaseUrl(serviceType: ServiceType) = base
        })
        NetworkLayer.initialize(fake(INetworkDataProvider::class.java, text = "x"), "android")
        // The edit SDK receives the in-memory store through the cloud dependency, with user id 7.
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf(
            "getCloudDependency" to fake(IINSEditCloudDependency::class.java, mapOf("getCloudMediaDataStorage" to store)),
            "getCurrentUserId" to 7,
        ), "device"))
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun fullLoadThenOnlyChangesSinceTheStoredPositions() {
        val search = "/cloud/service/media/view/v2/searchList?lastUpdatePosition="
        serve()
        // The first page gives search position 5, delete position 3, one normal item and one
        // recycled item.
        pages["${search}0"] = """{"code":0,"data":{"lastUpdatePosition":5,"deleteLastUpdatePosition":3,"list":[${item("a", "normal")},${item("b", "recycle")}]}}"""

        // the album's media only; the recycled one is kept apart
        assertEquals(listOf("a"), runBlocking { KMPCloudMediaSync.load(CloudMediaLoadType.NORMAL) }.map { it.mediaId })
        // The recycled item is not returned by a NORMAL load but is still held in the store and
        // found by name lookup.
        assertEquals(listOf("b"), KMPCloudMediaSync.findSameNameCloudMedias(listOf("b")).map { it.mediaId })
        // Both positions from the first response were saved.
        assertEquals(5L to 3L, store.getLastSearchUpdatePosition() to store.getLastDeleteUpdatePosition())

        // the next load starts from the stored positions: c is added, a was deleted elsewhere
        pages["${search}5"] = """{"code":0,"data":{"lastUpdatePosition":8,"list":[${item("c", "normal")}]}}"""
        // The delete list, requested from the saved delete position 3, reports a as removed and
        // moves that position to 4.
        pages["/cloud/service/media/view/deleteList?lastUpdatePosition=3"] = """{"code":0,"data":{"lastUpdatePosition":4,"list":[{"mediaId":"a","deviceId":null}]}}"""
        // The incremental load returns only what it added, not the whole album.
        assertEquals(listOf("c"), runBlocking { KMPCloudMediaSync.load(CloudMediaLoadType.NORMAL) }.map { it.mediaId })
        // a was deleted, b survived untouched and c was added.
        assertEquals(setOf("b", "c"), store.media.keys)
        assertEquals(8L to 4L, store.getLastSearchUpdatePosition() to store.getLastDeleteUpdatePosition())
    }

    @Test
    fun refusedListReportsANetworkErrorToTheListeners() {
        serve()
        // A body code of 500 marks the list as refused even though the HTTP status is 200.
        pages["/cloud/service/media/view/v2/searchList?lastUpdatePosition=0"] = """{"code":500,"msg":"down"}"""
        val errors = mutableListOf<Int>()
        KMPCloudMediaSync.registerListener(CloudMediaLoadType.NORMAL, object : IKMPCloudMediaSyncListener {
            override fun onLoadError(errorCode: Int) { errors += errorCode }
            override fun onResult(list: List<CloudMediaBaseInfo>) {}
            override fun onCloudMediaUpdate(list: List<CloudMediaBaseInfo>) {}
            override fun onCloudMediaDelete(list: List<CloudMediaBaseInfo>) {}
        })
        assertEquals(emptyList<CloudMediaBaseInfo>(), runBlocking { KMPCloudMediaSync.load(CloudMediaLoadType.NORMAL) })
        // The listener gets -9998 once for the refused list.
        assertEquals(listOf(-9998), errors)
        // No position is saved on failure, so the next load still starts from 0.
        assertEquals(0L, store.getLastSearchUpdatePosition())
        // The listener is unregistered so it doesn't stay attached to the shared sync object for
        // later tests.
        KMPCloudMediaSync.unRegisterListener(CloudMediaLoadType.NORMAL)
    }

    @Test
    fun aFullLoadTellsTheListenerTheLoadedMedia() {
        serve()
        pages["/cloud/service/media/view/v2/searchList?lastUpdatePosition=0"] = """{"code":0,"data":{"lastUpdatePosition":5,"list":[${item("d", "normal")}]}}"""
        val results = mutableListOf<List<String?>>()
        KMPCloudMediaSync.registerListener(CloudMediaLoadType.NORMAL, object : IKMPCloudMediaSyncListener {
            override fun onLoadError(errorCode: Int) {}
            override fun onResult(list: List<CloudMediaBaseInfo>) { results += list.map { it.mediaId } }
            override fun onCloudMediaUpdate(list: List<CloudMediaBaseInfo>) {}
            override fun onCloudMediaDelete(list: List<CloudMediaBaseInfo>) {}
        })
        runBlocking { KMPCloudMediaSync.load(CloudMediaLoadType.NORMAL) }
        // Only the last onResult call is checked, and it carries the fully loaded media.
        assertEquals(listOf("d"), results.last())
        KMPCloudMediaSync.unRegisterListener(CloudMediaLoadType.NORMAL)
    }
}
