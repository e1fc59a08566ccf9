/*
 * Two stabilization cases: applied while recording, or cloud-side or off at recording.
 */
package com.melsatra.inskmp.editsdk.work.type

enum class StabilizingType {
    /**
     *
     * 录制时就防抖
     */
    DYNAMIC_VERTEX,

    /**
     *
     * 云端或者录制时关闭防抖
     */
    NORMAL,
}
