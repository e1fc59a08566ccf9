/*
 * Singleton PrefixLogger that tags its output with the PLANE_VIDEO prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object HybridEditPlaneVideoLogger : PrefixLogger(LogPrefixes.PLANE_VIDEO)
