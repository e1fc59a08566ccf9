/*
 * Section types, each tied to an integer code used for lookup.
 */
package com.melsatra.inskmp.business.quickedit.data

enum class ClipSectionType(val value: Int) {
    None(-1),
    // 关键帧
    KEY_FRAME(0),
    // 精美选片
    CLIP_SELECT(1),
    // 录屏
    SCREEN_RECORD(2),
    // 跟随镜
    SMART_TRACK(3),
    HIGHLIGHT(4),
    ;

    companion object {
        private val map = entries.associateBy(ClipSectionType::value)
        /**
         * Unknown codes return the default, None unless given; for example, from(7) returns None.
         */
        fun from(value: Int, default: ClipSectionType = None) = map[value] ?: default
    }
}
