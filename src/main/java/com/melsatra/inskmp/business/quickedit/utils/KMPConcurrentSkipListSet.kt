/*
 * A sorted set guarded by one ReentrantLock, keeping a hash set for membership and a list in
 * comparator order for ordered reads. Every mutating method changes both collections under the
 * lock, so they hold the same elements. Ordered reads return copies or single elements, so callers
 * never hold the live list. Membership uses equals and hashCode while placement uses the
 * comparator, so two elements the comparator ties but equals tells apart are both stored next to
 * each other.
 */
package com.melsatra.inskmp.business.quickedit.utils

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 线程安全的有序集合
 * */
class KMPConcurrentSkipListSet<T>(
    private val comparator: Comparator<in T>
) {
    /**
     * One lock covers both collections; insertOrdered relies on its caller already holding it.
     */
    private val lock = ReentrantLock()

    /**
     * Decides duplicates by equals and hashCode, not by the comparator.
     */
    private val set = mutableSetOf<T>()

    /**
     * Kept sorted by the comparator at all times so the binary searches stay correct.
     */
    private val list = mutableListOf<T>()

    /**
     * 添加元素（线程安全）
     * 如果元素已存在，返回false
     */
    fun add(element: T): Boolean {
        lock.withLock {
            if (set.contains(element)) {
                return false
            }
            set.add(element)

            // 插入到正确的位置
            val index = list.binarySearch(element, comparator)
            val insertIndex = if (index < 0) -(index + 1) else index
            list.add(insertIndex, element)
            return true
        }
    }

    /**
     * 移除元素（线程安全）
     */
    fun remove(element: T): Boolean {
        lock.withLock {
            if (!set.contains(element)) {
                return false
            }
            set.remove(element)
            // Removes the first list entry that equals the element, matching the set's equality
            // rule.
            list.remove(element)
            return true
        }
    }

    /**
     * 检查是否包含元素（线程安全）
     */
    fun contains(element: T): Boolean {
        lock.withLock {
            return set.contains(element)
        }
    }

    /**
     * 获取大小（线程安全）
     */
    val size: Int
        get() {
            lock.withLock {
                return set.size
            }
        }

    /**
     * 检查是否为空（线程安全）
     */
    fun isEmpty(): Boolean {
        lock.withLock {
            return set.isEmpty()
        }
    }

    /**
     * 清空集合（线程安全）
     */
    fun clear() {
        lock.withLock {
            set.clear()
            list.clear()
        }
    }

    /**
     * 迭代（基于当前元素的快照）
     */
    operator fun iterator(): Iterator<T> {
        lock.withLock {
            // Iterates over a copy, so later changes do not affect an iteration in progress.
            return list.toList().iterator()
        }
    }

    /**
     * 转换为列表
     */
    fun toList(): List<T> {
        lock.withLock {
            return list.toList()
        }
    }

    /**
     * 获取第一个元素
     */
    fun firstOrNull(): T? {
        lock.withLock {
            return list.firstOrNull()
        }
    }

    /**
     * 获取最后一个元素
     */
    fun lastOrNull(): T? {
        lock.withLock {
            return list.lastOrNull()
        }
    }

    /**
     * 批量添加
     */
    fun addAll(elements: Collection<T>): Boolean {
        // Duplicates inside the input are added once, because the set sees earlier insertions from
        // the same call.
        var modified = false
        lock.withLock {
            for (element in elements) {
                if (!set.contains(element)) {
                    set.add(element)
                    insertOrdered(element)
                    modified = true
                }
            }
        }
        return modified
    }

    /**
     * 批量删除
     */
    fun removeAll(elements: Collection<T>): Boolean {
        // True if at least one element was present and removed.
        var modified = false
        lock.withLock {
            for (element in elements) {
                if (set.contains(element)) {
                    set.remove(element)
                    list.remove(element)
                    modified = true
                }
            }
        }
        return modified
    }

    /**
     * 有序插入元素到 list 中
     */
    private fun insertOrdered(element: T) {
        val index = list.binarySearch(element, comparator)
        val insertIndex = if (index < 0) -(index + 1) else index
        list.add(insertIndex, element)
    }
}
