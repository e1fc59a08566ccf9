/*
 * Clip type tags for reports; each value string is what goes out as clip_type.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

// 上报类型
enum class ReportClipType(val value: String) {
    None("none"),
    Clip("clip"),
    DeepTrack("deeptrack"),
    Record("record"),
    KeyFrame("keyframe"),
    Highlight("highlight"),
}
