/*
 * Mutable holder pairing a frame index with its timestamp and clip source time.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer

class BMGIndexTimed {
    /** 帧索引 */
    var index = 0
    /** 帧时间戳（单位毫秒） */
    var timeMs: Double = 0.0
    var clipSrcTime: Double = 0.0
}
