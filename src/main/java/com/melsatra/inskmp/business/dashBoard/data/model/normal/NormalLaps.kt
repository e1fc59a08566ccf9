/*
 * Records only when a lap starts, as a time in seconds.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.normal

data class NormalLaps constructor(
    val startTimeInSeconds: Long,
)
