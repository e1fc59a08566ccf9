/*
 * Holds a sticker animation's duration in milliseconds and its package id.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.ios

data class StickerAnimation(
    val durationInMs: Double,
    val packageId: String
)
