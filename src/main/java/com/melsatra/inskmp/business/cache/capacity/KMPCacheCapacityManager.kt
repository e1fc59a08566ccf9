/*
 * Keeps capacity rules and registered cache namespaces, and pushes resolved capacities to
 * KMPHybridCache. init, updateRule and syncRatioConfig each change state and collect (namespace,
 * capacity) pairs under one lock, then apply those pairs after the lock is released. Ratio rules
 * are rebuilt from the remote map, falling back to registry defaults, and are stored under each
 * remote key. A rule only reaches a namespace whose name equals that key, and nothing is applied
 * until a positive available-memory value has been stored.
 */
package com.melsatra.inskmp.business.cache.capacity

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.hybridcache.KMPHybridCache
import com.melsatra.inskmp.hybridcache.config.CacheCapacity
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger

import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

/**
 * Cache 容量管理总控（KMP 统一版）。
 */
object KMPCacheCapacityManager {

    /**
     * Switch key whose remote value is expected to be a map from remote key to ratio.
     */
    private val SWITCH_KEY_RATIO_MAP = CapacityRemoteKey().key

    /**
     * Guards rules, namespaceRegistry and availableMemoryBytes together.
     */
    private val lock = ReentrantLock()
    private val rules = mutableMapOf<String, CapacityRule>()
    private val namespaceRegistry = mutableMapOf<String, CacheNameSpace<*, *>>()
    /**
     * Zero means not yet initialised, and collectRuleUpdate then yields nothing.
     */
    private var availableMemoryBytes: Long = 0L

    /**
     * 初始化并应用容量策略。
     *
     * @param availableMemoryBytes 可用内存字节数
     * @param nameSpaces 已创建的 namespace 列表
     */
    @JvmStatic
    fun init(availableMemoryBytes: Long, vararg nameSpaces: CacheNameSpace<*, *>) {
        // Pairs are computed inside the lock, but updateCapacity is called outside it.
        val updates = lock.withLock {
            this.availableMemoryBytes = availableMemoryBytes
            // A namespace with an already registered name replaces the earlier entry.
            nameSpaces.forEach { namespaceRegistry[it.name] = it }
            // Ratios must be written into rules before collecting, or the new memory value would
            // be applied with stale rules.
            applyRatioConfigToRulesLocked()
            collectAllUpdates()
        }
        applyUpdates(updates)
    }

    @JvmStatic
    fun updateRule(namespaceName: String, rule: CapacityRule) {
        val updates = lock.withLock {
            // A later syncRatioConfig or init overwrites this rule if the name matches a
            // registered ratio's remote key.
            rules[namespaceName] = rule
            collectRuleUpdate(namespaceName)
        }
        applyUpdates(updates)
    }

    @JvmStatic
    fun syncRatioConfig() {
        val updates = lock.withLock {
            applyRatioConfigToRulesLocked()
            collectAllUpdates()
        }
        applyUpdates(updates)
    }

    /**
     * Returns null for a name that was never registered or was cleared by reset.
     */
    fun findNameSpace(namespaceName: String): CacheNameSpace<*, *>? {
        return lock.withLock { namespaceRegistry[namespaceName] }
    }

    /**
     * Only registers the namespace; it gets no capacity until the next init, syncRatioConfig or
     * updateRule.
     */
    internal fun bind(nameSpace: CacheNameSpace<*, *>) {
        lock.withLock { namespaceRegistry[nameSpace.name] = nameSpace }
    }

    internal fun reset() {
        lock.withLock {
            availableMemoryBytes = 0L
            rules.clear()
            namespaceRegistry.clear()
        }
    }

    /**
     * Caller must hold lock; it writes rules directly.
     */
    private fun applyRatioConfigToRulesLocked() {
        // 读取远程配置失败时按默认比例处理
        val map = try {
            val dependency = INSKMPEditSDKMgr.getDependency()
            val raw = dependency.getValueOfSwitchKey(SWITCH_KEY_RATIO_MAP)
            // A value that is not a map becomes null, so every ratio falls back to its default.
            raw as? Map<*, *>
        } catch (e: Exception) {
            KMPHybridCacheLogger.w("[CapacityManager] read ratio config failed: ${e.message}")
            null
        }
        val ratios = NameSpaceRatioRegistry.all()
        val applied = ratios.associate { ratio ->
            val value = map?.get(ratio.remoteKey) as? Number
            val percent = value?.toDouble() ?: ratio.defaultRatio
            // Replaces any existing rule for this key and drops its maxBytes cap.
            rules[ratio.remoteKey] = CapacityRule(ratio = percent)
            ratio.remoteKey to percent
        }
        KMPHybridCacheLogger.d("[CapacityManager] ratioConfig applied to rules: $applied")
    }

    private fun collectAllUpdates(): List<Pair<CacheNameSpace<*, *>, CacheCapacity>> {
        // Rules with no matching registered namespace contribute no pair.
        return rules.keys.toList().flatMap { collectRuleUpdate(it) }
    }

    private fun collectRuleUpdate(namespaceName: String): List<Pair<CacheNameSpace<*, *>, CacheCapacity>> {
        if (availableMemoryBytes <= 0L) return emptyList()
        val rule = rules[namespaceName] ?: return emptyList()
        val namespace = namespaceRegistry[namespaceName] ?: return emptyList()
        return listOf(namespace to rule.resolve(availableMemoryBytes))
    }

    private fun applyUpdates(updates: List<Pair<CacheNameSpace<*, *>, CacheCapacity>>) {
        // The logged MB uses integer division, so anything under 1 MB shows as 0MB.
        updates.forEach { (namespace, capacity) ->
            KMPHybridCacheLogger.d(
                "[CapacityManager] applied: ${namespace.name} = ${capacity.maxSizeBytes / 1024 / 1024}MB"
            )
            KMPHybridCache.updateCapacity(
                namespace,
                capacity,
            )
        }
    }
}
