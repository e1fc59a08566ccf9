/*
 * Turns picture-analysis results into telemetry values by mapping numeric error codes to a status
 * or report string, tab ids to tab enums, and frames or frame groups to maps of a label plus
 * per-aspect scores. Scores are rounded to two decimals, and the formatting helpers reapply that
 * rounding to any key ending in "_s".
 */
package com.melsatra.inskmp.business.player.telemetry

import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiFrameGroup
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPViewFrameType
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import kotlin.math.roundToInt

object KMPPictureAnalyticsParamBuilder {

    /**
     * Only 0 and -30001 are special; every other code, positive or negative, counts as a failure.
     */
    fun mapAnalyzeErrorCode(code: Int): KMPPictureAnalyzeStatus = when (code) {
        0 -> KMPPictureAnalyzeStatus.Success
        -30001 -> KMPPictureAnalyzeStatus.Cancel
        else -> KMPPictureAnalyzeStatus.Fail
    }

    /**
     * The cancel code is reported as "-1" instead of its own value; any other code, e.g. -5,
     * becomes its plain text "-5".
     */
    fun mapAnalyzeErrorCodeToString(code: Int): String = when (code) {
        0 -> "0"
        -30001 -> "-1"
        else -> code.toString()
    }

    /**
     * Exact, case-sensitive match on the tab id; any unknown id yields null.
     */
    fun toEditTab(tabId: String): KMPPictureEditTab? = when (tabId) {
        "beauty" -> KMPPictureEditTab.Beauty
        "screenshot" -> KMPPictureEditTab.Screenshot
        "crop" -> KMPPictureEditTab.Crop
        "pureshot" -> KMPPictureEditTab.PureShot
        "plate_blur" -> KMPPictureEditTab.LicenseBlur
        else -> null
    }

    fun toColorTab(tabId: String): KMPPictureColorTab? = when (tabId) {
        "filter" -> KMPPictureColorTab.Filter
        "ltm" -> KMPPictureColorTab.Ltm
        "tune" -> KMPPictureColorTab.Adjust
        "underwater3" -> KMPPictureColorTab.Underwater
        "color_plus" -> KMPPictureColorTab.ColorPlus
        else -> null
    }

    /**
     * Scales by 100, rounds to the nearest Int with ties going up, and divides back, so 0.876
     * becomes 87.6, then 88, then 0.88; NaN throws.
     */
    internal fun roundReportScore(score: Double): Double {
        return (score * 100).roundToInt() / 100.0
    }

    internal fun Float.roundReportFloat(): Float {
        return (this * 100).roundToInt() / 100.0f
    }

    /**
     * Returns a Float, so the two-decimal result carries Float precision.
     */
    internal fun Double.roundReportFloat(): Float {
        return (this * 100).roundToInt() / 100.0f
    }

    internal fun formatApeiReportList(list: List<Map<String, Any?>>): List<Map<String, Any?>> {
        return list.map { formatApeiReportMap(it) }
    }

    /**
     * Applies the "_s" rounding only to top-level entries; nested maps and lists pass through
     * without recursion.
     */
    internal fun formatApeiReportMap(map: Map<String, Any?>): Map<String, Any?> {
        return map.mapValues { (key, value) ->
            formatApeiReportEntry(key, value)
        }
    }

    internal fun formatApeiReportValue(value: Any?): Any? {
        return when (value) {
            is Map<*, *> -> formatApeiReportMapSafely(value)
            is List<*> -> value.map { formatApeiReportValue(it) }
            else -> value
        }
    }

    private fun formatApeiReportMapSafely(map: Map<*, *>): Map<String, Any?> {
        // Entries whose key is not a String are dropped, and each value is formatted recursively
        // before its key decides rounding.
        return map.mapNotNull { (key, value) ->
            val stringKey = key as? String ?: return@mapNotNull null
            stringKey to formatApeiReportEntry(stringKey, formatApeiReportValue(value))
        }.toMap()
    }

    private fun formatApeiReportEntry(key: String, value: Any?): Any? {
        // View-score keys end in "_vs", not "_s", so only score keys are rounded here and view
        // scores stay as they are.
        if (!key.endsWith("_s")) return value
        // Non-numeric values under a score key are left unchanged; any Number comes back as a
        // rounded Double.
        val number = value as? Number ?: return value
        return roundReportScore(number.toDouble())
    }

    fun buildApeiGroupReportMap(group: KMPApeiFrameGroup): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>("label" to toApeiLabel(group.viewFrameType).value)
        // Frames sharing a view aspect write the same two keys, so the last such frame wins.
        group.frames.forEach { frame ->
            val (scoreKey, viewScoreKey) = toReportScoreKeys(frame.viewAspect)
            map[scoreKey] = roundReportScore(frame.score)
            map[viewScoreKey] = frame.viewScore.roundToInt()
        }
        return map
    }

    fun buildApeiFrameReportMap(frame: KMPApeiViewFrame): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>("label" to toApeiLabel(frame.viewFrameType).value)
        val (scoreKey, viewScoreKey) = toReportScoreKeys(frame.viewAspect)
        map[scoreKey] = roundReportScore(frame.score)
        map[viewScoreKey] = frame.viewScore.roundToInt()
        return map
    }

    fun formatDurationSeconds(durationMs: Long): Float {
        // Converts to seconds with two decimals: 1234 ms gives 1.234, then 123.4, rounded to 123,
        // so 1.23.
        return ((durationMs / 1000.0) * 100).roundToInt() / 100.0f
    }

    fun frameToApeiLabel(frame: KMPApeiViewFrame): KMPPictureApeiLabel {
        return toApeiLabel(frame.viewFrameType)
    }

    private fun toApeiLabel(viewFrameType: KMPViewFrameType): KMPPictureApeiLabel = when (viewFrameType) {
        KMPViewFrameType.FOCUS -> KMPPictureApeiLabel.Focus
        KMPViewFrameType.LANDSCAPE -> KMPPictureApeiLabel.Landscape
        KMPViewFrameType.ASTEROID -> KMPPictureApeiLabel.Asteroid
    }

    private fun toReportScoreKeys(viewAspect: ViewAspect): Pair<String, String> = when (viewAspect) {
        ViewAspect.ASPECT_16_9 -> "16_9_s" to "16_9_vs"
        ViewAspect.ASPECT_9_16 -> "9_16_s" to "9_16_vs"
        ViewAspect.ASPECT_1_1 -> "1_1_s" to "1_1_vs"
        ViewAspect.ASPECT_235_100 -> "2_35_1_s" to "2_35_1_vs"
        ViewAspect.ASPECT_3_4 -> "3_4_s" to "3_4_vs"
        ViewAspect.ASPECT_4_3 -> "4_3_s" to "4_3_vs"
        ViewAspect.ASPECT_4_5 -> "4_5_s" to "4_5_vs"
        ViewAspect.ASPECT_UNKNOWN -> "unknown_s" to "unknown_vs"
    }
}
