/*
 * Render model types, each with its integer code, plus a nested object of the same codes as plain
 * int constants.
 */
package com.melsatra.inskmp.editsdk.bmg

/**
 * Codes 0–7 form the first group, 10–15 the second and 20–21 the third.
 */
enum class RenderModelType(val value: Int) {
    AUTO(0),
    SPHERE_AUTO(1),
    SPHERE_STITCH(2),
    PHERE_EQUIRECTANGULAR(3),
    SPHERE_FISHEYE_DEWARP(4),
    CUBE_TILE_PROJECTION(5),
    SPHERE_CUBEMAP(6),
    PLANE_CUBEMAP2EQUI(7),

    PLANE_AUTO(10),
    PLANE_STITCH(11),
    PLANE_EQUIRECTANGULAR(12),
    PLANE_FISHEYE_DEWARP(13),

    PLANE_STITCH_MERCATOR(14),
    PLANE_MERCATOR(15),

    PLANE(20),
    PLANE_REMAP_UV(21),
    UNRECOGNIZED(-1);

    /**
     * These constants do not match the entries one to one: 8 and 16 have no entry, 14 and 15 have
     * no constant, and code 3 goes by another name.
     */
    object Type {
        const val AUTO = 0
        const val SPHERE_AUTO = 1
        const val SPHERE_STITCH = 2
        const val SPHERE_PANORAMA_SOURCE = 3
        const val SPHERE_FISHEYE_DEWARP = 4  //去畸变
        const val CUBE_TILE_PROJECTION = 5  //立方体贴图
        const val SPHERE_CUBEMAP = 6  //CUBEMAP压缩处理后的sphere
        const val PLANE_CUBEMAP2EQUI = 7

        const val PLANE_AUTO = 10
        const val PLANE_STITCH_CUBEMAP = 16

        const val PLANE_CUBETILE2EQUI = 8
        const val PLANE_STITCH = 11
        const val PLANE_EQUIRECTANGULAR = 12
        const val PLANE_FISHEYE_DEWARP = 13

        const val PLANE_REMAP_UV = 21

        const val PLANE = 20
    }
}
