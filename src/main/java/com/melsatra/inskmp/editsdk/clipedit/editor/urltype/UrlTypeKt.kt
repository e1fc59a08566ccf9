/*
 * Converts stored Int codes back to UrlType by a linear scan over a lazily cached values array.
 */
@file:JvmName("UrlTypeKt")

package com.melsatra.inskmp.editsdk.clipedit.editor.urltype

private val urlTypeValues by lazy {
    UrlType.values()
}

fun Int.mapToUrlType(): UrlType? {
    for (urlType in urlTypeValues) {
        // Example: 4 returns URL_AI_RAW, while 5 matches no entry and yields null.
        if (this == urlType.value) {
            return urlType
        }
    }
    return null
}
