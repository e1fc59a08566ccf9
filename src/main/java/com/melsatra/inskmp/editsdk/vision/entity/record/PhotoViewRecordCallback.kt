/*
 * Builds a player RecordCallback from a single state point, passing zero time values and the
 * point's own fov and distance. Every overload ends in the StatePoint version. A Transform is
 * converted with StatePointConvertUtil first, and a null point becomes a default StatePoint(). The
 * ratios array is copied once for the provider and again for callback.ratios, so the caller's
 * array, the provider and the callback each hold separate storage.
 */
package com.melsatra.inskmp.editsdk.vision.entity.record

import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameStatePointProvider
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.vision.convert.StatePointConvertUtil
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.ext.ratios

fun createPhotoViewRecordCallback(
    statePoint: StatePoint,
    ratios: IntArray? = null,
): RecordCallback {
    // Copies the array so that later changes to the caller's array do not reach the provider.
    val ratiosCopy = ratios?.let { java.util.Arrays.copyOf(it, it.size) }
    // Bundles the point's angles, fov, distance, alpha and position values at timestamp 0.0, then
    // passes them on in string form as extra key-frame info.
    val extraKeyFrameInfo = RecordCallbackExtraInfo.KeyFrameExtraInfo(
        timestamp = 0.0,
        yaw = statePoint.yaw,
        pitch = statePoint.pitch,
        roll = statePoint.roll,
        preRoll = statePoint.preRoll,
        fov = statePoint.fov,
        distance = statePoint.distance,
        modelAlpha = statePoint.modelAlpha,
        positionValues = statePoint.positionValues,
    ).toString()
    // Only fov, distance and the extra info are taken from the point. The remaining numeric
    // arguments are constants.
    return StatePointRecordCallback.createRecordCallbackForPlayer(
        KeyFrameStatePointProvider(statePoint, ratiosCopy, false, null, true),
        40,
        0.0,
        0.0,
        0.0,
        0.0,
        statePoint.fov,
        statePoint.distance,
        extraKeyFrameInfo,
    ).also { callback ->
        callback.ratios = ratiosCopy?.let { java.util.Arrays.copyOf(it, it.size) }
    }
}

fun createPhotoViewRecordCallback(
    transform: Transform,
    ratios: IntArray? = null,
): RecordCallback {
    return createPhotoViewRecordCallback(StatePointConvertUtil.transformConvertToStatePoint(transform), ratios)
}

fun createPhotoViewRecordCallback(
    constraintName: String?,
    transform: Transform,
    ratios: IntArray? = null,
): RecordCallback {
    return createPhotoViewRecordCallback(transform, ratios)
}

/**
 * @param constraintName 拍照动作的约束 name
 * @param point 拍照动作最后一帧的状态点
 * @param ratios 照片或视频文件的宽和高的比例，在等比缩放视图区域的时候用到该值；如果不传，表示不等比缩放视图区域
 */
fun createPhotoViewRecordCallback(
    constraintName: String?,
    point: StatePoint?,
    ratios: IntArray? = null,
): RecordCallback {
    // A null point falls back to StatePoint() instead of failing.
    return createPhotoViewRecordCallback(point ?: StatePoint(), ratios)
}
