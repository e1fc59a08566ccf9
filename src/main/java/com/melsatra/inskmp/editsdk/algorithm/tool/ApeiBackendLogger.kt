/*
 * Singleton PrefixLogger that tags its output with the APEI_BACKEND prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object ApeiBackendLogger : PrefixLogger(LogPrefixes.APEI_BACKEND)
