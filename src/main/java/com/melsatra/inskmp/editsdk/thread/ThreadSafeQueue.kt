/*
 * A first-in first-out queue backed by a mutable list, where every operation takes the same
 * ReentrantLock so each single call is atomic across threads. poll takes from the head and offer
 * appends at the tail.
 */
package com.melsatra.inskmp.editsdk.thread

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 线程安全队列
 */
class ThreadSafeQueue<T> {

    private val lock = ReentrantLock()
    private val list = mutableListOf<T>()

    /**
     * 获取队头元素，并从队列中删除
     */
    fun poll(): T? = lock.withLock { if (list.isNotEmpty()) list.removeAt(0) else null }

    /**
     * 添加元素到队尾
     */
    fun offer(e: T): Boolean = lock.withLock { list.add(e) }

    /**
     * 删除指定元素
     */
    fun remove(e: T): Boolean = lock.withLock { list.remove(e) }

    fun isEmpty() = lock.withLock { list.isEmpty() }

    fun size() = lock.withLock { list.size }

    fun toList() = lock.withLock { list.toList() }

    /**
     * 清空
     */
    fun clear() = lock.withLock { list.clear() }

    /**
     * 遍历快照，回调时不持有锁
     */
    fun forEach(action: (T) -> Unit) {
        // Iterates the copy that toList made under the lock, so offers or polls made by action do
        // not change what this loop visits.
        toList().forEach {
            action(it)
        }
    }

}
