/*
 * Contract of five leveled log methods, plus t, which also takes an exception.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

interface ILogger {
    fun v(msg: String)
    fun d(msg: String)
    fun i(msg: String)
    fun w(msg: String)
    fun e(msg: String)
    fun t(msg: String, e: Exception)
}
