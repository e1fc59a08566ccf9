package com.melsatra.inskmp.business.task.hybridedit

/**
 * 清单
 * 1、切模板 switch
 * 2、换音乐 music
 * 3、加素材 add
 * 4、改时长 duration
 * 5、调素材 material
 * 6、重新卡点 rerun_beat
 */
enum class HandleType(val type: String) {
    SWITCH_TEMPLATE("switch"),
    MUSIC("music"),
    ADD("add"),
    DURATION("duration"),
    MATERIAL("material"),
    /**
     * RESET carries "rerun_beat", the sixth item in the list above.
     */
    RESET("rerun_beat")
}
