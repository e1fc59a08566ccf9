/*
 * Before each test, the Main dispatcher is swapped for an UnconfinedTestDispatcher and reset
 * afterwards. Coroutines that KMPInterpolator starts on Main then run at once on the test thread.
 * The first test shows that a duration shorter than one frame sends only the end value. The second
 * shows that an animation started from onComplete replaces the finished one, and stop cancels only
 * the new one.
 */
package com.melsatra.inskmp.editsdk.utils

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** An animation, as the crop editor runs one, is driven frame by frame on the main dispatcher. */
@OptIn(ExperimentalCoroutinesApi::class)
class KMPInterpolatorTest {

    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun anAnimationShorterThanAFrameJumpsToTheEnd() {
        val updates = mutableListOf<Float>()
        // A 1 ms duration is shorter than one frame, so the only update is the final value, 1f.
        KMPInterpolator().startAnimation(duration = 1.milliseconds, onUpdate = { updates += it })
        assertEquals(listOf(1f), updates)
    }

    @Test
    fun anAnimationStartedOnCompletionIsTheOneStopCancels() {
        val interpolator = KMPInterpolator()
        val cancelled = mutableListOf<String>()
        // The zero-length animation completes at once, and its onComplete starts a 1 s animation.
        interpolator.startAnimation(
            duration = 0.milliseconds,
            onUpdate = {},
            onComplete = { interpolator.startAnimation(1.seconds, onUpdate = {}, onCancel = { cancelled += "second" }) },
            onCancel = { cancelled += "first" },
        )
        // The stop reaches only the 1 s animation, which is still running.
        interpolator.stop()
        // The first animation had already completed, so its onCancel never runs.
        assertEquals(listOf("second"), cancelled)
    }
}
