/*
 * Watches one object that becomes unreachable and one that stays reachable but is unwatched, then
 * forces collection for up to 10 s and checks that only the first callback fires.
 */
package com.melsatra.inskmp.test.memoryTest

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class KMPObjectDestructionWatcherTest {
    /**
     * The object is created inside, so nothing refers to it once this returns.
     */
    private fun watchNewObject(released: CountDownLatch, onRelease: () -> Unit = { released.countDown() }) {
        KMPObjectDestructionWatcher.watch(Any(), onRelease)
    }

    @Test
    fun reportsReleasedObjectButNotUnwatchedOne() {
        val released = CountDownLatch(1)
        watchNewObject(released)
        val kept = Any()
        val unwatched = CountDownLatch(1)
        KMPObjectDestructionWatcher.watch(kept) { unwatched.countDown() }
        // kept stays referenced by the local, and unwatching means its callback must not fire.
        KMPObjectDestructionWatcher.unwatch(kept)

        val end = System.currentTimeMillis() + 10_000
        while (released.count > 0 && System.currentTimeMillis() < end) {
            System.gc()
            released.await(100, TimeUnit.MILLISECONDS)
        }
        assertTrue(released.count == 0L)
        assertFalse(unwatched.await(200, TimeUnit.MILLISECONDS))
    }
}
