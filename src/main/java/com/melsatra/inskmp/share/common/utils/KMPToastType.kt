/*
 * Four categories a caller picks from when showing a toast message.
 */
package com.melsatra.inskmp.share.common.utils

enum class KMPToastType {
    Info,
    Error,
    Success,
    Warning
}
