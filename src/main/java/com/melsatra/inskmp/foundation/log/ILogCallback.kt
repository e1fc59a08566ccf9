/*
 * Receives each entry LogUtil routes to it: level, tag and message.
 */
package com.melsatra.inskmp.foundation.log

interface ILogCallback {
    fun invoke(level: LogLevel, tag: String?, message: String?)
}
