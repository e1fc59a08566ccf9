/*
 * Holds the namespace-to-remote-key ratio entries the capacity manager reads, seeded with five
 * defaults on first access. register replaces any entry with the same name, and all returns a
 * snapshot copy so callers can iterate without holding the lock.
 */
package com.melsatra.inskmp.business.cache.capacity

import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

/**
 * Namespace 容量比例注册表：统一维护名称与远程 key 的映射。
 */
object NameSpaceRatioRegistry {

    private val lock = ReentrantLock()
    private val ratios = mutableListOf<NameSpaceRatio>()

    init {
        registerDefaultsLocked()
    }

    /**
     * The replaced entry moves to the end; the returned value is the result of add.
     */
    fun register(ratio: NameSpaceRatio): Boolean {
        return lock.withLock {
            ratios.removeAll { it.name == ratio.name }
            ratios.add(ratio)
        }
    }

    fun all(): List<NameSpaceRatio> {
        return lock.withLock { ratios.toList() }
    }

    /**
     * Restores exactly the five defaults and discards anything registered.
     */
    internal fun resetForTest() {
        lock.withLock {
            ratios.clear()
            registerDefaultsLocked()
        }
    }

    /**
     * Only appends, so callers that need a fresh list clear it first; each default uses its name
     * as its remote key.
     */
    private fun registerDefaultsLocked() {
        ratios.add(NameSpaceRatio("pov_both_type", "pov_both_type", 0.05))
        ratios.add(NameSpaceRatio("pov_memory_only", "pov_memory_only", 0.08))
        ratios.add(NameSpaceRatio("stab_res", "stab_res", 0.12))
        ratios.add(NameSpaceRatio("stab_runtime", "stab_runtime", 0.24))
        ratios.add(NameSpaceRatio("dashboard_entity", "dashboard_entity", 0.05))
    }
}
