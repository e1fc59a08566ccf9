/*
 * Yields a key, then versions of it one character shorter each time, ending at its first
 * character.
 */
package com.melsatra.inskmp.editsdk.utils.TextSearcher

/**
 * 逐字符截短键的迭代器。
 * 示例: 如果key = "ABC"
 * 则迭代结果依次为: "ABC", "AB", "A"
 */
internal class TextKeyIterator2(val key: String) : Iterator<String> {
    private var preKey: String = key

    override fun hasNext(): Boolean {
        return preKey.isNotEmpty()
    }

    override fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException("No more elements")
        }
        val cKey = preKey
        // A length of one leaves an empty remainder, which makes hasNext false and stops the walk.
        preKey = if (preKey.length - 1 > 0) preKey.substring(0, preKey.length - 1) else ""
        return cKey
    }
}
