/*
 * Tests the permit that guards a shared resource: register blocks until the resource is acquired
 * and returns a code, and unregister releases it. BlockingPermit holds its acquire open on a
 * latch, so threads can be lined up waiting before the outcome is chosen. The manager cases check
 * how permits sized through the builder share a budget, queue, and wake when one is released.
 */
package com.melsatra.insta360.basemedia.ui.player.permit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcePermitTest {

    /** Acquiring blocks until {@link #acquired} is counted down, then gives {@code result}. */
    private static class BlockingPermit extends ResourcePermit {
        /**
         * Counting it down lets the pending registerActually return.
         */
        final CountDownLatch acquired = new CountDownLatch(1);
        /**
         * Counts the release calls, so a double release would show as 2.
         */
        final AtomicInteger released = new AtomicInteger();
        private final int mResult;

        BlockingPermit(int result) {
            mResult = result;
        }

        @Override
        protected int registerActually() {
            try {
                acquired.await();
            } catch (InterruptedException e) {
                // An interrupted wait reports -1, which is distinct from the results these tests
                // pass in.
                return -1;
            }
            return mResult;
        }

        @Override
        protected void unregisterActually() {
            released.incrementAndGet();
        }
    }

    /**
     * Polls every 5 ms until the new thread parks in a wait, so the next step runs only once it is
     * blocked inside register. The loop has no time limit.
     */
    private static Thread startAndAwaitWaiting(Runnable runnable) throws InterruptedException {
        Thread thread = new Thread(runnable);
        thread.start();
        while (thread.getState() != Thread.State.WAITING && thread.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5);
        }
        return thread;
    }

    @Test
    public void aCallerWaitingOnAFailedAcquireGetsItsFailureCode() throws Exception {
        BlockingPermit permit = new BlockingPermit(-5);
        int[] results = new int[2];
        // The first caller blocks on the latch inside registerActually. The second caller then
        // waits on that same acquire instead of starting its own.
        Thread first = startAndAwaitWaiting(() -> results[0] = permit.register(1, "first"));
        Thread second = startAndAwaitWaiting(() -> results[1] = permit.register(2, "second"));

        permit.acquired.countDown();
        first.join();
        second.join();

        // Both callers get the -5 returned by the single acquire.
        assertArrayEquals(new int[] {-5, -5}, results);
    }

    @Test
    public void leavingWhileTheResourceIsAcquiredReleasesItOnce() throws Exception {
        BlockingPermit permit = new BlockingPermit(0);
        Thread first = startAndAwaitWaiting(() -> permit.register(1, "first"));

        // Unregister arrives while the acquire is still blocked. After the acquire completes, the
        // resource must be released exactly once.
        permit.unregister(1);
        permit.acquired.countDown();
        first.join();

        assertEquals(1, permit.released.get());
    }

    @Test
    public void aReleaseLetsInEveryQueuedPermitThatFits() throws Exception {
        ResourcePermitManager manager = new ResourcePermitManager();
        ResourcePermit big = manager.getPermitBuilder(4).build();
        // 0 is the success code. The size-4 permit is admitted at once and keeps its share, so the
        // two size-1 permits below have to queue.
        assertEquals(0, big.register(1, "big"));
        ResourcePermit first = manager.getPermitBuilder(1).build();
        ResourcePermit second = manager.getPermitBuilder(1).setFailAfterWaitTime(3000L).build();
        int[] results = new int[2];
        Thread firstThread = startAndAwaitWaiting(() -> results[0] = first.register(2, "first"));
        Thread secondThread = startAndAwaitWaiting(() -> results[1] = second.register(3, "second"));

        // Releasing the size-4 permit must wake both queued permits, not just the first.
        big.unregister(1);
        firstThread.join();
        secondThread.join();

        // Without a wake-up the second one times out, -20001.
        assertArrayEquals(new int[] {0, 0}, results);
    }

    @Test
    public void aPermitLargerThanTheBudgetIsAdmittedWhenNothingElseIsHeld() throws Exception {
        ResourcePermitManager manager = new ResourcePermitManager();
        int[] result = {-1};
        // The result starts at -1, so a register that never returns leaves it there. The daemon
        // thread and the 3 s join stop a hang from blocking the run.
        Thread thread = new Thread(() -> result[0] = manager.getPermitBuilder(5).build().register(1, "huge"));
        thread.setDaemon(true);
        thread.start();
        thread.join(3000);

        assertEquals(0, result[0]);
    }
}
