/*
 * Holds a time span in microseconds with open or closed ends, and exposes millisecond views by
 * dividing each stored value by 1000.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base

data class MSTimePosition(
  /**
   * 起始点（微秒，libnvsdk单位）
   */
  var startTimeInUs: Double,

  var endTimeInUs: Double,

  var leftOpen: Boolean,

  /**
   * < endTime可以是开放的或封闭的
   */
  var rightOpen: Boolean,

  /**
   * < duration = endTime - startTime
   */
  var durationInUs: Double,

) {
  val startTimeInMs: Double
    get() {
      // Floating-point division keeps the fraction, so 1500 us gives 1.5 ms.
      return startTimeInUs / 1000
    }

  val endTimeInMs: Double
    get() {
      return endTimeInUs / 1000
    }

  val durationInMs: Double
    get() {
      return durationInUs / 1000
    }
}
