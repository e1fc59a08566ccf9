/*
 * Holds an error code (default 0), an optional path and an optional size array.
 */
package com.melsatra.inskmp.editsdk.pairwork

data class ScaleResult(
    var errorCode: Int = 0,
    var path: String? = null,
    var scaleSize: IntArray?
)
