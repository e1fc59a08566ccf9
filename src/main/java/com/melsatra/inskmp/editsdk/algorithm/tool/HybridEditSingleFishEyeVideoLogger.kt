/*
 * Singleton PrefixLogger that tags its output with the SINGLE_FISHEYE prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object HybridEditSingleFishEyeVideoLogger : PrefixLogger(LogPrefixes.SINGLE_FISHEYE)
