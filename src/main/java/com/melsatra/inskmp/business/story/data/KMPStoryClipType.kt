package com.melsatra.inskmp.business.story.data

/**
 * 剪辑类型
 *
 * @param type 类型
 */
enum class KMPStoryClipType(val type: Int) {
    /** 普通类型 */
    COMMON(0),

    /** 开篇 */
    HEAD(1),

    /** 结尾 */
    TAIL(2);

    companion object {
        /**
         * Returns null for an unknown type value instead of falling back to COMMON.
         */
        fun create(value: Int): KMPStoryClipType? = entries.firstOrNull { it.type == value }
    }
}
