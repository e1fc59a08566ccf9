/*
 * Connects local point and quaternion types to a platform smoothing class. An instance converts
 * its points once when it is built, then passes prepare calls and time lookups to the native
 * object. The companion offers stateless array and quaternion smoothing.
 */
package com.melsatra.inskmp.editsdk.bmg

import com.melsatra.algorithm.SmoothPoints as pSmoothPoints
import com.melsatra.inskmp.editsdk.bmg.mapper.toKMP
import com.melsatra.inskmp.editsdk.bmg.mapper.toPlatform

class SmoothPoints(listPoints: List<SmoothPoint>) {
    private var nativeSmoothPoints: pSmoothPoints? = pSmoothPoints(null, listPoints.map { it.toPlatform() }.toMutableList())

    companion object {
        // Returns nothing, so any smoothing result can only land in dataList.
        fun averageSmoothKeepBothEnd(dataList: FloatArray, wnd: Int) {
            pSmoothPoints.averageSmoothKeepBothEnd(dataList, wnd)
        }

        fun movingAverageSmooth(dataList: FloatArray, wnd: Int) {
            pSmoothPoints.movingAverageSmooth(dataList, wnd)
        }

        fun smoothQuaternion(dataList: List<InsQuat>, wnd: Int): List<InsQuat> {
            // A mutable copy, so the native call can rewrite entries before they are converted
            // back.
            val nativeDataList = dataList.map { it.toPlatform() }.toMutableList()
            pSmoothPoints.smoothQuaternion(nativeDataList, wnd)
            return nativeDataList.map { it.toKMP() }
        }
    }

    fun prepare(constraint: Boolean = true) {
        nativeSmoothPoints?.prepare(constraint)
    }

    /**
     * Gives null when the native lookup yields null.
     */
    fun getPoint(time: Double, remap: Boolean = true): SmoothPoint? {
        return nativeSmoothPoints?.getPoint(time, remap)?.toKMP()
    }
}
