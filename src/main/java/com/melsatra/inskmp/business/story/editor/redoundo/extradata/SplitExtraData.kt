/*
 * Ties one split to its edit state, its origin tag, the two resulting tags, and an optional second
 * origin.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.extradata

data class SplitExtraData(
    val state: ProjectEditState, // 是哪个类型的分割
    val originTag: Any, // 原始的Track\Line的tag
    val firstTag: Any, // 第一个分屏的tag
    val secondTag: Any, // 第二个分屏的tag
    val originTag2: Any? = null,
) {
}
