/*
 * Keeps dashboard entities in one process-wide map keyed by string, each stored with a reference
 * count, and every read or write holds the same lock. A get that finds an entry counts as one more
 * reference. A set stores a new entity with count 1, or keeps the count already stored for that
 * key. releaseCache drops one reference and evicts the entry at zero, while removeCache and
 * clearAll evict whatever the count.
 */
package com.melsatra.inskmp.business.dashBoard.utils

import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.HashMap

internal object DashBoardCacheManager {
    private val tag = "DashBoardCacheManager"

    private val lock = Any()
    private val dashboardEntityCacheMap = HashMap<String, Pair<Any, Int>>()

    /**
     * On a hit the count is raised before returning, so each successful get should be paired with
     * one releaseCache; a miss changes nothing and returns null. The cast is unchecked, so a wrong
     * T only fails where the caller uses the value.
     */
    fun <T> getDashBoardDataEntityCache(key: String): T? {
        val result = synchronized(lock) {
            val entity = dashboardEntityCacheMap[key]?.first
            if (entity != null) {
                // incrementRefCount takes the same lock again, which does not block because JVM
                // monitors are reentrant.
                incrementRefCount(key)
                @Suppress("UNCHECKED_CAST")
                entity as T
            } else {
                null
            }
        }
        LogUtil.d(tag, "getDashBoardDataEntityCache match:${result != null}, key:$key")
        return result
    }

    fun <T> setDashBoardDataEntityCache(key: String, entity: T?) {
        if (entity != null) {
            synchronized(lock) {
                // A new key starts at count 1, while replacing an existing entry keeps its count,
                // so an entry at 2 stays at 2 with the new entity. A null entity is ignored.
                val (_, refCount) = dashboardEntityCacheMap[key] ?: (entity to 1)
                dashboardEntityCacheMap[key] = entity to refCount
            }
            LogUtil.d(tag, "setDashBoardDataEntityCache, key:$key")
        }
    }

    fun releaseCache(key: String) {
        synchronized(lock) {
            // An absent key is a no-op. A count of 2 drops to 1 and the entry stays, while a count
            // of 1 drops to 0 and the entry is removed.
            val (entity, refCount) = dashboardEntityCacheMap[key] ?: return
            val newCount = refCount - 1
            if (newCount <= 0) {
                dashboardEntityCacheMap.remove(key)
            } else {
                dashboardEntityCacheMap[key] = entity to newCount
            }
        }
    }

    fun removeCache(key: String): Boolean {
        synchronized(lock) {
            // Returns whether an entry existed.
            return dashboardEntityCacheMap.remove(key) != null
        }
    }

    fun clearAll() {
        synchronized(lock) {
            dashboardEntityCacheMap.clear()
        }
    }

    fun incrementRefCount(key: String): Boolean {
        synchronized(lock) {
            // Returns false without creating an entry when the key is absent.
            val (entity, refCount) = dashboardEntityCacheMap[key] ?: return false
            dashboardEntityCacheMap[key] = entity to refCount + 1
            return true
        }
    }
}
