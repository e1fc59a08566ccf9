package com.melsatra.inskmp.business.dashBoard.data

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2

/**
 * Source data a dashboard is built from: raw track buffers, trim range, timing and roll angle.
 */
interface IDashBoardDelegateParams {
    fun hasGpsList(): Boolean
    val work: IWorkV2?
    val gpsData: ByteArray

    val tBoxData: ByteArray

    /**
     * Load CF MOTO data
     */
    fun loadCfMotoData(): Int
    fun loadTBoxData(): Int
    /**
     * Load GPS data
     */
    fun loadGpsData(): Int

    val cfMotoData: ByteArray

    val firstGpsTimeStamp: Long

    /**
     * Calculate roll angle at the given time
     * @param srcTime current frame timestamp
     */
    fun getRollAngle(srcTime: Double): Double
    fun getTrimStrat(): Double

    fun getTrimEnd(): Double
    val durationInMs: Double
    val fps: Double

    val name: String

    val rollAngleMax: Double
}
