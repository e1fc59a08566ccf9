/*
 * Tests DownloadManager with an HttpDownloadTaskProvider against a local HTTP server. /file sends
 * the whole payload, while /held sends 1000 bytes and then blocks on a latch, so a task stays
 * running as long as a test needs. Each task reports to an Events listener, whose queue the test
 * reads in order with timeouts. Cases cover progress, error codes, cancelling, a limit of five
 * running tasks with HIGH priority going first, and pauseAll.
 */
package com.melsatra.inskmp.foundation.download

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class DownloadManagerTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * The payload is 100000 bytes in a repeating pattern, so a byte-for-byte comparison catches
     * data written out of place.
     */
    private val payload = ByteArray(100_000) { (it % 251).toByte() }
    /**
     * Holds every /held response. JUnit makes a new instance for each test, so each test gets a
     * fresh latch.
     */
    private val release = CountDownLatch(1)
    private lateinit var server: HttpServer
    private lateinit var base: String

    /** Records every callback as "event:detail". */
    private class Events : DownloadListener {
        /**
         * Only lifecycle events go into this queue, so next and until never see progress; progress
         * is guarded by its own lock, which the test also takes to read it.
         */
        val all = LinkedBlockingQueue<String>()
        val progress = mutableListOf<Long>()
        override fun onStart(taskId: String) { all.add("start") }
        override fun onProgress(taskId: String, soFarBytes: Long, totalBytes: Long) {
            synchronized(progress) { progress.add(soFarBytes) }
        }
        override fun onSuccess(taskId: String, filePath: String) { all.add("success:$filePath") }
        override fun onError(taskId: String, errorCode: Int, errorMsg: String) { all.add("error:$errorCode") }
        override fun onPause(taskId: String) { all.add("pause") }
        override fun onCancel(taskId: String) { all.add("cancel") }

        /**
         * Waits up to ten seconds for the next event and returns null on timeout.
         */
        fun next(): String? = all.poll(10, TimeUnit.SECONDS)
        /**
         * Skips events until one starts with prefix, and fails once a wait of ten seconds brings
         * nothing.
         */
        fun until(prefix: String): String {
            while (true) {
                val event = next() ?: error("no '$prefix' event")
                if (event.startsWith(prefix)) return event
            }
        }
    }

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/file") { exchange ->
            exchange.sendResponseHeaders(200, payload.size.toLong())
            exchange.responseBody.use { it.write(payload) }
        }
        // Sends a first part, then holds the rest until the test releases it.
        server.createContext("/held") { exchange ->
            exchange.sendResponseHeaders(200, payload.size.toLong())
            exchange.responseBody.use {
                it.write(payload, 0, 1000)
                it.flush()
                // The ten-second cap lets the handler end even if a test never counts down the
                // latch.
                release.await(10, TimeUnit.SECONDS)
                it.write(payload, 1000, payload.size - 1000)
            }
        }
        // A cached pool serves each request on its own thread, so a held response cannot stall
        // other requests.
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        DownloadManager.setPlatformDownloadTaskProvider(HttpDownloadTaskProvider())
    }

    @After
    fun tearDown() {
        release.countDown()
        DownloadManager.cancelAll()
        server.stop(0)
    }

    @Test
    fun downloadsToFileWithProgress() {
        val target = File(folder.root, "out/file.bin")
        val events = Events()
        DownloadManager.createDownloadTask(DownloadConfig(base + "/file", target.path), events).start()

        assertEquals("start", events.next())
        assertEquals("success:${target.path}", events.until("success"))
        assertArrayEquals(payload, target.readBytes())
        synchronized(events.progress) {
            // The last progress report equals the full size, and the reports never decrease.
            assertEquals(payload.size.toLong(), events.progress.last())
            assertEquals(events.progress.sorted(), events.progress)
        }
    }

    @Test
    fun badUrlAndMissingFileFail() {
        val events = Events()
        DownloadManager.createDownloadTask(DownloadConfig("no such url", File(folder.root, "a").path), events).start()
        // A malformed url gives -1, while a missing path gives the HTTP status 404.
        assertEquals("error:-1", events.until("error"))

        DownloadManager.createDownloadTask(DownloadConfig("$base/missing", File(folder.root, "b").path), events).start()
        assertEquals("error:404", events.until("error"))
    }

    @Test
    fun cancelStopsRunningTaskAndDeletesFile() {
        val target = File(folder.root, "held.bin")
        val events = Events()
        val task = DownloadManager.createDownloadTask(DownloadConfig("$base/held", target.path), events)
        task.start()
        events.until("start")
        task.cancel()
        // The release comes only after cancel, so the task is cancelled while holding a partial
        // file, and that file must be gone afterwards.
        release.countDown()

        assertEquals("cancel", events.until("cancel"))
        assertFalse(target.exists())
    }

    @Test
    fun unstartedTaskCancelsAtOnce() {
        val events = Events()
        DownloadManager.createDownloadTask(DownloadConfig("$base/file", File(folder.root, "c").path), events).cancel()
        // A task that never started reports cancel as its very first event, with no start before
        // it.
        assertEquals("cancel", events.next())
    }

    @Test
    fun atMostFiveRunAndHigherPriorityGoesFirst() {
        val events = List(7) { Events() }
        val tasks = (0 until 6).map { i ->
            DownloadManager.createDownloadTask(DownloadConfig("$base/held", File(folder.root, "n$i").path), events[i])
        }
        tasks.forEach { it.start() }
        (0 until 5).forEach { events[it].until("start") }
        // The sixth waits for a slot.
        assertEquals(null, events[5].all.poll(300, TimeUnit.MILLISECONDS))

        // A HIGH task runs at once, ahead of the waiting one.
        DownloadManager.createDownloadTask(
            DownloadConfig("$base/file", File(folder.root, "high").path, priority = DownloadPriority.HIGH), events[6]
        ).start()
        // The HIGH task finishes while the five held downloads are still blocked.
        events[6].until("success")
        assertEquals(null, events[5].all.poll(300, TimeUnit.MILLISECONDS))

        // Once slots free up, every queued task runs to the end.
        release.countDown()
        (0 until 6).forEach { events[it].until("success") }
        // The sixth file matches the payload in full, so the task that waited still downloads
        // everything.
        assertArrayEquals(payload, File(folder.root, "n5").readBytes())
    }

    @Test
    fun pauseAllStartsNoWaitingTask() {
        val events = List(6) { Events() }
        val tasks = (0 until 6).map { i ->
            DownloadManager.createDownloadTask(DownloadConfig("$base/held", File(folder.root, "p$i").path), events[i])
        }
        tasks.forEach { it.start() }
        (0 until 5).forEach { events[it].until("start") }

        // Pausing the running ones frees their slots, but the waiting sixth is paused too, not started.
        DownloadManager.pauseAll()
        // 300 ms without any event from the sixth task is taken as proof that it was not started.
        assertEquals(null, events[5].all.poll(300, TimeUnit.MILLISECONDS))
    }
}
