/*
 * Holds constant tag strings used to name configuration entries.
 */
package com.melsatra.inskmp.editsdk.utils.viewMode

object ConfigTag {
    const val CONFIG_FOV_DISTANCES = "fov"// 视距列表配置
}
