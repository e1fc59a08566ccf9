/*
 * Forwards each log level unchanged to KmpAlgoLogger, and from there to native code. Every
 * PrefixLogger uses this object as its delegate after it adds its prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

import com.melsatra.inskmp.foundation.log.ILogCallback

object CutLogUtil {

    private var isDebug: Boolean = false

    private var logCallback: ILogCallback? = null

    fun v(msg: String) {
        KmpAlgoLogger.v(msg)
    }

    fun d(msg: String) {
        KmpAlgoLogger.d(msg)
    }

    fun i(msg: String) {
        KmpAlgoLogger.i(msg)
    }

    fun w(msg: String) {
        KmpAlgoLogger.w(msg)
    }

    fun e(msg: String) {
        KmpAlgoLogger.e(msg)
    }

}
