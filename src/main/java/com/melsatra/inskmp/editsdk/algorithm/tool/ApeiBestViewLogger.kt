/*
 * Singleton PrefixLogger that tags its output with the APEI_BEST_VIEW prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object ApeiBestViewLogger : PrefixLogger(LogPrefixes.APEI_BEST_VIEW)
