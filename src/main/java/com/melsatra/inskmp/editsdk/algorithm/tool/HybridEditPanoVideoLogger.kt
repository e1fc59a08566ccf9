/*
 * Singleton PrefixLogger that tags its output with the PANO_VIDEO prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object HybridEditPanoVideoLogger : PrefixLogger(LogPrefixes.PANO_VIDEO)
