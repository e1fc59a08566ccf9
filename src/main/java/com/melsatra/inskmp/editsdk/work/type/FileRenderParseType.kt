/*
 * Lists the layouts a file can be parsed as for rendering, from flat and single fisheye through
 * single- and dual-stream panoramas to cubemap and wide angle.
 */
package com.melsatra.inskmp.editsdk.work.type

enum class FileRenderParseType {

    /**
     *
     * 平面
     */
    PLANE,

    /**
     *
     * 单鱼眼
     */
    FISH_EYE,

    /**
     *
     * 单流拼接
     */
    EQUIRECTANGULAR_PANO,

    /**
     *
     * 双流拼接ONE
     */
    DOUBLE_FISH_EYE_PANO,

    /**
     *
     * 双流拼接ONE R
     */
    DOUBLE_HALF_FISH_EYE_PANO,

    /**
     *
     * 防抖加密文件
     */
    CTBIN,

    /**
     *
     * 单流cubemap
     */
    CUBE_MAP,

    /**
     *
     * 广角
     */
    WIDE_ANGLE,
}
