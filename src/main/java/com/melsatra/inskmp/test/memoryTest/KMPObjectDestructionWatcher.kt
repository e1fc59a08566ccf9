/*
 * Runs a callback after a watched object is reclaimed. watch stores a weak reference together with
 * its callback. A coroutine launched at initialisation checks every 100 ms, fires each entry whose
 * reference reads null and removes it, all under one shared lock.
 */
package com.melsatra.inskmp.test.memoryTest

import com.melsatra.inskmp.foundation.ref.WeakRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object KMPObjectDestructionWatcher {
    
    /**
     * 监听器管理器，使用弱引用列表存储监听的对象
     */
    private val watchedEntries = mutableListOf<WatchedEntry>()
    
    /**
     * Guards watchedEntries, which is shared by callers' threads and the polling coroutine.
     */
    private val lock = Any()

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    
    /**
     * 监听项，包含弱引用和关联数据
     */
    private data class WatchedEntry(
        val weakRef: WeakRef<Any>,
        val onDestroy: () -> Unit
    )
    
    /**
     * 监听对象的释放
     * 
     * @param target 要监听的对象
     * @param onDestroy 对象被释放时的回调
     */
    fun <T : Any> watch(target: T, onDestroy: () -> Unit) {
        synchronized(lock) {
            val weakRef = WeakRef<Any>(target)
            // The callback is held strongly, so it must not capture target, or the weak reference
            // can never clear.
            watchedEntries.add(WatchedEntry(weakRef, onDestroy))
        }
    }
    
    /**
     * 取消对对象的监听
     */
    fun <T : Any> unwatch(target: T) {
        synchronized(lock) {
            // Matches by identity; an entry whose object is already gone cannot be matched and
            // will still fire.
            watchedEntries.removeAll { it.weakRef.get() === target }
        }
    }
    
    /**
     * 启动监听（定期检查弱引用）
     */
    private fun startMonitoring() {
        coroutineScope.launch {
            while (true) {
                delay(100) // 每100ms检查一次
                
                synchronized(lock) {
                    val toRemove = mutableListOf<WatchedEntry>()
                    
                    for (entry in watchedEntries) {
                        val obj = entry.weakRef.get()
                        if (obj == null) {
                            toRemove.add(entry)
                            // 对象已被释放，触发回调
                            try {
                                // Runs on a Default-dispatcher thread while holding lock; an
                                // Exception is swallowed so other entries still run.
                                entry.onDestroy()
                            } catch (e: Exception) {
                                // 忽略异常
                            }
                        }
                    }
                    
                    watchedEntries.removeAll(toRemove)
                }
            }
        }
    }
    
    init {
        startMonitoring()
    }
}
