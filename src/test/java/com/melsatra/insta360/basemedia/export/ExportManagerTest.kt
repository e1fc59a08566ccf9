/*
 * Checks that a queued export task whose startExport throws does not stop the next task on the
 * same queue from running.
 */
package com.melsatra.insta360.basemedia.export

import com.melsatra.inskmp.fake
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ExportManagerTest {

    /**
     * Builds a task proxy: startExport runs the given block, equals is identity, so two tasks
     * never compare equal, and every other call goes to the object from fake.
     */
    private fun task(start: () -> IExportTask.ExportResult): IExportTask {
        // Every task reports the same queue name and runs separately, so both tasks below go
        // through one queue.
        val rest = fake(IExportTask::class.java, mapOf("getRunningQueueName" to "queue_test", "isRunningSeparately" to true), "")
        return Proxy.newProxyInstance(IExportTask::class.java.classLoader, arrayOf(IExportTask::class.java)) { proxy, method, args ->
            when (method.name) {
                "startExport" -> start()
                "equals" -> proxy === args[0]
                else -> method.invoke(rest, *(args ?: emptyArray()))
            }
        } as IExportTask
    }

    @Test
    fun aTaskThatThrowsDoesNotHoldUpTheNextInItsQueue() {
        val ran = CountDownLatch(1)
        ExportManager.getInstance().startExport(task { throw IllegalStateException("broken exporter") })
        // Result state 2 with error code 0; the latch shows this task ran after the one that
        // threw.
        ExportManager.getInstance().startExport(task { ran.countDown(); IExportTask.ExportResult(2, 0, null) })
        assertTrue(ran.await(10, TimeUnit.SECONDS))
    }
}
