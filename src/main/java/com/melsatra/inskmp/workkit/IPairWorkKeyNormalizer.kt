package com.melsatra.inskmp.workkit

/**
 * Host custom PairWork key normalization strategy.
 * Returns normalized key, or null to fall back to built-in rules.
 */
interface IPairWorkKeyNormalizer {
    /**
     * A non-null result takes priority over PairWorkKey's built-in normalization.
     */
    fun normalize(workName: String, sourceUrl: String? = null): String?
}
