/*
 * Caches values by string key behind weak references, so the garbage collector can reclaim them,
 * and reports each reclaimed key through the eviction callback. Every reference is registered with
 * one reference queue. A daemon thread waits on that queue, and each public call also drains it
 * under the lock before touching the map. A key is reported when its queued reference is still the
 * one mapped, or when get, contains or cleanup find its referent already gone. destroy stops the
 * thread and empties the map; after that, every other call throws.
 */
package com.melsatra.inskmp.foundation.weakpool

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/**
 * Android 平台的弱引用缓存池实现。
 * 使用 WeakReference + ReferenceQueue 实现即时 GC 回收检测，
 * 配合后台线程主动回调 GC 驱逐事件。
 */
internal class AndroidWeakResourcePool<T : Any> : WeakResourcePool<T> {

    /**
     * Holds the key so a reference taken off the queue can be traced back to its map entry.
     */
    private class KeyedWeakReference<T : Any>(
        val key: String,
        referent: T?,
        queue: ReferenceQueue<T>
    ) : WeakReference<T>(referent, queue)

    private val map = HashMap<String, KeyedWeakReference<T>>()
    private val referenceQueue = ReferenceQueue<T>()
    private val lock = Any()

    @Volatile
    private var evictionCallback: ((String) -> Unit)? = null

    @Volatile
    private var destroyed = false

    private val cleanupThread: Thread

    init {
        cleanupThread = Thread {
            while (!destroyed) {
                try {
                    // The one-second timeout lets the loop re-check destroyed; a timeout yields
                    // null, and the loop simply waits again.
                    val ref = referenceQueue.remove(1000) as? KeyedWeakReference<T> ?: continue
                    handleEvictedReference(ref)
                } catch (_: InterruptedException) {
                    break
                }
            }
        }.apply {
            name = "WeakResourcePool-Cleaner"
            isDaemon = true
            start()
        }
    }

    private fun checkNotDestroyed() {
        if (destroyed) {
            throw IllegalStateException("WeakResourcePool has been destroyed")
        }
    }

    private fun handleEvictedReference(ref: KeyedWeakReference<T>) {
        val key = ref.key
        // 从 map 中移除（仅当 map 中的 ref 就是这个 ref 时才移除，防止 put 覆盖后误删新 ref）
        val removed = synchronized(lock) {
            // The comparison is by identity. If put has replaced the key, a stale reference for it
            // may still be queued and must not drop the new entry. The same check stops a key that
            // get or contains has already removed from being reported a second time.
            if (map[key] === ref) {
                map.remove(key)
                true
            } else {
                false
            }
        }
        if (removed) {
            // When reached through drainQueue, the caller already holds the lock (synchronized is
            // reentrant), so the callback runs inside it; from the cleaner thread it runs outside
            // the lock.
            evictionCallback?.invoke(key)
        }
    }

    /**
     * 处理 ReferenceQueue 中所有已回收的引用，并通知回调。
     * 必须在锁内调用。
     */
    private fun drainQueue() {
        while (true) {
            val ref = referenceQueue.poll() as? KeyedWeakReference<T> ?: break
            handleEvictedReference(ref)
        }
    }

    override fun put(key: String, value: T) {
        require(key.isNotEmpty()) { "key must not be empty" }
        checkNotDestroyed()
        synchronized(lock) {
            drainQueue()
            // 覆盖旧值前清理旧 ref
            map[key]?.clear()
            map[key] = KeyedWeakReference(key, value, referenceQueue)
        }
    }

    override fun get(key: String): T? {
        checkNotDestroyed()
        synchronized(lock) {
            drainQueue()
            val ref = map[key] ?: return null
            val value = ref.get()
            // The referent was collected but its reference has not been queued yet, so the entry
            // is dropped and reported here instead.
            if (value == null) {
                map.remove(key)
                evictionCallback?.invoke(key)
            }
            return value
        }
    }

    override fun remove(key: String): Boolean {
        checkNotDestroyed()
        synchronized(lock) {
            drainQueue()
            val ref = map.remove(key)
            ref?.clear()
            return ref != null
        }
    }

    override fun contains(key: String): Boolean {
        checkNotDestroyed()
        synchronized(lock) {
            drainQueue()
            val ref = map[key] ?: return false
            return ref.get()?.let { true } ?: run {
                map.remove(key)
                evictionCallback?.invoke(key)
                false
            }
        }
    }

    override fun getSize(): Int {
        checkNotDestroyed()
        synchronized(lock) {
            drainQueue()
            // The count can still include entries whose referent is gone but whose reference has
            // not reached the queue.
            return map.size
        }
    }

    override fun setOnResourceEvicted(callback: (String) -> Unit) {
        checkNotDestroyed()
        evictionCallback = callback
    }

    override fun cleanup() {
        checkNotDestroyed()
        synchronized(lock) {
            drainQueue()
            val iterator = map.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value.get() == null) {
                    iterator.remove()
                    evictionCallback?.invoke(entry.key)
                }
            }
        }
    }

    override fun destroy() {
        if (destroyed) return
        // The flag is set before the interrupt so the loop ends whether it is blocked in remove or
        // between waits.
        destroyed = true
        cleanupThread.interrupt()
        synchronized(lock) {
            // 将所有 WeakReference 标记为 cleared，让它们自然被 GC
            for (ref in map.values) {
                ref.clear()
            }
            map.clear()
        }
        evictionCallback = null
    }
}
