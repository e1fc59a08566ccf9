/*
 * Global logging front end: every public method ends in printTag. printTag passes the entry to the
 * registered ILogCallback when one is set. Otherwise it prints to standard output, but only while
 * debug output is enabled. The callback and the debug flag are process-wide state, changed through
 * the setters and read on each call.
 */
package com.melsatra.inskmp.foundation.log

import kotlin.math.min

object LogUtil {

    private var isDebug = true

    private var logCallback: ILogCallback? = null

    fun v(tag: String, msg: String) {
        printTag(LogLevel.VERBOSE, tag, msg)
    }

    fun d(tag: String, msg: String) {
        printTag(LogLevel.DEBUG, tag, msg)
    }

    fun i(tag: String, msg: String, splitPrint: Boolean = false) {
        if (splitPrint) {
            splitAndPrint(LogLevel.INFO, tag, msg)
        } else {
            printTag(LogLevel.INFO, tag, msg)
        }
    }

    /**
     * Messages over 3000 characters are logged as consecutive 3000-character chunks. For example,
     * 7000 characters gives pieces of 3000, 3000 and 1000.
     */
    private fun splitAndPrint(level: LogLevel, tag: String, msg: String) {
        if (msg.length <= 3000) {
            printTag(level, tag, msg)
        } else {
            var i = 0
            while (i < msg.length) {
                printTag(level, tag, msg.substring(i, min(i + 3000, msg.length)))
                i += 3000
            }
        }
    }

    fun w(tag: String, msg: String) {
        printTag(LogLevel.WARNING, tag, msg)
    }

    fun e(tag: String, msg: String) {
        printTag(LogLevel.ERROR, tag, msg)
    }

    fun e(tag: String, t: Throwable?) {
        e(tag, t, "")
    }

    /**
     * The message line comes first, then the stack trace. With an empty msg and a null throwable,
     * an empty message is still logged.
     */
    fun e(tag: String, t: Throwable?, msg: String) {
        var targetMsg = ""
        if (msg.isNotEmpty()) {
            targetMsg += "$msg\n"
        }
        if (t != null) {
            targetMsg += t.stackTraceToString()
        }
        printTag(LogLevel.ERROR, tag, targetMsg)
    }

    fun setDebugEnable(isDebug: Boolean) {
        LogUtil.isDebug = isDebug
    }

    fun setLogCallback(logCallback: ILogCallback?) {
        LogUtil.logCallback = logCallback
    }

    private fun printTag(level: LogLevel, tag: String, msg: String) {
        try {
            // The callback is read once into a local, so the null check and the call see the same
            // value.
            val logger = logCallback
            if (logger != null) {
                logger.invoke(level, tag, msg)
            } else if (isDebug) {
                println("level:$level, tag:$tag, msg:$msg")
            }
        } catch (t: Throwable) {
            println("level:$level, tag:$tag, error msg:${t.message}")
        }
    }
}
