/*
 * Puts a fixed prefix in front of each message and hands the result to CutLogUtil, which sends it
 * on to native logging. Subclasses only choose the prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

open class PrefixLogger(
    private val prefix: String,
    private var tag: String = "",
    private val delegate: CutLogUtil = CutLogUtil
) : ILogger {

    override fun v(msg: String) {
        delegate.v(formatMsg(msg))
    }

    override fun d(msg: String) {
        delegate.d(formatMsg(msg))
    }

    override fun i(msg: String) {
        delegate.i(formatMsg(msg))
    }

    override fun w(msg: String) {
        delegate.w(formatMsg(msg))
    }

    override fun e(msg: String) {
        delegate.e(formatMsg(msg))
    }

    override fun t(msg: String, e: Exception) {
        // Only the stack trace gets the prefix, and it is logged at error level. For example,
        // t("boom", ex) with prefix "[cut_algo]" yields "boom\n[cut_algo]" followed by the trace.
        delegate.e("$msg\n${formatMsg(e.stackTraceToString())}")
    }

    private fun formatMsg(msg: String): String {
        // The prefix and message are joined with no separator between them.
        return "$prefix$msg"
    }
}
