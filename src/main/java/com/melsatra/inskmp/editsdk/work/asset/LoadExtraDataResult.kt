/*
 * Carries a parse outcome; its defaults describe a failure with code -9999.
 */
package com.melsatra.inskmp.editsdk.work.asset

data class LoadExtraDataResult(
    var parseResult: Boolean = false,

    var errorCode: Int = -9999,

    var errorDomain: String = "",

    var errorMsg: String = ""
)
