/*
 * Singleton PrefixLogger that tags its output with the PANO_IMAGE prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object HybridEditPanoImageLogger : PrefixLogger(LogPrefixes.PANO_IMAGE)
