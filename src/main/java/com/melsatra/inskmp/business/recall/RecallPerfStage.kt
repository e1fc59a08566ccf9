/*
 * Names each step of the recall chain for performance probes. The label is the short text
 * TimeRecorder prints on each stage line, padded to the longest recorded label.
 */
package com.melsatra.inskmp.business.recall

/**
 * 性能打点阶段标识，定义整条链路的环节名称。
 *
 * 记录时机与耗时含义：
 *   record() 调用时机 = 该阶段【完成】时间；
 *   段耗时 = 本次 record() 与上一次 record() / 开始之间的时间差（见 TimeRecord.deltaMs）。
 */

enum class RecallPerfStage(val label: String) {
    CARD_CLICK("cardClick"),
    LOADING_FINISH("loadingFinish"),
    FIRST_FRAME("firstFrame"),
    LOAD_EXTRA_DATA("loadExtraData"),
    ANALYZE_START("analyzeStart"),
    ANALYZE_DONE("analyzeDone"),
    EXECUTE_DATA("executeData"),
    PLAY_START("playStart"),
    // ── 模板分析器子阶段 ──
    BOOTSTRAP_START("bootstrapStart"),
    GET_WORK_LIST("getWorkList"),
    COORDINATOR_LOAD("coordinatorLoad"),
    APPLY_BRIEF("applyBrief"),
    BRIEF_ANALYSE("briefAnalyse"),
    SAVE_TO_DB("saveToDB"),
    /**
     * The label is analyseDone, which differs from the constant name, so log lines show the
     * shorter text.
     */
    BOOTSTRAP_ANALYSE_DONE("analyseDone"),
    // ── 封面导出器子阶段 ──
    ALGO_DOWNLOAD("algoDownload"),
    COVER_EXPORT_STATIC("coverExportStatic"),
    COVER_EXPORT_DYNAMIC("coverExportDynamic"),
}
