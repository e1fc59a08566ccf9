/*
 * List-editing helpers that act on the first element matching a predicate: insert before it,
 * replace it, delete it or move it. insertIf and replaceIf append the element when nothing
 * matches.
 */
package com.melsatra.inskmp.editsdk.utils

fun <T> MutableList<T>.insertIf(element: T, block: (T) -> Boolean) {
    val iterator = listIterator()
    while (iterator.hasNext()) {
        val indexValue = iterator.next()
        if (block(indexValue)) {
            // Puts the new element in the matched slot and adds the old one right after it, so the
            // new element lands before it.
            iterator.set(element)
            iterator.add(indexValue)
            return
        }
    }
    add(element)
}

fun <T> MutableList<T>.replaceIf(element: T, block: (T) -> Boolean): T? {
    var index = -1
    for ((i, item) in this.withIndex()) {
        if (block(item)) {
            index = i
            break
        }
    }

    if (index != -1) {
        return this.set(index, element)
    } else {
        this += element
    }
    return null
}

fun <T> MutableList<T>.deleteIf(block: (T) -> Boolean): T? {
    val iterator = listIterator()
    while (iterator.hasNext()) {
        val indexValue = iterator.next()
        if (block(indexValue)) {
            iterator.remove()
            return indexValue
        }
    }
    return null
}

fun <T> MutableList<T>.moveToIf(position: Int, block: (T) -> Boolean): Boolean {
    return this.find { block(it) }?.let {
        this.moveTo(position, it)
    } ?: false
}

fun <T> MutableList<T>.moveTo(position: Int, target: T): Boolean {
    // Position indexes the list after the target is removed; e.g. moving a to 2 in [a,b,c] gives
    // [b,c,a].
    if (this.indexOf(target) == position) return true
    this.remove(target)
    this.add(position, target)
    return true
}
