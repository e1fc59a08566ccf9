/*
 * Tests TaskQueue from runBlocking, closing each queue with use. A first task blocked on a gate
 * lets later submissions pile up, so the order they run in can be seen. Cases cover priority, then
 * submission order, cancelling a pending task, failures and per-task timeouts, a parallel mode
 * with a capacity that throws, the string-keyed enqueue and complete calls, awaitIdle after close,
 * and a task refused for overflow.
 */
package com.melsatra.inskmp.foundation.queue

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

class TaskQueueTest {

    /**
     * Returns whatever awaiting the handle throws. The AssertionError from fail is caught too, so
     * for a task that succeeds the caller gets that error and its type check fails.
     */
    private suspend fun expectFailure(handle: QueueTaskHandle<*>): Throwable =
        try {
            handle.await()
            fail("task ${handle.id} should fail")
            // Never reached, as fail throws; it makes the try branch type as Nothing, so the whole
            // expression is a Throwable.
            error("unreachable")
        } catch (e: Throwable) {
            e
        }

    @Test
    fun runsByPriorityThenInOrderAndDeliversResults() = runBlocking {
        TaskQueue("serial").use { queue ->
            val order = Collections.synchronizedList(mutableListOf<String>())
            val gate = CompletableDeferred<Unit>()
            // The gate keeps this task running until every other task has been submitted, so the
            // rest run by priority rather than by arrival.
            val first = queue.submit(taskId = "first") { gate.await(); "first done" }
            val handles = listOf(
                "low" to QueueTaskPriority.LOW,
                "medium1" to QueueTaskPriority.MEDIUM,
                "high" to QueueTaskPriority.HIGH,
                "medium2" to QueueTaskPriority.MEDIUM,
            ).map { (id, priority) -> queue.submit(taskId = id, priority = priority) { order.add(id); id.length } }
            gate.complete(Unit)

            withTimeout(5000) {
                assertEquals("first done", first.await())
                // Each result is the length of its id: low 3, medium1 7, high 4, medium2 7.
                assertEquals(listOf(3, 7, 4, 7), handles.map { it.await() })
            }
            // HIGH runs first, then the two MEDIUM tasks in submission order, then LOW.
            assertEquals(listOf("high", "medium1", "medium2", "low"), order)
            assertEquals(QueueTaskState.COMPLETED, handles[0].state())
        }
    }

    @Test
    fun cancelledPendingTaskNeverRuns() = runBlocking {
        TaskQueue("cancel").use { queue ->
            val gate = CompletableDeferred<Unit>()
            var ran = false
            val blocker = queue.submit(taskId = "blocker") { gate.await() }
            val pending = queue.submit(taskId = "pending") { ran = true }

            // The first cancel succeeds on the pending task, and a second returns false because
            // the task is already cancelled.
            assertTrue(pending.cancel())
            assertFalse(pending.cancel())
            gate.complete(Unit)
            withTimeout(5000) {
                blocker.await()
                assertTrue(expectFailure(pending) is QueueTaskCancelledException)
                // awaitIdle makes sure the queue has got past the cancelled task before ran is
                // checked.
                queue.awaitIdle()
            }
            assertFalse(ran)
            assertEquals(QueueTaskState.CANCELLED, pending.state())
        }
    }

    @Test
    fun failureAndTimeoutAreDelivered() = runBlocking {
        TaskQueue("errors").use { queue ->
            val boom = IllegalArgumentException("boom")
            val failing = queue.submit(taskId = "failing") { throw boom }
            // A 50 ms timeout cuts off the 5000 ms delay, giving TIMED_OUT rather than FAILED.
            val slow = queue.submit(taskId = "slow", timeoutMillis = 50) { delay(5000) }
            withTimeout(5000) {
                // Compared through toString, which covers the class and the message but not
                // identity.
                assertEquals(boom.toString(), expectFailure(failing).toString())
                assertTrue(expectFailure(slow) is QueueTaskTimeoutException)
            }
            assertEquals(QueueTaskState.FAILED, failing.state())
            assertEquals(QueueTaskState.TIMED_OUT, slow.state())
        }
    }

    @Test
    fun parallelQueueRespectsConcurrencyAndCapacity() = runBlocking {
        // Parallel(2) runs at most two tasks at a time. A capacity of 3 counts the running and the
        // waiting tasks, so a fourth submission throws QueueOverflowException.
        TaskQueue("parallel", QueueMode.Parallel(2), 3, QueueOverflowPolicy.THROW).use { queue ->
            val gate = CompletableDeferred<Unit>()
            var running = 0
            var peak = 0
            val lock = Any()
            val handles = (1..3).map { i ->
                queue.submit(taskId = "t$i") {
                    // running and peak are guarded by lock, because parallel tasks can update them
                    // at the same time.
                    synchronized(lock) { running++; peak = maxOf(peak, running) }
                    gate.await()
                    synchronized(lock) { running-- }
                }
            }
            try {
                queue.submit(taskId = "t4") { }
                fail("a fourth task exceeds the capacity of 3")
            } catch (e: QueueOverflowException) {
            }
            // The pause leaves time for a third task to start if the limit were not kept.
            delay(100)
            gate.complete(Unit)
            withTimeout(5000) { handles.forEach { it.await() } }
            assertEquals(2, peak)
        }
    }

    @Test
    fun stringInterfaceCompletesExternally() = runBlocking {
        TaskQueue("interface").use { queue ->
            val started = CompletableDeferred<String>()
            // The block is called with the task id once the task starts, and enqueue returns true
            // when the task is accepted.
            assertTrue(queue.enqueue("job", 50, null) { started.complete(it) })
            withTimeout(5000) { assertEquals("job", started.await()) }
            assertEquals("RUNNING", queue.getTaskStateName("job"))
            // The task stays RUNNING until complete is called with its id; complete returns true
            // for a running task.
            assertTrue(queue.complete("job", "result", ""))
            // The final state name is recorded once the task's handle has finished.
            withTimeout(5000) {
                while (queue.getTaskStateName("job") == "RUNNING") delay(10)
            }
            assertEquals("COMPLETED", queue.getTaskStateName("job"))
            // A second complete on a finished task returns false.
            assertFalse(queue.complete("job", "again", ""))
        }
    }

    @Test
    fun awaitIdleReturnsWhenTheQueueClosesBeforeASubmissionStarts() = runBlocking {
        // A single-thread executor held by a latch means the queue cannot start the enqueued task
        // before close runs.
        val executor = Executors.newSingleThreadExecutor()
        val busy = CountDownLatch(1)
        executor.execute { busy.await() }
        val queue = TaskQueue(QueueConfig("closed", dispatcher = executor.asCoroutineDispatcher()))
        assertTrue(queue.enqueue("late", 50, null) { })
        queue.close()
        busy.countDown()
        // awaitIdle must still return, although the late task never started.
        withTimeout(5000) { queue.awaitIdle() }
        executor.shutdown()
    }

    @Test
    fun aTaskRefusedForOverflowCannotBeCancelledOrDequeued() = runBlocking {
        TaskQueue("overflow", QueueMode.Serial, 1, QueueOverflowPolicy.THROW).use { queue ->
            queue.enqueueCallback(taskId = "running") { }
            val refused = queue.enqueueCallback(taskId = "refused") { }
            // The refusal comes through the returned handle, not as an exception from
            // enqueueCallback.
            withTimeout(5000) { assertTrue(expectFailure(refused) is QueueOverflowException) }
            // A refused task can no longer be cancelled or dequeued, so both calls return false.
            assertFalse(refused.cancel())
            assertFalse(refused.dequeue())
        }
    }
}
