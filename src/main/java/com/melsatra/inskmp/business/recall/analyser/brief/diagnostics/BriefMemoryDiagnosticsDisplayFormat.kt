/*
 * Turns raw diagnostic values (integer media codes, status strings, millisecond durations and
 * progress fractions) into short display text for a diagnostics view. Enum-like integers go
 * through the private label helper, so even an unrecognised code keeps its raw number next to a
 * fallback name. The media kind summary combines the media type, category and scene codes through
 * BriefMediaKindRules and appends a fragment per rule that matches. The string formatters map
 * known codes to display text and return any other value unchanged. The object keeps no state, so
 * its calls can come in any order.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.diagnostics

import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefMediaKindRules
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo

/**
 * 诊断信息的显示格式化。
 *
 * 说明：
 * - 原始数字统一显示为「中文(英文代号,数字)」。
 */
object BriefMemoryDiagnosticsDisplayFormat {

    /**
     * Codes 0 to 6 have named labels, and any other code gets the fallback label with its own
     * number, e.g. 9 gives "未知画幅(UNKNOWN,9)".
     */
    fun formatFileCategory(value: Int): String {
        val (zh, en) = when (value) {
            0 -> "未知画幅" to "UNKNOW"
            1 -> "平面" to "PLANE"
            2 -> "双鱼眼全景" to "DOUBLE_FISH_EYE_PANO"
            3 -> "鱼眼" to "FISH_EYE"
            4 -> "广角" to "WIDE_ANGLE"
            5 -> "双半鱼眼全景" to "DOUBLE_HALF_FISH_EYE_PANO"
            6 -> "等距全景" to "EQUIRECTANGULAR_PANO"
            else -> "未知画幅" to "UNKNOWN"
        }
        return label(zh, en, value)
    }

    /**
     * Codes 0 to 24 and 65535 are named; a gap such as 30 yields "未知子类型(UNKNOWN,30)".
     */
    fun formatSubMediaType(value: Int): String {
        val (zh, en) = when (value) {
            0 -> "普通视频" to "VIDEO_NORMAL"
            1 -> "子弹时间" to "VIDEO_BULLETTIME"
            2 -> "延时摄影" to "VIDEO_TIMELAPSE"
            3 -> "普通照片" to "PHOTO_NORMAL"
            4 -> "HDR照片" to "PHOTO_HDR"
            5 -> "间隔拍照" to "PHOTO_INTERVALSHOOTING"
            6 -> "HDR视频" to "VIDEO_HDR"
            7 -> "连拍" to "PHOTO_BURST"
            8 -> "静止延时" to "VIDEO_STATIC_TIMELAPSE"
            9 -> "移动延时" to "VIDEO_TIMESHIFT"
            10 -> "夜景AEB" to "PHOTO_AEB_NIGHT_MODE"
            11 -> "超级录像" to "VIDEO_SUPER_NORMAL"
            12 -> "循环录像" to "VIDEO_LOOPRECORDING"
            13 -> "星空照片" to "PHOTO_STARLAPSE"
            14 -> "全景照片模式" to "PHOTO_PANO_MODE"
            15 -> "FPV模式" to "VIDEO_FPV"
            16 -> "电影模式" to "VIDEO_MOVIE"
            17 -> "慢动作" to "VIDEO_SLOWMOTION"
            18 -> "自拍模式" to "VIDEO_SELFIE"
            19 -> "PureShot+" to "PHOTO_PURESHOTPLUS"
            20 -> "纯净录像" to "VIDEO_PURE"
            21 -> "星空延时" to "VIDEO_STARLAPSE"
            22 -> "星轨照片" to "PHOTO_STARTRAIL"
            23 -> "行车记录" to "VIDEO_DASH_CAM"
            24 -> "虚拟云台" to "VIDEO_VIR_PTZ"
            65535 -> "未定义" to "UNDEFINED"
            else -> "未知子类型" to "UNKNOWN"
        }
        return label(zh, en, value)
    }

    /**
     * Only the two constants from AssetConstants are recognised; every other value is labelled
     * unknown.
     */
    fun formatFileSceneInfoType(value: Int): String {
        val (zh, en) = when (value) {
            AssetConstants.FileSceneInfoType.NORMAL.value -> "普通" to "NORMAL"
            AssetConstants.FileSceneInfoType.LIVE_PHOTO.value -> "实况LivePhoto" to "LIVE_PHOTO"
            else -> "未知场景" to "UNKNOWN"
        }
        return label(zh, en, value)
    }

    /** 媒体语义摘要，以「/」分隔。 */
    fun formatMediaKindSummary(
        subMediaType: Int,
        fileCategory: Int,
        fileSceneInfoType: Int = 0,
    ): String {
        // Parts are appended in a fixed order: the broad kind first, then at most one shape
        // fragment, then the live marker last.
        val parts = mutableListOf<String>()
        when {
            BriefMediaKindRules.isVideo(subMediaType) -> parts.add("视频")
            BriefMediaKindRules.isPhoto(subMediaType) -> parts.add("照片")
            else -> parts.add("非视频非照片")
        }
        when {
            // The first matching branch wins, so a panorama photo never also gets the panorama
            // video or flat photo text, and code 9 in a panorama category is only reached when
            // neither panorama rule matched.
            BriefMediaKindRules.isPanoramaPhoto(subMediaType, fileCategory) -> parts.add("全景图(不准入)")
            BriefMediaKindRules.isPanoramaForProgress(subMediaType, fileCategory) -> parts.add("全景视频")
            subMediaType == 9 && AssetInfo.FileCategory.PANORAMA_CATEGORIES.contains(fileCategory) ->
                parts.add("移动延时(平面处理)")
            BriefMediaKindRules.isPhoto(subMediaType) -> parts.add("平面照片")
        }
        if (BriefMediaKindRules.isLivePhoto(fileSceneInfoType)) {
            parts.add("实况")
        }
        return parts.joinToString("/")
    }

    /** 丢弃原因。 */
    fun formatDropReason(reason: String): String =
        when (reason) {
            "OPEN_WINDOW" -> "③今天/开放窗"
            "NO_IDLE_ANALYSIS" -> "①不需闲时分析"
            "NOT_ELIGIBLE" -> "②类型不准入"
            "-", "" -> "—"
            else -> reason
        }

    /** 表格用时长（入参为毫秒）。 */
    fun formatDurationMsForTable(ms: Long): String =
        when {
            // Seconds keep one truncated decimal and minutes drop the milliseconds: 1234 gives
            // "1.2s", 90500 gives "1m30s", and 120000 gives "2m".
            ms <= 0L -> "0s"
            ms < 1000L -> "${ms}ms"
            ms < 60_000L -> {
                val whole = ms / 1000L
                val tenth = (ms % 1000L) / 100L
                if (tenth == 0L) "${whole}s" else "$whole.${tenth}s"
            }
            else -> {
                val totalSec = ms / 1000L
                val m = totalSec / 60L
                val s = totalSec % 60L
                if (s == 0L) "${m}m" else "${m}m${s}s"
            }
        }

    /** 时长（入参为毫秒）。 */
    fun formatDurationMs(ms: Long): String =
        if (ms <= 0L) {
            "0"
        } else if (ms < 1000L) {
            "${ms}毫秒"
        } else {
            val wholeSec = ms / 1000L
            val remMs = ms % 1000L
            if (remMs == 0L) {
                "${wholeSec}秒"
            } else {
                // Padding keeps the leading zeros and trimming removes the trailing ones, so 1050
                // gives remMs 50, then "050", then "05", which shows as "1.05秒".
                val frac = remMs.toString().padStart(3, '0').trimEnd('0')
                "$wholeSec.${frac}秒"
            }
        }

    /**
     * Unknown outcome codes are returned unchanged, so new codes still show as raw text.
     */
    fun formatOutcome(outcome: String): String =
        when (outcome) {
            "UPDATE" -> "更新"
            "CREATE" -> "✓新建"
            "NOOP" -> "无变化"
            "SKIP_DELETED" -> "✗已删跳过"
            "REJECT_LOW_PROGRESS" -> "✗拒-进度低"
            "REJECT_LOW_VOLUME" -> "✗拒-素材少"
            "REJECT_DURATION_FILTER" -> "✗拒-选材空"
            else -> outcome
        }

    /**
     * Unknown phase codes are returned unchanged.
     */
    fun formatDurationFilterPhase(phase: String): String =
        when (phase) {
            "EMPTY" -> "无素材"
            "FILTERED" -> "已裁剪"
            "ALL_JUNK" -> "全部废片"
            "REJECT_EMPTY" -> "选材失败·空"
            "SINGLE_TRIM" -> "单条trim兜底"
            "WITHIN_CAP" -> "未超限·全保留"
            else -> phase
        }

    /**
     * Only a null or empty value is replaced with a dash, and every other decision, listed or not,
     * is returned as given.
     */
    fun formatDurationFilterDecision(decision: String?): String =
        when (decision) {
            null, "" -> "—"
            "保留✓", "剔除✗", "废片✗", "trim⚡" -> decision
            else -> decision
        }

    fun formatAlgoEntryCount(algoEntryCount: Int, segmentPathCount: Int): String =
        "算法条数${algoEntryCount}(algos)/分段${segmentPathCount}(segments)"

    fun formatNeedsIdleAnalysis(value: Boolean): String = if (value) "是✓" else "否✗"

    /**
     * Blank text and a lone "-" both show as a dash.
     */
    fun formatAlgoStatusSummary(summary: String): String =
        if (summary.isBlank() || summary == "-") "—" else summary

    /**
     * The percentage is truncated and then clamped: 0.456 gives 45%, and 1.5 gives 100%.
     */
    fun formatProgressPercent(progress: Float): String =
        "${(progress * 100f).toInt().coerceIn(0, 100)}%"

    /**
     * Produces the "中文(EN,raw)" form that each integer formatter returns.
     */
    private fun label(zh: String, en: String, raw: Int): String = "$zh($en,$raw)"

    fun formatYesNo(value: Boolean): String = if (value) "是" else "否"
}
