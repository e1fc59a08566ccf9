/*
 * Round-trips custom and new pano cut scenes through InstaCutSceneStruct and compares them with
 * the originals. It rebuilds local cut scenes by copy and by type id, and checks that
 * LottieTransitionJsonCacheUtil keeps only the first valid JSON for each key and resolves file
 * paths to keys.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.cutscene

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Cut scenes as a project stores them: saved through InstaCutSceneStruct and read back. */
class CutSceneTest {

    @Test
    fun customAndNewPanoCutScenesSurviveTheStructRoundTrip() {
        // The leading true marks the scene as 360; the struct keeps this as isPanoTransition, and
        // the round trip turns it into CUSTOM_VR360_TRANSITION.
        val custom = CustomLottieCutScene(true, "u1", 3, "fade", "/t/fade.v2.json", "/t/fade360.json").apply { duration = 800 }
        val struct = InstaCutSceneStruct.createByCustomLottieCutScene(custom)
        assertTrue(struct.isPanoTransition)
        val back = struct.toCustomLottieCutScene()
        assertEquals(custom, back)
        assertEquals(LottieCutScene.Type.CUSTOM_VR360_TRANSITION, back.type)

        val pano = NewPanoCutScene("u2", 4, "spin", "/t/a.json", "/t/b.json", 0.5, 300,
            INewPanoCutScene.MotionBlurParams(0.7f, 0.2f), 900)
        val panoBack = InstaCutSceneStruct.createByNewPanoCutScene(pano).toNewPanoCutScene()
        assertEquals(pano, panoBack)
        assertEquals(900, panoBack.duration)
        // Blur params are kept only when one of them is positive.
        val noBlur = pano.copy(motionBlurParams = INewPanoCutScene.MotionBlurParams(0f, 0f))
        assertNull(InstaCutSceneStruct.createByNewPanoCutScene(noBlur).toNewPanoCutScene().getMotionBlurParams())
    }

    @Test
    fun localCutScenesAreRebuiltFromTheirTypeId() {
        val scene = LocalLottieCutScene(LottieCutScene.Type.BLUR_MOVE, 500)
        // copy() returns the base type, so it is cast back to read the type and duration.
        val copy = scene.copy() as LocalLottieCutScene
        assertEquals(LottieCutScene.Type.BLUR_MOVE, copy.type)
        assertEquals(500, copy.duration)
        // A custom transition id does not rebuild a custom scene here; it comes back as NONE.
        assertEquals(LottieCutScene.Type.NONE,
            LocalLottieCutScene.createLottieCutSceneByTypeId(LottieCutScene.Type.CUSTOM_NORMAL_TRANSITION.id).type)
        assertTrue(LocalLottieCutScene(LottieCutScene.Type.NONE).isNone)
        assertFalse(scene.isNone)
        assertTrue(LocalLottieCutScene(LottieCutScene.Type.VR360_PANO_SLIDE_TOP).isPano)
    }

    @Test
    fun transitionJsonIsCachedOnceAndOnlyWhenValid() {
        // The cache outlives each call, so the keys carry a cutscene-test prefix; the second add
        // on the same key is ignored and the first JSON stays.
        LottieTransitionJsonCacheUtil.addTransitionJsonCache("cutscene-test-a") { "{\"v\":1}" }
        LottieTransitionJsonCacheUtil.addTransitionJsonCache("cutscene-test-a") { "{\"v\":2}" }
        assertEquals("{\"v\":1}", LottieTransitionJsonCacheUtil.getJson("cutscene-test-a"))
        // Text that is not JSON is not cached, and getJson on a missing key returns an empty
        // string.
        LottieTransitionJsonCacheUtil.addTransitionJsonCache("cutscene-test-b") { "not json" }
        assertFalse(LottieTransitionJsonCacheUtil.hasCache("cutscene-test-b"))
        assertEquals("", LottieTransitionJsonCacheUtil.getJson("cutscene-test-b"))
        // A path is looked up by its file name up to the first dot.
        assertEquals("{\"v\":1}", LottieTransitionJsonCacheUtil.getJsonBy("/x/cutscene-test-a.v2.json"))
        // The uuid and the path's file name both equal the cached key, so json and transitionJson
        // both resolve to the entry added above.
        val custom = CustomLottieCutScene(false, "cutscene-test-a", 0, null, "/x/cutscene-test-a.json", "")
        assertEquals("{\"v\":1}", custom.json)
        assertEquals("{\"v\":1}", custom.transitionJson)
    }
}
