/*
 * Checks two analytics helpers. The first builds the map reported for an analysed frame group,
 * with keys made from each frame's aspect. The others turn analysis error codes into a status and
 * a string code, and a duration into seconds.
 */
package com.melsatra.inskmp.business.player.telemetry

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiFrameGroup
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPViewFrameType
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import org.junit.Assert.assertEquals
import org.junit.Test

class KMPPictureAnalyticsParamBuilderTest {

    /**
     * The id and type are fixed. Score and viewScore are the values the report map reads.
     */
    private fun frame(aspect: ViewAspect, score: Double, viewScore: Double) =
        KMPApeiViewFrame("f", KMPViewFrameType.FOCUS, Transform(), Transform(), score, viewScore, aspect)

    @Test
    fun groupReportKeysScoresByAspectAndRoundsThem() {
        val group = KMPApeiFrameGroup(
            KMPViewFrameType.FOCUS,
            listOf(frame(ViewAspect.ASPECT_9_16, 0.8765, 71.6), frame(ViewAspect.ASPECT_1_1, 0.5, 40.2))
        )
        // Each frame adds two keys prefixed by its aspect. The _s key holds the score rounded to
        // two decimals (0.8765 → 0.88), and the _vs key holds the view score rounded to a whole
        // number (71.6 → 72, 40.2 → 40). label reads "focus" for the FOCUS group.
        assertEquals(
            mapOf("label" to "focus", "9_16_s" to 0.88, "9_16_vs" to 72, "1_1_s" to 0.5, "1_1_vs" to 40),
            KMPPictureAnalyticsParamBuilder.buildApeiGroupReportMap(group)
        )
    }

    @Test
    fun analyzeCodesMapToSuccessCancelOrFail() {
        // 0 is expected as Success and -30001 as Cancel. Another code, 7 here, is expected as
        // Fail.
        assertEquals(KMPPictureAnalyzeStatus.Success, KMPPictureAnalyticsParamBuilder.mapAnalyzeErrorCode(0))
        assertEquals(KMPPictureAnalyzeStatus.Cancel, KMPPictureAnalyticsParamBuilder.mapAnalyzeErrorCode(-30001))
        assertEquals(KMPPictureAnalyzeStatus.Fail, KMPPictureAnalyticsParamBuilder.mapAnalyzeErrorCode(7))
        // The cancel code's string form is "-1", not the code's own digits.
        assertEquals("-1", KMPPictureAnalyticsParamBuilder.mapAnalyzeErrorCodeToString(-30001))
        // The input is divided by 1000 and rounded to two decimals: 12346 → 12.346 → 12.35.
        assertEquals(12.35f, KMPPictureAnalyticsParamBuilder.formatDurationSeconds(12346), 0f)
    }
}
