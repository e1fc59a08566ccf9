/*
 * Enumerates co-branded camera themes, with NONE as the entry without a brand.
 */
package com.melsatra.inskmp.editsdk.work.type

/**
 *
 * 联名机主题
 */
enum class CameraCoBrand {
    MINIONS,
    NARUTO,
    POGACAR,
    HELLOKITTY,
    RETRO,
    NONE
}
