/*
 * Holds one stream payload: its type, raw values and sampling metadata.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.strava

data class StravaDetailData(
    val type: String,
    val data: List<Any>,
    val series_type: String,
    val original_size: Int,
    val resolution: String,
    var mode: String
)
