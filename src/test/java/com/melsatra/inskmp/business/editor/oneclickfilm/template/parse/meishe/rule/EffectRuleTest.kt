/*
 * Checks where the cycle and backwards rules put a Meishe filter on a film of 4 s and 5 s clips.
 * Each rule turns one effect rule into a list of placed effects, whose media ranges are compared.
 * The cycle rule repeats the effect from the intro's end and cuts the last copy at the outro. The
 * backwards rule measures from the film's end and drops an effect that would start before zero.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectRuleData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateResourceData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateResourceItemData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectRule
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheFilterEffect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Where a one-click film template places its Meishe effects on the film's timeline. */
class EffectRuleTest {

    private val pathInfo = TemplatePathInfo("Android", "/", "res/", "font/", "cache/")

    /**
     * Builds a videoFilter with one item. Start and duration are nullable, but every call here
     * passes both.
     */
    private fun filterRule(start: Double?, duration: Double?) = TemplateEffectRuleData(
        startTimeInMS = start,
        durationMS = duration,
        effects = listOf(TemplateResourceData(items = listOf(TemplateResourceItemData(fxFileName = "a.videofx", packageId = "p1")), type = "videoFilter"))
    )

    /**
     * Casts each placed effect to MeisheFilterEffect to read its media start and end.
     */
    private fun ranges(rules: List<MeisheEffectRule>) =
        rules.map { (it.effect as MeisheFilterEffect).let { f -> f.startMediaTime to f.endMediaTime } }

    @Test
    fun aCycleRuleRepeatsTheEffectBetweenIntroAndOutro() {
        // Clips of 4 s and 5 s with a 1 s intro and outro: the film lasts 9001 ms.
        val rules = CycleRule(listOf(4000.0, 5000.0), 1L, 1000.0, 1000.0).parseEffectRule(filterRule(0.0, 3000.0), pathInfo)
        // From the intro's end at 1000, the 3000 ms effect repeats at 1000–4000 and 4000–7000. The
        // last copy is cut at 8001, where the outro begins (9001 − 1000).
        assertEquals(listOf(1000.0 to 4000.0, 4000.0 to 7000.0, 7000.0 to 8001.0), ranges(rules))
        assertEquals("res/p1/a.videofx", rules.first().effect.resourcePath)
        assertTrue(rules.all { it.rule == RuleEnum.RULE_CYCLE })
    }

    @Test
    fun aBackwardsRuleCountsFromTheEndAndDropsAnEffectThatWouldStartBeforeZero() {
        val clips = listOf(4000.0, 5000.0)
        // Measured back from the 9000 ms end: 9000 − 2000 = 7000 is the end, and 7000 − 1000 =
        // 6000 is the start.
        assertEquals(listOf(6000.0 to 7000.0), ranges(BackwardsRule(clips, 1L).parseEffectRule(filterRule(2000.0, 1000.0), pathInfo)))
        // 9000 − 8500 − 1000 = −500 would start before zero, so no effect is returned.
        assertTrue(BackwardsRule(clips, 1L).parseEffectRule(filterRule(8500.0, 1000.0), pathInfo).isEmpty())
    }
}
