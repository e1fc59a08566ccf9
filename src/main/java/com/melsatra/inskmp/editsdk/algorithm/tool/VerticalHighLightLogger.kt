/*
 * Singleton PrefixLogger that tags its output with the HIGH_LIGHT_V2 prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object VerticalHighLightLogger : PrefixLogger(LogPrefixes.HIGH_LIGHT_V2)
