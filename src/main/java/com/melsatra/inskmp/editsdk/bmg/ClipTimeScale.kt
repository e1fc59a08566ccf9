package com.melsatra.inskmp.editsdk.bmg

/**
 * Scale is a percentage: 100 keeps speed, 200 doubles, 50 halves.
 */
data class ClipTimeScale(
    //注意从几开始单位是ms
    var startTimeInSrc : Double,
    //注意到几结束
    var endTimeInSrc : Double,
    //100为原倍速  50  为0.5倍 200是两倍 范围是 [1,~)
    var scale : Double,
    //是否转成这个帧率
    var repeatToFps: Double = 0.0,
    //只导出关键帧
    var videoKeyframeOnly: Boolean = false,
    var shiftType: ShiftType = ShiftType.SHIFT_TYPE_NORMAL
)
