/*
 * Singleton PrefixLogger that tags its output with the PANO_SPECIAL prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object HybridEditPanoSpecialLogger : PrefixLogger(LogPrefixes.PANO_SPECIAL)
