/*
 * Mutable holder for a sticker animation's paths, type (default -1) and duration (default 0).
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe

data class StickerAnimationInfo(
    var stickerAnimationPath: String?,
    var stickerLicPath: String?,
    var stickAnimationType: Int = -1,
    var stickerAnimationDuration: Int = 0
) {
}
