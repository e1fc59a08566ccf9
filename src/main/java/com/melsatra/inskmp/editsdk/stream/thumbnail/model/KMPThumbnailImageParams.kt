package com.melsatra.inskmp.editsdk.stream.thumbnail.model

import com.melsatra.inskmp.editsdk.bmg.RenderModelType
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType

/**
 * @property pathList The thumbnail paths.
 * @property originalPathList The original path list.
 * @property cachePath The cache path of thumbnail.
 * @property width Output width.
 * @property height Output height.
 * @property renderModelType Render model type.
 * @property useTransform Set true to using transform to render the image. When you add transform,
 * you should set this value to true.
 * @property transform Transform data.
 * @property needCopyExifList Need copy exif paths.
 * @property useSoftwareDecoder Set true to switch software decoder.
 * @property applyWaterMark Set true to apply watermark.
 * @property exportTimestampList The export timestampList of the thumbnail. Defaults to a single -1.
 * @property useOriginalOutput Use original output.
 * @property accurateSeek Set true to use an accurate seek method when exporting the thumbnail of
 * the specified time point.
 * @property applyStabilizer Set true to apply stabilizer.
 * @property isDenoise Is video denoise.
 * @property isLrvPreferred Is use lrv data to get thumbnail.
 * @property applyMultiview Set true to apply multi view.
 * @property preScaleSize Pre scale output size.
 * @property workUrlType Lrv video stream type, see [WorkUrlQualityType.LOW].
 * @property applyDashBoard Set true to apply dash board.
 * @property isCropThumbnail Set true to crop the thumb picture.
 * @property applyTimeWatermark Set true to apply time watermark.
 * @property priorityThumb KMPPriorityThumb.
 * @property needRunDePurpleFilter Set true if need run depurple filter.
 * @property extraIdenticalKey Extra identical key.
 */
data class KMPThumbnailImageParams(
    var pathList: List<String> = listOf(),
    var originalPathList: List<String> = listOf(),
    var cachePath: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var renderModelType: Int = RenderModelType.AUTO.value,
    var useTransform: Boolean = false,
    var transform: Transform? = null,
    var needCopyExifList: List<String> = listOf(),
    var useSoftwareDecoder: Boolean = false,
    var applyWaterMark: Boolean = true,
    var exportTimestampList: List<Double> = listOf(-1.0),
    var useOriginalOutput: Boolean = false,
    var accurateSeek: Boolean = true,
    var applyStabilizer: Boolean = true,
    var isDenoise: Boolean = false,
    var isLrvPreferred: Boolean = false,
    var applyMultiview: Boolean = false,
    var preScaleSize: List<Int> = listOf(),
    var workUrlType: WorkUrlQualityType = WorkUrlQualityType.LOW,
    var applyDashBoard: Boolean = false,
    var isCropThumbnail: Boolean = false,
    var applyTimeWatermark: Boolean = true,
    var needRunDePurpleFilter: Boolean = false,
    var extraIdenticalKey: String = "",
) {

    /**
     * Returns an empty string when pathList is empty.
     */
    var path: String
        get() = pathList.getOrNull(0).orEmpty()
        set(value) {
            // Replaces the whole list, dropping any paths after the first.
            pathList = listOf(value)
        }

    /**
     * Falls back to -1.0 when the list is empty, matching the constructor default.
     */
    var exportTimestamp: Double
        get() = exportTimestampList.getOrNull(0) ?: -1.0
        set(value) {
            exportTimestampList = listOf(value)
        }

    /**
     * Declared outside the constructor, so data class equals, hashCode, copy and toString ignore
     * it. It reaches the cache key only through getIdenticalKey.
     */
    var priorityThumb: KMPPriorityThumb? = null

    /**
     * Only the fields appended below shape the key. Paths, cache path, decoder choice, LRV
     * preference, pre-scale size, URL type, crop and de-purple settings never change it.
     */
    fun getIdenticalKey(index: Int = -1, applyPriorityThumb: Boolean = true): String {
        val stringBuilder = StringBuilder()
            .append(width)
            .append(height)
            .append(renderModelType)
            .append(if (useTransform) this.transform?.fov else "")
            .append(if (useTransform) this.transform?.distance else "")
            .append(if (useTransform) this.transform?.yaw else "")
            .append(if (useTransform) this.transform?.pitch else "")
            .append(applyWaterMark)
            .append(applyTimeWatermark)
            .append(useOriginalOutput)
            .append(accurateSeek)
            .append(applyStabilizer)
            .append(isDenoise)
            .append(applyMultiview)
            .append(applyDashBoard)
            .append(extraIdenticalKey)
        // Passing false gives the same key whether or not a priority thumbnail is set.
        if (applyPriorityThumb) {
            priorityThumb?.let {
                stringBuilder.append(it.url)
            }
        }
        // An index inside the list adds only that timestamp. Any other index, including the
        // default -1, adds every timestamp in order. For [1.0, 2.0], index 1 adds "2.0" and index
        // -1 adds "1.02.0".
        if ((0 until exportTimestampList.size).contains(index)) {
            stringBuilder.append(exportTimestampList[index])
        } else {
            for (timestamp in exportTimestampList) {
                stringBuilder.append(timestamp)
            }
        }
        return MD5Util.getMD5String(stringBuilder.toString())
    }

    companion object {
        fun create(): KMPThumbnailImageParams {
            return KMPThumbnailImageParams()
        }
    }
}
