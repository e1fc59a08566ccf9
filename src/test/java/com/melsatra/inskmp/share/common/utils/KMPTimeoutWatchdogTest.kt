/*
 * Checks a watchdog that calls its timeout handler once, with the latest context, when no reset
 * arrives within 100 ms. Pausing it, or a condition that returns false, stops it from firing.
 * Timings rely on real sleeps on the default dispatcher.
 */
package com.melsatra.inskmp.share.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

class KMPTimeoutWatchdogTest {

    /**
     * The supervisor job lets a failure in one watchdog's coroutine leave the others running, and
     * tearDown cancels all of them.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Shared by every watchdog in a test; it is thread-safe because the timeout fires on a
     * dispatcher thread.
     */
    private val fired = CopyOnWriteArrayList<String?>()

    @After
    fun tearDown() = scope.cancel()

    private fun watchdog(condition: (() -> Boolean)? = null): KMPTimeoutWatchdog<String> {
        // Every watchdog here times out after 100 ms and appends its context to fired.
        val builder = KMPTimeoutWatchdog.Builder<String>(scope).timeout(100).onTimeout { fired += it }
        condition?.let { builder.condition(it) }
        return builder.build()
    }

    @Test
    fun firesOnceWithTheLatestContextUnlessProgressResetsIt() {
        val dog = watchdog()
        dog.start("exporting")
        Thread.sleep(60)
        // The reset at 60 ms moves the deadline to about 160 ms and replaces the context with 50%.
        dog.reset("50%")
        Thread.sleep(60)
        assertTrue("a reset pushes the deadline back", fired.isEmpty())
        // By now, around 270 ms, the deadline has passed once.
        Thread.sleep(150)
        assertEquals(listOf<String?>("50%"), fired)
        dog.markCompleted()
        assertEquals(KMPTimeoutWatchdog.State.IDLE, dog.getState())
    }

    @Test
    fun pausedOrConditionFalseNeverFires() {
        val paused = watchdog()
        paused.start("background")
        // Paused at once, so the 100 ms deadline passes with no call.
        paused.pause()
        // A false condition keeps this watchdog from firing at any point in the test.
        val blocked = watchdog(condition = { false })
        blocked.start("not running")
        Thread.sleep(250)
        assertTrue(fired.isEmpty())
        // Resuming lets the paused watchdog fire with the context it was started with, and it
        // fires only once.
        paused.resume()
        Thread.sleep(250)
        assertEquals(listOf<String?>("background"), fired)
    }
}
