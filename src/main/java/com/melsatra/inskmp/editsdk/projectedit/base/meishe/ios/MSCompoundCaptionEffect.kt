/*
 * Models a compound caption effect: the shared effect fields go to BaseMSEffect, and on top of
 * them come placement, caption items and an optional opacity. copy(useNewId) builds a copy whose
 * nested parts are each copied rather than shared.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSEffectClipParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSEffectVideoResolution
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSTimePosition
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSType
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil

/**
 * Being a data class, it also has a generated copy(); calling copy() with no arguments resolves to
 * that one, which keeps the same nested objects.
 */
data class MSCompoundCaptionEffect(
    override var effectId: String,
    override var packageId: String,
    override var type: MSType,
    override var licPath: String,
    override var resourcePath: String,
    override var timePosition: MSTimePosition,
    override var resolution: MSEffectVideoResolution,
    override var clipParams: MSEffectClipParams?,
    var spacePosition: SpacePosition = SpacePosition(),
    var captionItems: List<CaptionItem>,
    var opacity: Float?,
) : BaseMSEffect(
    effectId,
    packageId,
    type,
    licPath,
    resourcePath,
    timePosition,
    resolution,
    clipParams,
) {

    /**
     * Every field defaults to null, so SpacePosition() carries no transform values; its fields are
     * immutable Pairs and Floats.
     */
    data class SpacePosition(
        var translationOffset: Pair<Float, Float>? = null,
        var anchorPoint: Pair<Float, Float>? = null,
        var scaleX: Float? = null,
        var scaleY: Float? = null,
        var scaleFactor: Float? = null,
        var rotationZ: Float? = null,
        var rotateCaption: Float? = null,
        var rotateCaptionAroundCenter: Float? = null,
        var zValue: Float? = null,
    )

    /** Deep copy; a new id is taken from the current epoch time in milliseconds when [useNewId] is set. */
    fun copy(useNewId: Boolean): MSCompoundCaptionEffect {
        /**
         * The new id has millisecond resolution, so two calls in the same millisecond produce
         * equal ids.
         */
        return MSCompoundCaptionEffect(
            effectId = if (useNewId) "${DatetimeUtil.nowEpochMilliseconds()}" else effectId,
            packageId = packageId,
            type = type,
            licPath = licPath,
            resourcePath = resourcePath,
            timePosition = timePosition.copy(),
            resolution = resolution.copy(),
            clipParams = clipParams?.copy(),
            spacePosition = spacePosition.copy(),
            captionItems = captionItems.map { it.deepCopy() },
            opacity = opacity,
        )
    }

}
