/*
 * Singleton PrefixLogger that tags its output with the APEI_FRONT prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object ApeiFrontLogger : PrefixLogger(LogPrefixes.APEI_FRONT)
