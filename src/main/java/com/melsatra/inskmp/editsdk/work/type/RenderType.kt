package com.melsatra.inskmp.editsdk.work.type

/**
 * Coarser than FileRenderParseType, with no wide-angle or separate dual-fisheye layouts.
 */
enum class RenderType {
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
     * 全景拼接
     */
    STITCH_PANO,

    /**
     *
     * 球面投影 或 未拼接
     */
    NO_STITCH_PANO,

    /**
     *
     * 防抖加密文件
     */
    CTBIN,

    /**
     *
     * cubemap
     */
    CUBE_MAP,
}
