/*
 * Singleton PrefixLogger that tags its output with the APEI_CYCLING_FRONT prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object ApeiCyclingFrontLogger : PrefixLogger(LogPrefixes.APEI_CYCLING_FRONT)
