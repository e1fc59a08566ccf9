/*
 * Maps integer entrance codes to project entrance modes, serializable with kotlinx.serialization.
 */
package com.melsatra.inskmp.business.story.constants

import kotlinx.serialization.Serializable

@Serializable
enum class KMPProjectEntranceMode(val value: Int) {
    DEFAULT(-1), // 默认或新建模式
    DEEPLINK(8), // deeplink进项项目流程
    SLOT(9), // slot广告进入项目流程
    NEW_LANDING_PAGE(10), // 新落地页点击画中画号一键快剪
    COMMUNITY_TOPIC_RECOMMEND(11); // 社区-话题-全部-第二个tab 标题下推荐

    companion object {
        /**
         * Returns the first entry whose value matches; an unmatched code such as 5 falls back to
         * DEFAULT.
         */
        fun getValue(value: Int): KMPProjectEntranceMode {
            return entries.firstOrNull { it.value == value } ?: DEFAULT
        }
    }
}
