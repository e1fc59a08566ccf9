/*
 * Groups a track id with its ordered list of TrackView entries.
 */
package com.melsatra.inskmp.editsdk.bmg.apei

data class Track(
    val trackId: Int,
    val viewsList: List<TrackView>,
)
