/*
 * Chooses, from candidate width/height pairs, the one whose ratio best matches a given
 * width/height, or returns null when no candidate qualifies.
 */
package com.melsatra.inskmp.editsdk.utils

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

object KMPFrameworksSystemUtils {

  // 比例差在0.02以内，或按16对齐后高度一致的视为候选，取比例差最小的一个
  fun getRatioNearest(ratioValue: IntArray, possibleRatioValueList: List<IntArray>): IntArray? {
    val ratioConst = 0.02f
    var knownRatio: IntArray? = null
    val dynamicRatio: Float = (ratioValue[0] * 1.0f) / ratioValue[1]
    for (curItem in possibleRatioValueList) {
      val curRatio = (curItem[0] * 1.0f) / curItem[1]
      val diff = curRatio - dynamicRatio
      // The 16-aligned check applies only when either input side is at least 100. For 1920x1088
      // against 16:9, 1920 / 16 * 9 / 16 = 67.5, which rounds up to 68, and 68 * 16 = 1088, a
      // match.
      if ((abs(diff) <= ratioConst)
        || ((ratioValue[0] >= 100 || ratioValue[1] >= 100)
            && (ceil(ratioValue[0] * 1.0f / curItem[0] * curItem[1] / 16).toInt() * 16 == ratioValue[1] || floor(
          ratioValue[0] * 1.0f / curItem[0] * curItem[1] / 16
        ).toInt() * 16 == ratioValue[1])
        )
      ) {
        val known = knownRatio
        if (known != null) {
          val knowDiff = ((known[0] * 1.0f) / known[1]) - dynamicRatio
          if (!(abs(diff) < abs(knowDiff))) {
            continue
          }
        }
        knownRatio = curItem
      }
    }
    return knownRatio
  }
}
