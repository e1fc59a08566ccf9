/*
 * Singleton PrefixLogger that tags its output with the WORK_FLOW prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object WorkFlowLogger : PrefixLogger(LogPrefixes.WORK_FLOW)
