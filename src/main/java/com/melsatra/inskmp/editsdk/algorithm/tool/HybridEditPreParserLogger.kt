/*
 * Singleton PrefixLogger that tags its output with the PRE_PARSER prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object HybridEditPreParserLogger : PrefixLogger(LogPrefixes.PRE_PARSER)
