/*
 * Holds a style file path and strength for an underwater filter.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.underwater30

data class Underwater3FilterData(
    val styleBinPath: String = "",
    val strength: Float = 0f,
    // 内部使用
    var uuid: String = "",
    // 内部使用
    var workId: String = "",
)
