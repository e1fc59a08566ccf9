/*
 * Builds the list of label and explanation rows that describe the current brief-generation
 * configuration, for display only. Only a few rows are computed: the analysis time and clock kind,
 * the time zone, the recent-window cutoff, the logical-day window from BriefMemoryDayGrouper, the
 * device whitelist label, the creation-time format and the duration-filter settings. All other
 * rows are fixed text that restates the admission, grouping, progress, output and dedup rules.
 * Rows appear in the order they are appended.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.diagnostics

import com.melsatra.inskmp.business.recall.toLogTimeForTester
import com.melsatra.inskmp.business.recall.analyser.brief.BriefAnalyseClock
import com.melsatra.inskmp.business.recall.analyser.brief.BriefMemoryAnalyseConfig
import com.melsatra.inskmp.business.recall.analyser.brief.group.BriefMemoryDayGrouper
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefDeviceModelPolicy
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefTimeWindowPolicy
import com.melsatra.inskmp.business.recall.data.BriefConfigTraceRow

/**
 * 速览生成配置诊断快照。
 *
 * 逐条列出配置值及规则说明，仅用于展示，不做判定。
 */
object BriefMemoryAnalyseConfigTrace {

    fun snapshot(
        config: BriefMemoryAnalyseConfig,
        analyseNowMs: Long,
        utcWallClockCreationTime: Boolean,
    ): List<BriefConfigTraceRow> {
        val rows = mutableListOf<BriefConfigTraceRow>()
        val tz = config.timeZone
        // Any clock other than BriefAnalyseClock.system is labelled a fixed anchor.
        val clockLabel = if (config.clock == BriefAnalyseClock.system) "实时系统时钟" else "固定锚点"
        // The cutoff comes from BriefTimeWindowPolicy only when the window is positive; otherwise
        // 0L is used and formatted like any other timestamp.
        val windowCutoffMs = if (config.recentWindowDays > 0) {
            BriefTimeWindowPolicy.cutoffMs(analyseNowMs, tz, config.recentWindowDays)
        } else {
            0L
        }
        // The start of the logical day that contains analyseNowMs is shown as the open window's
        // upper bound, and the full half-open day range is printed beside it.
        val (shootWindowStartMs, shootWindowEndMs) =
            BriefMemoryDayGrouper.computeWindow(analyseNowMs, tz, config.groupInterval)

        // ── 运行环境（全局）──
        rows += BriefConfigTraceRow(
            "【全局】分析时刻=${analyseNowMs.toLogTimeForTester(tz)}",
            clockLabel,
        )
        rows += BriefConfigTraceRow("【全局】时区=${tz.id}", "")
        rows += BriefConfigTraceRow("【全局】近N天拍摄窗=${config.recentWindowDays}天", "")
        rows += BriefConfigTraceRow(
            "【全局】拍摄时间下限=${windowCutoffMs.toLogTimeForTester(tz)}",
            "creationTime 须>=",
        )
        rows += BriefConfigTraceRow(
            "【全局】开放窗上界=${shootWindowStartMs.toLogTimeForTester(tz)}",
            "creationTime 须<此值；当前逻辑日[$shootWindowStartMs,$shootWindowEndMs)",
        )
        rows += BriefConfigTraceRow("【机型】白名单=${BriefDeviceModelPolicy.defaultSupportedLabel()}", "")
        // The flag passed in by the caller chooses between the UTC wall-clock text and the local
        // epoch text; nothing in this method checks it.
        rows += BriefConfigTraceRow(
            "【时间】creationTimeMs 格式=${if (utcWallClockCreationTime) "UTC 墙钟（需转换）" else "本地 epoch（无需转换）"}",
            "由 KMP 根据相机型号和固件版本判定",
        )

        // ── 准入 / 拍摄时间 ──
        rows += BriefConfigTraceRow("【准入】闲时分析=needs_idle_analysis 是", "否则剔除 NO_IDLE_ANALYSIS")
        rows += BriefConfigTraceRow("【准入】媒体类型=视频或平面照片", "全景照片不准入，剔除 NOT_ELIGIBLE")
        rows += BriefConfigTraceRow("【时间窗】近N天=拍摄>=下限且<开放窗上界", "不满足剔除 OPEN_WINDOW")

        // ── 分组 ──
        rows += BriefConfigTraceRow("【分组】维度=cameraSN+逻辑日", "")
        rows += BriefConfigTraceRow("【分组】剔除=creationTime<=0或SN为空", "")

        // ── 组进度 ──
        rows += BriefConfigTraceRow("【进度】计算=按有效时长加权", "无 algo 计 0")
        rows += BriefConfigTraceRow(
            "【进度】全景=APEI+CLIP未完成0%;完成且PLANE未完成50%;全完成100%",
            "APEI+CLIP+PLANE 完成态",
        )
        rows += BriefConfigTraceRow("【进度】平面=PLANE未完成0%;完成100%", "")
        rows += BriefConfigTraceRow(
            "【进度】延时/移动延时全景视为平面",
            "VIDEO_TIMESHIFT/TIMELAPSE/STATIC_TIMELAPSE 不支持APEI，按平面进度计算",
        )
        rows += BriefConfigTraceRow(
            "【进度】平面照片有效时长=3000ms",
            "段数/时长与 progress 分母",
        )

        // ── 出片 ──
        rows += BriefConfigTraceRow("【出片】素材量=段数>=3或时长>=30秒", "否则 REJECT_LOW_VOLUME")
        rows += BriefConfigTraceRow("【出片】进度门槛=组progress>=100%", "否则 REJECT_LOW_PROGRESS")
        rows += BriefConfigTraceRow("【出片】逻辑=素材量且进度均满足", "仅 DB 无记录新组")

        // ── 去重 ──
        rows += BriefConfigTraceRow("【去重】已存在组=Noop/Update/SkipDeleted", "比对 progress+时间+文件名")

        // ── 时长过滤 ──
        val duration = config.durationFilterConfig
        // The duration rows below read their numbers and labels from durationFilterConfig, so they
        // follow the live settings.
        rows += BriefConfigTraceRow(
            "【时长过滤】废片=有效时长≤${duration.junkMaxSeconds}s",
            "直接剔除，不参与选材",
        )
        rows += BriefConfigTraceRow(
            "【时长过滤】时间抽屉=${duration.drawerLayoutLabel}",
            "不在任何抽屉范围内的素材直接丢弃",
        )
        rows += BriefConfigTraceRow(
            "【时长过滤】短片池≤${duration.shortClipMaxMinutes}min 长片池>${duration.shortClipMaxMinutes}min",
            "先抓短片池再抓长片池，各抽屉内按拍摄时间升序",
        )
        // Both caps are listed, and isLowEndDevice decides which one is marked as current.
        rows += BriefConfigTraceRow(
            "【时长过滤】成片上限=高端${duration.maxGroupEffectiveDurationMinutes}min / 低端${duration.lowEndMaxGroupEffectiveDurationMinutes}min " +
                "当前${if (duration.isLowEndDevice) "低端" else "高端"}",
            "轮询各抽屉；超限跳过换下抽屉",
        )
        rows += BriefConfigTraceRow(
            "【时长过滤】兜底=仅1条超上限",
            "cap trim；来不及 trim 由播放页「加载失败请重试」兜底",
        )
        // The list is returned in the order the rows were appended, from the global rows to the
        // fallback rule.
        return rows
    }
}
