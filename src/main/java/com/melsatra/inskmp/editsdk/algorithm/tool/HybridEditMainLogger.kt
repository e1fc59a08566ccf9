/*
 * Singleton PrefixLogger that tags its output with the hybrid-edit MAIN prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object HybridEditMainLogger : PrefixLogger(LogPrefixes.MAIN)
