package com.melsatra.inskmp.hybridcache.concurrent

import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 单飞管理器
 *
 * 对加载操作以 Key 为粒度加锁，同一 Key 的并发加载串行化，
 * 不同 Key 的加载完全独立。不做结果缓存——每次调用都用传入的 loader 执行。
 */
class SingleFlightManager {

    /** 每个 key 的可重入锁条目，count 为引用计数，归零时移除条目 */
    private class LockEntry {
        var count = 0
        val lock = ReentrantLock()
    }

    private val entries = ConcurrentMutableMap<String, LockEntry>()

    /**
     * 串行化加载
     *
     * @param key 缓存键
     * @param loader 加载逻辑
     * @return 加载结果
     */
    fun <T> execute(
        key: String,
        loader: () -> T,
    ): T {
        val entry = entries.withMap { map ->
            val e = map.getOrPut(key) { LockEntry() }
            // Counting under the map lock before waiting keeps the entry mapped, so later callers
            // for this key wait on the same lock.
            e.count++
            e
        }
        try {
            entry.lock.withLock {
                return loader()
            }
        } finally {
            entries.withMap { map ->
                entry.count--
                if (entry.count == 0 && map[key] === entry) {
                    // The entry is removed only once no caller holds or waits on it.
                    map.remove(key)
                }
            }
        }
    }
}
