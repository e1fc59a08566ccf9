package com.melsatra.inskmp.business.dashBoard.callback

/**
 * Receives speed samples keyed by whole seconds.
 */
interface IDashBoardSpeedDataCallback {

    /**
     * Speed data for each second
     * @param speedDataList Map<sec, Speed>
     */
    fun onDashBoardSpeedDataReady(speedDataList: Map<Int, Float>)
}
