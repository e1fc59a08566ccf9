/*
 * Holds the string constants that name startup phases, declared from page initialisation to
 * first-frame rendering. Each value is a lowercase snake_case string.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * 启动阶段名称常量
 */
object StartupPhaseNames {
    const val PAGE_INIT = "page_init"
    const val TEMPLATE_LOAD = "template_load"
    const val TEMPLATE_SWITCH = "template_switch"
    const val RESOURCE_DOWNLOAD = "resource_download"
    const val ASSET_PARSE = "asset_parse"
    const val PLAYER_SETUP = "player_setup"
    const val FIRST_FRAME_RENDER = "first_frame_render"
}
