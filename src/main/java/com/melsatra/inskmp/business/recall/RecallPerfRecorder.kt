package com.melsatra.inskmp.business.recall

/**
 * 回忆模块性能打点单例。
 *
 * 约定：开始时调用 [start]，
 * 后续各环节调用 [record]，不需要持有 TimeRecorder 引用。
 * 调用 [end] 输出结果并清除 current。
 */
object RecallPerfRecorder {

    private var _current: TimeRecorder? = null
    val current: TimeRecorder? get() = _current

    /** 剩余 record 次数，为 0 时自动 end()；0 表示不自动 end */
    private var pendingCount: Int = 0

    /**
     * This replaces any current recorder without calling its end(), so that recorder never writes
     * its log.
     */
    fun start(name: String, autoEndCount: Int = 0) {
        _current = TimeRecorder(name)
        pendingCount = autoEndCount
    }

    fun record(stage: RecallPerfStage) {
        _current?.record(stage)
        // With autoEndCount 3, the third record() calls end(). Zero or negative counts never
        // auto-end.
        if (pendingCount > 0) {
            pendingCount--
            if (pendingCount == 0) end()
        }
    }

    fun end() {
        _current?.end()
        _current = null
        pendingCount = 0
    }
}
