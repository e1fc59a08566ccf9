/*
 * Returns a new random UUID as its 36-character hyphenated string.
 */
package com.melsatra.inskmp.editsdk.utils

import java.util.UUID

fun generateUUID(): String {
    return UUID.randomUUID().toString()
}
