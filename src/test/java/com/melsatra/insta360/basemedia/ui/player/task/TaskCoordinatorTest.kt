/*
 * Tests the coordinator that shares one running task per key: a second executeTask on a key that
 * is already running waits for that run's result instead of starting its own. One case interrupts
 * such a waiter. The other clears the tasks mid-run and checks that the cleared run, when it ends,
 * leaves its replacement in place.
 */
package com.melsatra.insta360.basemedia.ui.player.task

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TaskCoordinatorTest {

    /** Starts [block] on a thread and returns once that thread waits or has ended. */
    private fun startAndAwaitWaiting(block: () -> Unit): Thread = thread { block() }.also {
        // TERMINATED is accepted too, so a block that finishes without ever waiting does not leave
        // this loop spinning.
        while (it.state !in setOf(Thread.State.WAITING, Thread.State.TIMED_WAITING, Thread.State.TERMINATED)) Thread.sleep(5)
    }

    @Test
    fun anInterruptedWaiterStopsWaitingForTheRunningTask() {
        val coordinator = TaskCoordinator<Int>()
        val release = CountDownLatch(1)
        val owner = startAndAwaitWaiting { coordinator.executeTask("k") { release.await(); 1 } }
        var caught: Throwable? = null
        val waiter = startAndAwaitWaiting {
            try { coordinator.executeTask("k") { 2 } } catch (t: Throwable) { caught = t }
        }

        waiter.interrupt()
        // The waiter is joined before the owner is released, so it has to leave because of the
        // interrupt. If it returned only after the owner finished, it would get 1 and caught would
        // stay null.
        waiter.join(2000)
        release.countDown()
        owner.join()
        waiter.join()

        assertTrue(caught.toString(), caught is InterruptedException)
    }

    @Test
    fun aRunClearedAwayDoesNotEndTheRunThatReplacedIt() {
        val coordinator = TaskCoordinator<Int>()
        val runs = AtomicInteger()
        val releaseOld = CountDownLatch(1)
        val releaseNew = CountDownLatch(1)
        val old = startAndAwaitWaiting { coordinator.executeTask("k") { runs.incrementAndGet(); releaseOld.await(); 1 } }
        // Clearing while the old run is still blocked makes the next call on the same key start a
        // new run.
        coordinator.clearAllTasks()
        val new = startAndAwaitWaiting { coordinator.executeTask("k") { runs.incrementAndGet(); releaseNew.await(); 2 } }
        // The case under test: the old run finishes after its replacement has started.
        releaseOld.countDown()
        old.join()

        var late = 0
        val caller = startAndAwaitWaiting { late = coordinator.executeTask("k") { runs.incrementAndGet(); 3 } }
        releaseNew.countDown()
        new.join()
        caller.join()

        // The late caller shares the running replacement's result instead of starting a third run.
        assertEquals(2, late)
        // Only the old block and the replacement block ran; the late caller's block never did.
        assertEquals(2, runs.get())
    }
}
