/*
 * Adds boolean checks for two states; UNSUPPORTED_FOR_WORK returns false from both.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor

fun WorkSupportTypeEnum.isSupported(): Boolean {
    return this == WorkSupportTypeEnum.SUPPORTED
}

fun WorkSupportTypeEnum.unsupportedForPerformance(): Boolean {
    return this == WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
}
