/*
 * Converts logo placement and plane visible-rect values in both directions between the rendering
 * SDK's ClipRenderInfo types and the module's own types. The logo position is a three-element
 * float array on the module side and a Vector3f on the SDK side.
 */
package com.melsatra.inskmp.editsdk.bmg.mapper

import com.melsatra.arvbmg.previewer.ClipRenderInfo
import com.melsatra.insbase.joml.Vector3f
import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.work.asset.expect.ImageAsset

// region BMG(bmgsdk) <-> BMG(kmp)
fun LogoInfo.toBMG(): ClipRenderInfo.LogoInfo {
    // Reads indices 0 to 2 of logoPosition, so a shorter array throws an index exception here.
    return ClipRenderInfo.LogoInfo(
        Vector3f(logoPosition[0], logoPosition[1], logoPosition[2]),
        logoSize,
        logoAsset.imageAsset
    )
}

fun ClipRenderInfo.LogoInfo.toKMP(): LogoInfo = LogoInfo(
    floatArrayOf(logoPosition.x, logoPosition.y, logoPosition.z),
    logoSize,
    ImageAsset(logoAsset)
)

fun PlaneVisibleRect.toBMG(): ClipRenderInfo.PlaneVisibleRect =
    ClipRenderInfo.PlaneVisibleRect().apply {
        // A null side is skipped, so that side keeps the value the newly built SDK rect starts
        // with.
        rectTop?.let { mRectTop = it }
        rectLeft?.let { mRectLeft = it }
        rectRight?.let { mRectRight = it }
        rectBottom?.let { mRectBottom = it }
    }

fun ClipRenderInfo.PlaneVisibleRect.toKMP(): PlaneVisibleRect = PlaneVisibleRect(
    mRectLeft, mRectTop, mRectRight, mRectBottom
)
// endregion
