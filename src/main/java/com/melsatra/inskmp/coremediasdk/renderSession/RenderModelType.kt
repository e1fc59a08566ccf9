/*
 * Groups three integer-coded enums for render output: a broad Category, a specific projection
 * Type, and a ContentMode for fitting content into the view. Each fromValue scans the entries in
 * order and returns null when no constant carries the code.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

/**
 * 渲染模式
 */
object RenderModelType {

    /**
     * 输出格式的种类
     */
    enum class Category(val value: Int) {
        /**
         * Codes start at 1, so 0 has no Category.
         */
        SPHERE(1),
        PLANE_STITCH(2),
        PLANE(3);

        companion object {
            fun fromValue(value: Int): Category? {
                return entries.find { it.value == value }
            }
        }
    }

    /**
     * 输出格式的种类
     */
    enum class Type(val value: Int){
        /**
         * Codes start at 2 and skip 9, 10 and 17 to 19. Names from 11 on mostly start with PLANE,
         * but not all PLANE names are there.
         */
        SPHERE_STITCH(2),
        SPHERE_EQUIRECTANGULAR(3),
        PHERE_FISHEYE_DEWARP(4),
        CUBE_TILE_PROJECTION(5),
        SPHERE_CUBEMAP(6),
        PLANE_CUBEMAP2EQUI(7),
        PLANE_CUBETILE2EQUI(8),
        PLANE_STITCH(11),
        PLANE_EQUIRECTANGULAR(12),
        PLANE_FISHEYE_DEWARP(13),
        PLANE_STITCH_MERCATOR(14),
        PLANE_MERCATOR(15),
        PLANE_STITCH_CUBEMAP(16),
        PLANE(20),
        PLANE_REMAP_UV(21);

        companion object {
            fun fromValue(value: Int): Type? {
                return entries.find { it.value == value }
            }
        }
    }

    /**
     * ContentMode jumps from 3 to 10, so its codes cannot be used as array indices.
     */
    enum class ContentMode(val value: Int) {
        Auto(0),              /**< 原始展示 */
        Contain(1),               /**< 等比缩放， 短边居中展示*/
        Fill(2),                  /**< 铺满*/
        Cover(3),                 /**< 等比裁剪， 长边居中*/
        FitScreen(10),            /**< 中置 适应屏幕， 另外一边裁掉*/
        FitCamera(11);             /**< 中置 适应画布， 多余的地方黑色底色*/
        companion object {
            fun fromValue(value: Int): ContentMode? {
                return entries.find { it.value == value }
            }
        }
    }
}
