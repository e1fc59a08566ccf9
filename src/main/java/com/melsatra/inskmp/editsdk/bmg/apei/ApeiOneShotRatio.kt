/*
 * Pairs a ratio value with the tracks converted for it.
 */
package com.melsatra.inskmp.editsdk.bmg.apei

public data class ApeiOneShotRatio(
    public val ratio: Int,
    public val trackList: List<Track>,
)
