/*
 * Checks when a transition counts as valid. A LottieTransition is valid only once JSON is
 * registered in the shared LottieTransitionJsonCacheUtil under its id. One with the 360 flag also
 * needs an entry under the file name its last argument points to. The ids are names used only by
 * this test.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.transition

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieTransitionJsonCacheUtil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TransitionMetaDataTest {

    @Test
    fun aLottieTransitionIsValidOnlyOnceItsJsonIsRegistered() {
        // The fourth argument false marks a flat transition, and the last argument is empty.
        val flat = LottieTransition("transition-test-1", 1.0, null, false, "", "")
        // The fourth argument true marks a 360 transition. The file name in its last path, without
        // .json, is the second cache key it needs.
        val pano = LottieTransition("transition-test-2", 1.0, null, true, "", "/x/transition-test-3.json")
        assertFalse(flat.isValid())
        LottieTransitionJsonCacheUtil.addTransitionJsonCache("transition-test-1") { "{}" }
        assertTrue(flat.isValid())
        // The pano's own id is registered here, but the named file is not yet.
        LottieTransitionJsonCacheUtil.addTransitionJsonCache("transition-test-2") { "{}" }
        // A 360 transition also needs the JSON its vr360 sign names.
        assertFalse(pano.isValid())
        LottieTransitionJsonCacheUtil.addTransitionJsonCache("transition-test-3") { "[]" }
        assertTrue(pano.isValid())
        // INVALID counts as none and is never valid.
        assertTrue(ITransitionMetaData.INVALID.isNone())
        assertFalse(ITransitionMetaData.INVALID.isValid())
        // A MeiSheTransition with null options is valid without any cache entry.
        assertTrue(MeiSheTransition("m", 1.0, null, null, null).isValid())
    }
}
