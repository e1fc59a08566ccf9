/*
 * Checks that a combination export which never returns on its own ends with -13016. The task
 * blocks until stopped, and the test advances the main looper by 300 seconds so that its time
 * limit passes.
 */
package com.melsatra.insta360.basemedia.export.task.single.combination

import android.os.Looper
import com.melsatra.insta360.basemedia.export.IExportTask.ExportResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CombinationExportTaskTest {

    /** Runs until stopped, then reports the stop; deleting its files takes a moment. */
    private class StalledTask : CombinationExportTask(1, null) {
        /**
         * Counted down once the export has begun, so the test knows the task is blocked.
         */
        val started = CountDownLatch(1)
        private val stopped = CountDownLatch(1)
        override fun startCombinationExport(): ExportResult {
            started.countDown()
            // Blocks until stopCombinationExport is called, for at most ten seconds.
            stopped.await(10, TimeUnit.SECONDS)
            // Once stopped, the task itself returns -13017; the expected result is -13016, not
            // this.
            return ExportResult(1, -13017, null)
        }
        override fun stopCombinationExport() = stopped.countDown()
        override fun releaseCombinationExportTask() {}
        /**
         * Deleting files takes 100 ms.
         */
        override fun deleteExportFiles() = Thread.sleep(100)
        override fun getGPUExpectWidth() = 0
        override fun getGPUExpectHeight() = 0
        override fun logInfo() = ""
    }

    @Test
    fun aStalledExportEndsWithTheTimeoutCode() {
        val task = StalledTask()
        // startExport blocks, so it runs on its own thread while the test drives the looper.
        val result = Executors.newSingleThreadExecutor().submit<ExportResult> { task.startExport() }
        assertTrue(task.started.await(10, TimeUnit.SECONDS))
        // Advances the main looper's clock by 300 seconds, running delayed work due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300))
        assertEquals(-13016, result.get(10, TimeUnit.SECONDS).errorCode)
    }
}
