/*
 * Singleton PrefixLogger that tags its output with the MUSIC_BEAT prefix.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object MusicBeatLogger : PrefixLogger(LogPrefixes.MUSIC_BEAT)
