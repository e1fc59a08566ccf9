/*
 * Decides per frame whether the AR dashboard must be redrawn, pairing a display differ with a flag
 * for whether a frame has been drawn, and records each decision in stats. Callers call
 * markRefreshed after drawing so later unchanged snapshots are reused; reset clears both.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

/**
 * 仪表盘刷新决策协调器。组合 [DashboardARDisplayDiffer] 与已缓存画面状态，
 * 把"是否刷新 + 变化字段"收敛成单次调用。
 *
 * 决策：
 *  - 无快照：FORCE_REFRESH
 *  - differ 判断有变化：REFRESH
 *  - 无变化但尚无缓存画面：FORCE_REFRESH
 *  - 否则：REUSE
 */
class DashboardARDiffCoordinator {
    enum class Decision { REFRESH, REUSE, FORCE_REFRESH }

    private val differ = DashboardARDisplayDiffer()
    private var hasCachedFrame = false
    val stats = DashboardARDiffStats()

    /**
     * The differ is consulted for every non-null snapshot, before the cached-frame flag is
     * checked.
     */
    fun decide(snapshot: DashboardARDisplaySnapshot?): Decision {
        val decision = when {
            snapshot == null -> Decision.FORCE_REFRESH
            differ.shouldUpdate(snapshot) -> Decision.REFRESH
            !hasCachedFrame -> Decision.FORCE_REFRESH
            else -> Decision.REUSE
        }
        stats.recordOutcome(decision, differ.lastDiffFields)
        return decision
    }

    fun markRefreshed() { hasCachedFrame = true }

    fun reset() {
        differ.reset()
        hasCachedFrame = false
    }

    val lastDiffFields: List<String> get() = differ.lastDiffFields
}
