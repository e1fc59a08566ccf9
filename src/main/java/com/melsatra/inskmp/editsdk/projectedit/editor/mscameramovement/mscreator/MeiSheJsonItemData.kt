/*
 * Holds one item decoded from JSON through kotlinx serialization. Only uuid must be present, and
 * every other key falls back to its declared default when it is missing.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator

import kotlinx.serialization.Serializable

/**
 * Properties declared var, such as fxFileName, font, verifyId and fonts, stay writable after
 * decoding.
 */
@Serializable
data class MeiSheJsonItemData(
    val uuid: String,
    val supportEdit: Boolean = true,
    val trackSupportShow: Boolean = false,
    val endPosition: Float = 0f,
    val packageId: String? = null,
    var fxFileName: String? = null,
    val position: String? = null,
    val startPosition: Float = 0f,
    var font: Array<String?>? = null,
    var verifyId: String? = null,
    val opacity:Float=1f,
    var rightOpen:Int=0,
    var leftOpen:Int=0,
    var fonts:List<FontInfo>? =null,
    val spacePosition:SpacePositionInfo?=null,
    val animationPosition: AnimationPosition?=null,
)
