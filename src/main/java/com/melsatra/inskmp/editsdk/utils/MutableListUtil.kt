/*
 * Replaces the first element matching the predicate, or appends the item when none matches.
 */
package com.melsatra.inskmp.editsdk.utils

/**
 * 替换符合条件的元素，若不存在则添加至末尾
 */
fun <T> MutableList<T>.replaceOrAdd(item: T, predicate: (T) -> Boolean) {
    val index = indexOfFirst { predicate(it) }
    if(index != -1) {
        this[index] = item
    } else {
        add(item)
    }
}
