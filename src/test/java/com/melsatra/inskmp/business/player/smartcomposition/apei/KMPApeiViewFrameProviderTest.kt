/*
 * Checks how analysed view frames turn into the cards of a provider's tab. The tab helper first
 * passes the analysis result through reshapeForDisplay with a tiny-planet constraint and an
 * external-lens constraint. It then builds a provider named "Frames" from the reshaped groups and
 * loads its tab with runBlocking. One test feeds a successful result with a landscape group and a
 * focus group. The other feeds EmptyFallback and expects only built-in cards.
 */
package com.melsatra.inskmp.business.player.smartcomposition.apei

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiFrameGroup
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPViewFrameType
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class KMPApeiViewFrameProviderTest {

    private val tinyPlanet = Constraint(name = "TinyPlanet", defaultFov = 150f, defaultDistance = 1.2f)
    private val external = Constraint(name = "Wide", defaultFov = 90f, defaultDistance = 0f)

    /**
     * Both transforms are default and the second score is 0.0. Only the id, type, aspect and first
     * score vary between frames.
     */
    private fun frame(id: String, type: KMPViewFrameType, aspect: ViewAspect, score: Double) =
        KMPApeiViewFrame(id, type, Transform(), Transform(), score, 0.0, aspect)

    /**
     * loadTab's result is forced non-null with !!, so a provider that gives no tab fails here,
     * before any assertion.
     */
    private fun tab(result: ApeiViewFrameAnalyzeResult) = runBlocking {
        KMPApeiViewFrameProvider("Frames", KMPApeiViewFrameProvider.reshapeForDisplay(result, tinyPlanet, external).frameGroups)
            .loadTab()!!
    }

    @Test
    fun analyzedFramesBecomeCardsInDisplayOrder() {
        val result = ApeiViewFrameAnalyzeResult.Success(
            listOf(
                KMPApeiFrameGroup(KMPViewFrameType.LANDSCAPE, listOf(frame("l43", KMPViewFrameType.LANDSCAPE, ViewAspect.ASPECT_4_3, 0.9))),
                KMPApeiFrameGroup(
                    KMPViewFrameType.FOCUS,
                    listOf(
                        frame("f11", KMPViewFrameType.FOCUS, ViewAspect.ASPECT_1_1, 0.9),
                        frame("f916", KMPViewFrameType.FOCUS, ViewAspect.ASPECT_9_16, 0.4),
                    )
                ),
            )
        )
        val tab = tab(result)
        // The tab id is expected to be the provider's TAB_ID constant, not the "Frames" name given
        // to the constructor.
        assertEquals(KMPApeiViewFrameProvider.TAB_ID, tab.id)
        // The 4:3-only landscape group is dropped; no asteroid came back, so a 1x1 one is added.
        assertEquals(listOf("f916", "builtin_asteroid_1x1"), tab.items.map { it.id })
        // f11 is left out even though it scored 0.9, while f916 at 0.4 stays. So which analysed
        // frames become cards does not follow the score alone.
        assertEquals(listOf("focus", "builtin_asteroid"), tab.items.map { it.titleKind })
    }

    @Test
    fun failedAnalysisFallsBackToExternalLensAndAsteroidCards() {
        // With EmptyFallback the expected cards are all built-in: a 9x16 default external-lens
        // frame, then the 1x1 asteroid.
        val tab = tab(ApeiViewFrameAnalyzeResult.EmptyFallback)
        assertEquals(listOf("builtin_default_external_9x16", "builtin_asteroid_1x1"), tab.items.map { it.id })
        // The card order puts the external-lens card before the asteroid card.
        assertEquals(listOf("external_lens", "builtin_asteroid"), tab.items.map { it.titleKind })
    }
}
