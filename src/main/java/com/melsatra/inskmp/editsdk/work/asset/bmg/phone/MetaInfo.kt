package com.melsatra.inskmp.editsdk.work.asset.bmg.phone

// meta info in subtitle
class MetaInfo() {
    var first_frame_time = 0.0
    var alignment_time = 0.0
    var xfov = 0.0
    var yfov = 0.0

    // gyro in subtitle
    var gyro_quency = 0.0

    // for mono subtitle
    var is_need_scene_recognition = false

    // 子类型
    var subMediaType = 0


    //basketball type info
    var basketballType: Int = 0
    var basketballTeam: Int = 0

    /**
     * Empty rather than null by default, so iterating needs no null check.
     */
    var goal_times: DoubleArray = DoubleArray(0)

}
