/*
 * Singleton PrefixLogger that tags its output with the HIGH_LIGHT_EDITOR_ANALYSIS prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object VerticalHighLightAnalysisLogger : PrefixLogger(LogPrefixes.HIGH_LIGHT_EDITOR_ANALYSIS)
