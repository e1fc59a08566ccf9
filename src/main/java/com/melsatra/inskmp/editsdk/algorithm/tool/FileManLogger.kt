/*
 * Singleton PrefixLogger that tags its output with the FILE_MAN prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object FileManLogger : PrefixLogger(LogPrefixes.FILE_MAN)
