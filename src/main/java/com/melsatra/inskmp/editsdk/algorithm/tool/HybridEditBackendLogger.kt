/*
 * Singleton PrefixLogger that tags its output with the hybrid-edit BACKEND prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object HybridEditBackendLogger : PrefixLogger(LogPrefixes.BACKEND)
