package com.melsatra.insta360.basemedia.util;

import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * CountDownLatch whose waits continue through interrupts instead of throwing InterruptedException.
 */
public class IgnoreInterruptCountDownLatch extends CountDownLatch {

    private static final MediaLogger sLogger = MediaLogger.getLogger(IgnoreInterruptCountDownLatch.class);

    /**
     * Constructs a {@code CountDownLatch} initialized with the given count.
     *
     * @param count the number of times {@link #countDown} must be invoked
     *              before threads can pass through {@link #await}
     * @throws IllegalArgumentException if {@code count} is negative
     */
    public IgnoreInterruptCountDownLatch(int count) {
        super(count);
    }

    /**
     * Each interrupt re-enters await until the count reaches zero. The thread's interrupted status
     * is left cleared when this returns.
     */
    public void awaitCountDownLatchIgnoreInterrupt() {
        try {
            await();
        } catch (InterruptedException e) {
            sLogger.w("awaitCountDownLatchIgnoreInterrupt(), interrupted, call await again");
            e.printStackTrace();
            awaitCountDownLatchIgnoreInterrupt();
        }
    }

    public void awaitCountDownLatchIgnoreInterrupt(long timeout) {
        long startTime = System.currentTimeMillis();
        try {
            await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            sLogger.w("awaitCountDownLatchIgnoreInterrupt(), interrupted, call await again");
            e.printStackTrace();
            // Example: with a 1000 ms timeout and an interrupt after 300 ms, it waits again for
            // 700 ms. It returns without reporting whether the count reached zero.
            long remainingTime = timeout - (System.currentTimeMillis() - startTime);
            if (remainingTime > 0) {
                awaitCountDownLatchIgnoreInterrupt(remainingTime);
            }
        }
    }

}
