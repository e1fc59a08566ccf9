/*
 * Singleton PrefixLogger that tags its output with the TIMELAPSE prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object HETimeLapseLogger : PrefixLogger(LogPrefixes.TIMELAPSE)
