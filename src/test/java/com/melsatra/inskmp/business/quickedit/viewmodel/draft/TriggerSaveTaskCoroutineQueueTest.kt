/*
 * Checks TriggerSaveTaskCoroutineQueue on a StandardTestDispatcher, where submitted blocks wait
 * until the scheduler is advanced, so each test controls when pending saves run.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.draft

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class TriggerSaveTaskCoroutineQueueTest {

    /**
     * Nothing runs until advanceUntilIdle, so several submits can pile up first.
     */
    private val dispatcher = StandardTestDispatcher()
    private val queue = TriggerSaveTaskCoroutineQueue(dispatcher)
    private val saved = mutableListOf<String>()

    @Test
    fun onlyTheLastPendingSaveRuns() {
        queue.submit { saved += "ratio" }
        queue.submit { saved += "trim" }
        queue.submit { saved += "export" }
        // Three submits wait before any of them runs, and only the newest, export, is expected to
        // run.
        dispatcher.scheduler.advanceUntilIdle()
        assertEquals(listOf("export"), saved)
    }

    @Test
    fun aFailingSaveDoesNotStopLaterSaves() {
        // The first save throws, and the scheduler is advanced so it fails before the next submit.
        queue.submit { error("disk full") }
        dispatcher.scheduler.advanceUntilIdle()
        queue.submit { saved += "trim" }
        dispatcher.scheduler.advanceUntilIdle()
        assertEquals(listOf("trim"), saved)
    }

    @Test
    fun nothingRunsAfterShutdown() {
        queue.submit { saved += "trim" }
        // shutdown follows a submit that has not run yet, and even that earlier block is expected
        // to be dropped.
        queue.shutdown()
        queue.submit { saved += "export" }
        dispatcher.scheduler.advanceUntilIdle()
        assertEquals(emptyList<String>(), saved)
    }
}
