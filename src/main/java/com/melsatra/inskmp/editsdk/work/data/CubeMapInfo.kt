/*
 * Holds four nullable integer size and projection settings, each defaulting to 0.
 */
package com.melsatra.inskmp.editsdk.work.data

data class CubeMapInfo(
    @JvmField var cubeWidthExtend:Int? = 0,
    @JvmField var panoWidth:Int? = 0,
    @JvmField var projectionType: Int? = 0,
    @JvmField var width: Int? = 0
){}
