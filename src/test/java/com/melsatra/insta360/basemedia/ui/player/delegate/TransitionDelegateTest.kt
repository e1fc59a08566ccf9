/*
 * Checks how TransitionDelegate samples a Lottie transition. getLottieUpdateInfo turns a time and
 * the transition's start into a progress from 0 to 1. It then reads both layers' opacity,
 * position, scale and rotation at that point. The test also checks getTransitionDuration, which
 * doubles for a VR360 transition.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieTransitionJsonCacheUtil
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.LottieTransition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransitionDelegateTest {

    // A 30-frame cross-fade: the outgoing layer fades 100 -> 0 while the incoming one fades in.
    private val crossFade = """{"ip":0,"op":30,"w":100,"h":100,"layers":[
        {"ks":{"o":{"a":1,"k":[{"t":0,"s":[100]},{"t":30,"s":[0]}]},"p":{"a":0,"k":[75,50,0]},"s":{"a":0,"k":[200,100,100]},"r":{"a":0,"k":90}}},
        {"ks":{"o":{"a":1,"k":[{"t":0,"s":[0]},{"t":30,"s":[100]}]}}}]}"""

    @Test
    fun aLottieTransitionIsSampledAtItsProgressAndVr360AddsItsCameraLeadInAndOut() {
        // Supplies the JSON that the transition loads, keyed by the name in its path.
        LottieTransitionJsonCacheUtil.addTransitionJsonCache("crossfade") { crossFade }
        val transition = LottieTransition("t1", 1000.0, null, false, "transitions/crossfade.json", "", null)
        val delegate = TransitionDelegate()
        delegate.setTransition(transition)
        delegate.prepareData(null, null, 0)

        // 10500 against a start of 10000 is 500 of 1000 ms, a progress of 0.5, which is frame 15
        // of 30. There the two fades meet at 0.5, x 75 in a 100-wide comp reads as 0.25, scale 200
        // as 2, and 90 degrees as pi/2 radians.
        val half = delegate.getLottieUpdateInfo(10_500.0, 10_000.0)!!
        assertEquals(0.5f, half.progress, 1e-6f)
        assertEquals(0.5f, half.transform.opacity1, 1e-6f)
        assertEquals(0.5f, half.transform.opacity2, 1e-6f)
        assertEquals(0.25f, half.transform.x1, 1e-6f)
        assertEquals(2f, half.transform.scaleX1, 1e-6f)
        assertEquals(Math.PI.toFloat() / 2, half.transform.rotation1, 1e-6f)
        assertNull(half.effect)

        // Past the end the progress holds at 1, and a full opacity is kept just under 1.
        val end = delegate.getLottieUpdateInfo(11_200.0, 10_000.0)!!
        assertEquals(1f, end.progress, 0f)
        assertEquals(0f, end.transform.opacity1, 1e-6f)
        assertEquals(0.9999f, end.transform.opacity2, 0f)

        // The duration is 1000 ms as given, and 2000 ms once isVr360Transition is set.
        assertEquals(1000L, TransitionDelegate.getTransitionDuration(transition))
        assertEquals(2000L, TransitionDelegate.getTransitionDuration(transition.copy(isVr360Transition = true)))
    }
}
