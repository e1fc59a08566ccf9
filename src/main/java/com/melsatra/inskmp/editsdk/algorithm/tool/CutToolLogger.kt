/*
 * Singleton PrefixLogger that tags its output with the CUT_TOOL prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object CutToolLogger : PrefixLogger(LogPrefixes.CUT_TOOL)
