/*
 * Yields a key, then each prefix before its last separator, longest first, until nothing remains.
 */
package com.melsatra.inskmp.editsdk.utils.TextSearcher

/**
 * 用于按层级分割键的迭代器。
 * 示例: 如果key = "A_k_B_k_C"，separator = "_k_"
 * 则迭代结果依次为: "A_k_B_k_C", "A_k_B", "A"
 */
internal class TextKeyIterator(val key: String, val keySeparatedBy: String) : Iterator<String> {
    init {
        // With an empty separator, lastIndexOf would return the key's length and the key would
        // never shrink, so TextSearcher uses TextKeyIterator2 instead.
        require(keySeparatedBy.isNotEmpty()) { "Separator error" }
    }

    private var preKey: String = key

    override fun hasNext(): Boolean {
        return preKey.isNotEmpty()
    }

    override fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException("No more elements")
        }
        val cKey = preKey
        val lastTokenIndex = cKey.lastIndexOf(keySeparatedBy)
        // A separator at index 0 also ends the walk: "_k_A" yields only itself.
        preKey = if (lastTokenIndex > 0) cKey.substring(0, lastTokenIndex) else ""
        return cKey
    }
}
