/*
 * Tempo levels that can be stored as the optional bgmBeatLevel of beat params.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat

enum class BgmBeatLevel {
    SLOW,
    NORMAL,
    FAST
}
