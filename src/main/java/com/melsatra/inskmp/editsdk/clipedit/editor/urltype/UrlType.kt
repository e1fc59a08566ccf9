/*
 * Variants of a work's file; value feeds file names and mapToUrlType.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.urltype

enum class UrlType(val value: Int) {
    URL_ORIGINAL(0),
    URL_SEAMLESS(1),
    URL_HDR(2),
    URL_SUPER_NIGHT(3),
    URL_AI_RAW(4),
}
