/*
 * Singleton PrefixLogger that tags its output with the ANALYZE_TASK_V2 prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object AnalyzeTaskLogger : PrefixLogger(LogPrefixes.ANALYZE_TASK_V2)
