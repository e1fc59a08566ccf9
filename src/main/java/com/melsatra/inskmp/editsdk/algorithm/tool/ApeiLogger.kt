/*
 * Singleton PrefixLogger that tags its output with the top-level APEI prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object ApeiLogger : PrefixLogger(LogPrefixes.APEI)
