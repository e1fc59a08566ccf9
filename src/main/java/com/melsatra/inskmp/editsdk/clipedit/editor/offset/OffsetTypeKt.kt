/*
 * Maps a raw int to the OffsetType whose value matches it, or to null when no entry matches.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.offset

// By lazy 确保直到首次访问时才初始化
private val offsetTypeValues by lazy {  OffsetType.values() }

fun Int.mapToOffsetType(): OffsetType? {
    for (type in offsetTypeValues) {
        if (this == type.value) {
            return type
        }
    }
    return null
}
