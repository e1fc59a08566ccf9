package com.melsatra.inskmp.editsdk.clipedit.editor.povtype

private val povTypeValues: Array<PovType> by lazy { PovType.values() }

/**
 * Returns null for an unmatched int. If values repeat, the first declared type wins.
 */
fun Int.mapToPovType(): PovType? {
    for (povType in povTypeValues) {
        if (this == povType.value) {
            return povType
        }
    }
    return null
}
