/*
 * Converts between source time and original source time, and reports how many range and time maps
 * exist.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

interface IKMPTimeMapperData {

    fun rangeMapCount(): Int

    fun timeMapCount(): Int

    fun srcTimeWithOriginSrcTime(originSrcTime: Double): Double

    fun originSrcTimeWithSrcTime(srcTime: Double): Double
}
