package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.coremediasdk.timeMapper.KMPProjectTimeMapper
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

/**
 * 计算 movement 截取的时间段反算到成片时间后的时长，单位 ms。
 */
fun calculateMovementDurationInMediaTime(
    clipIndex: Int,
    cameraMovement: KMPCameraMovement?,
    mapSrcTimeToMediaTime: (Int, Double) -> Double
): Double {
    // A null movement counts as zero duration.
    val movement = cameraMovement ?: return 0.0
    val startMediaTime = mapSrcTimeToMediaTime(clipIndex, movement.animation.startSrcTime)
    val endMediaTime = mapSrcTimeToMediaTime(clipIndex, movement.animation.endSrcTime)
    // Speed changes can map the end before the start, so the result is clamped at 0. For example,
    // a start at 1200 and an end at 3700 give 2500 ms.
    return (endMediaTime - startMediaTime).coerceAtLeast(0.0)
}

/**
 * 计算 movement 截取的时间段反算到成片时间的时长，单位 ms。
 * clipIndex 为空时直接返回源时间长度。
 */
fun calculateMovementDurationInMediaTime(
    clipIndex: Int?,
    cameraMovement: KMPCameraMovement?,
    editModule: KMPCameraMovementEditViewModelDependency
): Double {
    val movement = cameraMovement ?: return 0.0
    // Without a clip index nothing is mapped, so the raw source length is used, also clamped at 0.
    val actualClipIndex = clipIndex ?: return (movement.animation.endSrcTime - movement.animation.startSrcTime).coerceAtLeast(0.0)
    // The cast throws ClassCastException unless editModule also implements IEditMetaData.
    val timeMapper = KMPProjectTimeMapper(editModule as IEditMetaData)
    return calculateMovementDurationInMediaTime(actualClipIndex, movement) { index, srcTime ->
        timeMapper.mapSrcTimeToMediaTime(index, srcTime)
    }
}

/**
 * 发送运镜关键帧编辑入口类事件上报。
 *
 * 这里只封装 KMPCameraMovement 到埋点字段的映射和默认字段合并。
 */
fun reportKeyframeEditEvent(
    eventName: String,
    projectId: String,
    fileIdList: List<String>,
    cameraMovement: KMPCameraMovement?,
    extraParams: Map<String, Any?> = emptyMap(),
    report: (eventName: String, params: Map<String, Any?>) -> Unit
) {
    // linkedMapOf keeps the report fields in insertion order.
    val params = linkedMapOf<String, Any?>(
        "project_id" to projectId,
        "file_id_list" to fileIdList
    )
    cameraMovement?.let { movement ->
        params["movement_template_category_id"] = movement.resource.groupReportId
        params["movement_template_id"] = movement.resource.id
    }
    // This is applied last, so on a key clash extraParams override the default and template
    // fields.
    params.putAll(extraParams)
    report(eventName, params)
}

internal fun MultiViewType.toReportMode(): String {
    // Exhaustive when expression, so a new MultiViewType needs a report name here.
    return when (this) {
        MultiViewType.MULTI_VIEW_TYPE_FIXED -> "small_window"
        MultiViewType.MULTI_VIEW_TYPE_SPLIT -> "split_two"
        MultiViewType.MULTI_VIEW_TYPE_CAR -> "car"
        MultiViewType.MULTI_VIEW_TYPE_THREE -> "split_three"
        MultiViewType.MULTI_VIEW_TYPE_FOUR -> "split_four"
    }
}

/**
 * For example, 1234.5 ms becomes 123.45, then 123, then 1.23 s. Negative values truncate toward
 * zero.
 */
internal fun Double.toReportSeconds(): Float {
    // ms 转为秒，并截取到两位小数：/1000 取秒，* 100 保留两位，toInt 截断，/100F 恢复两位小数。
    return ((this / 1000.0 * 100).toInt() / 100F)
}
