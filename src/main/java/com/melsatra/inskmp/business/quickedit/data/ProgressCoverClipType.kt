/*
 * Kinds of progress cover clip checked by ProgressCoverClipContent.
 */
package com.melsatra.inskmp.business.quickedit.data

enum class ProgressCoverClipType {
    // 录屏
    SCREEN_RECORD,
    //精美选片
    CLIP_SELECT,
    // 跟随镜
    SMART_TRACK,
}
