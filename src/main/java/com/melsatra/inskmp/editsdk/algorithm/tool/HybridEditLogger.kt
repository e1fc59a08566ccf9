/*
 * Singleton PrefixLogger that tags its output with the HYBRID_EDIT prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object HybridEditLogger : PrefixLogger(LogPrefixes.HYBRID_EDIT)
