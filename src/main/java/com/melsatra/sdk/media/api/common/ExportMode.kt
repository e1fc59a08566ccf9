/*
 * Lists two export modes, panorama and sphere, with no attached values.
 */
package com.melsatra.sdk.media.api.common

/**
 * 导出模式枚举
 */
enum class ExportMode {
    PANORAMA,

    SPHERE
}
