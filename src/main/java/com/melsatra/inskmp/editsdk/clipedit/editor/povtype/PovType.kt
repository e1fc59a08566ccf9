/*
 * Lists the pov modes, each with an integer code, and maps a code back to its mode. Codes run from
 * -1 to 16 with 8 unassigned, so 8.mapToPovType() returns null, as any unknown code does.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype

enum class PovType(val value: Int) {
    /**
     * 空
     */
    NONE(-1),

    /**
     * 主角视角
     */
    PROTAGONIST(0),

    /**
     * 正视视角
     */
    FORWARD(1),

    /**
     * 前置视角
     */
    FRONT(2),

    /**
     * 背置视角
     */
    BACK(3),

    /**
     * 自由
     */
    FREE_CAPTURE(4),

    /**
     * 模板
     */
    TEMPLATE(5),

    /**
     * 大片框子
     */
    BIG_BOOM(6),

    /**
     * 轨迹
     */
    DIRECTION_TRACK(7),

    /**
     * 关键帧
     */
    KEYFRAME(9),

    /**
     * 取景器
     */
    VIEWFINDER(10),

    /**
     * deeptrack
     */
    DEEP_TRACK(11),

    /**
     * ai裁切
     */
    PHOTO_TRANSFORM(12),


    /**
     *大片框子
     */
    APEI(13),

    /**
     * 虚拟穹顶
     */
    VIRTUAL_GIMBAL(14),

    /**
     * 大片框子Apei new
     */
    APEI_V2(15),

    /**
     * 小行星
     */
    TINY_PLANET(16);

    companion object
}

/**
 * The values array is built once, on first use, rather than on every lookup.
 */
private val povTypeValues: Array<PovType> by lazy { PovType.values() }

/**
 * Scans the modes in order. For example, 13 returns APEI.
 */
fun Int.mapToPovType(): PovType? {
    for (povType in povTypeValues) {
        if (this == povType.value) {
            return povType
        }
    }
    return null
}
