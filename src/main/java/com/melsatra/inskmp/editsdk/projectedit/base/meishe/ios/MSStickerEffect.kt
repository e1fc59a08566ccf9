/*
 * Models a sticker effect: the shared effect fields go to BaseMSEffect, and the sticker adds
 * placement, animation, opacity, keyframe and custom image values. The copy(useNewId) overload
 * builds a new instance, copying the nested objects so the original's nested objects are not
 * shared. Translation, scale factor, anchor point and bounding values appear both at the top level
 * and inside SpacePosition, and are copied separately.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSEffectClipParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSEffectVideoResolution
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSTimePosition
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSType
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil

/**
 * Only primary-constructor properties take part in equals, hashCode and toString. A call to copy()
 * with no arguments resolves to the generated shallow copy, not the overload below, so it shares
 * the nested objects.
 */
data class MSStickerEffect(
    override var effectId: String,
    override var packageId: String,
    override var type: MSType,
    override var licPath: String,
    override var resourcePath: String,
    override var timePosition: MSTimePosition,
    override var resolution: MSEffectVideoResolution,
    override var clipParams: MSEffectClipParams?,

    var isPanoramic: Boolean,
    var spacePosition: SpacePosition = SpacePosition(),
    var animationPosition: AnimationPosition = AnimationPosition(),
    var opacity: Float?,
    var currentKeyFrameTime: Long?,
    var translation: Pair<Float, Float>?,
    var scaleFactor: Float?,
    var anchorPoint: Pair<Float, Float>?,
    var originalBoundingRect: EffectRect?,
    var boundingRectangleVertices: List<Pair<Float, Float>>?,
    var customImageFileId: String?,
    var customImageFilePath: String?,
) : BaseMSEffect(effectId, packageId, type, licPath, resourcePath, timePosition, resolution, clipParams) {
    // Copies the nested values; with useNewId the copy gets an id taken from the current time.
    fun copy(useNewId: Boolean): MSStickerEffect {
        // Strings, numbers and booleans are passed through as they are. Nullable nested values
        // stay null when null. The vertex list is rebuilt element by element, so the copy gets its
        // own list.
        return MSStickerEffect(
            effectId = if (useNewId) DatetimeUtil.nowEpochMilliseconds().toString() else effectId,
            packageId = packageId,
            type = type,
            licPath = licPath,
            resourcePath = resourcePath,
            timePosition = timePosition.copy(),
            resolution = resolution.copy(),
            clipParams = clipParams?.copy(),
            isPanoramic = isPanoramic,
            spacePosition = spacePosition.copy(),
            animationPosition = animationPosition.copy(),
            opacity = opacity,
            currentKeyFrameTime = currentKeyFrameTime,
            translation = translation?.copy(),
            scaleFactor = scaleFactor,
            anchorPoint = anchorPoint?.copy(),
            originalBoundingRect = originalBoundingRect?.copy(),
            boundingRectangleVertices = boundingRectangleVertices?.map { it.copy() },
            customImageFileId = customImageFileId,
            customImageFilePath = customImageFilePath,
        )
    }

    /**
     * By default every package id is null and every duration is 0.0. Durations are milliseconds
     * held as Double, so a fraction such as 12.5 is kept.
     */
    data class AnimationPosition(
        var periodAnimationPackageId: String? = null,
        var inAnimationPackageId: String? = null,
        var outAnimationPackageId: String? = null,
        var periodInMs: Double = 0.0,
        var inAnimationDurationInMs: Double = 0.0,
        var outAnimationDurationInMs: Double = 0.0,
    )

    /**
     * Flips default to false and every other field to null. The generated copy() of this class is
     * shallow, so its bounding rectangle and vertex list stay shared. copy(useNewId) copies only
     * this object, not the objects it holds.
     */
    data class SpacePosition(
        var scale: Float? = null,
        var horizontalFlip: Boolean = false,
        var verticalFlip: Boolean = false,
        var rotationZ: Float? = null,
        var translation: Pair<Float, Float>? = null,
        var scaleFactor: Float? = null,
        var anchorPoint: Pair<Float, Float>? = null,
        var originalBoundingRect: EffectRect? = null,
        var boundingRectangleVertices: List<Pair<Float, Float>>? = null,
        var centerPolarAngle: Float? = null,
        var centerAzimuthAngle: Float? = null,
        var polarAngleRange: Float? = null,
        var zValue: Float? = null,
    )

    /**
     * Fields are declared left, right, bottom, top, so EffectRect(0f, 10f, 0f, 5f) sets right to
     * 10 and top to 5.
     */
    data class EffectRect(
        var left: Float = 0f,
        var right: Float = 0f,
        var bottom: Float = 0f,
        var top: Float = 0f,
    )
}
