/*
 * Checks ThreadSafeQueue under concurrent offers and during iteration. Four threads each offer 250
 * values, and every value must be polled exactly once. forEach must visit items in the order
 * offered while the block removes them.
 */
package com.melsatra.inskmp.editsdk.thread

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ThreadSafeQueueTest {

    @Test
    fun offersFromManyThreadsAreAllPolledOnce() {
        val queue = ThreadSafeQueue<Int>()
        // t * 1000 + it stays distinct across threads because it is always below 250.
        val threads = (0 until 4).map { t -> Thread { repeat(250) { queue.offer(t * 1000 + it) } } }
        threads.forEach { it.start() }
        threads.forEach { it.join() }
        // The sequence stops at the first null, meaning the queue is empty.
        val polled = generateSequence { queue.poll() }.toList()
        assertEquals(1000, polled.size)
        assertEquals(1000, polled.toSet().size)
        assertNull(queue.poll())
    }

    @Test
    fun keepsOrderAndLetsForEachChangeTheQueue() {
        val queue = ThreadSafeQueue<String>()
        queue.offer("a")
        queue.offer("b")
        val seen = mutableListOf<String>()
        queue.forEach {
            seen += it
            // Removing during forEach must neither skip nor repeat the next item.
            queue.remove(it)
        }
        assertEquals(listOf("a", "b"), seen)
        assertEquals(0, queue.size())
    }
}
