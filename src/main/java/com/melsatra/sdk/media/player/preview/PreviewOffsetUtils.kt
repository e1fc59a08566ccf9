/*
 * Builds preview offset data, or a stabilization offset string, from camera offset data and a
 * chosen OffsetType. The chain runs from OffsetType to PreviewOffsetConversion to
 * OffsetConvertOptions flags, and the result goes to OffsetUtils.convertOffset with the asset
 * info. Each overload that takes CameraPreviewOffsetData first copies its four offset strings into
 * OffsetData and then delegates. The stabilization path then keeps the newest offset version that
 * passes validation.
 */
package com.melsatra.sdk.media.player.preview

import com.melsatra.graphicpath.render.source.AssetInfo
import com.melsatra.graphicpath.render.util.OffsetUtil
import com.melsatra.inskmp.editsdk.utils.OffsetUtils
import com.melsatra.inskmp.editsdk.work.asset.toKMP
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.sdk.bridge.shared.preview.CameraPreviewOffsetData
import com.melsatra.sdk.media.api.common.OffsetType

/**
 * Picks the default type from the camera's offsetState. Any unlisted state, such as 3, gives
 * ORIGINAL. In the auto state the detected type decides: detected 4 gives PROTECTOR_AS_AVERAGE,
 * and detected 0 gives null, so the result falls back to ORIGINAL.
 */
internal fun resolveDefaultPreviewOffsetType(mediaOffset: CameraPreviewOffsetData): OffsetType {
    return when (mediaOffset.offsetState) {
        OFFSET_STATE_COMMON -> OffsetType.ORIGINAL
        OFFSET_STATE_SPHERE_PROTECT -> OffsetType.PROTECTOR_ADHERE
        OFFSET_STATE_DIVING_WATER -> OffsetType.DIVING_WATER
        OFFSET_STATE_PROTECT_A -> OffsetType.PROTECTOR_A
        OFFSET_STATE_PROTECT_S -> OffsetType.PROTECTOR_S
        OFFSET_STATE_PROTECT_AUTO -> mediaOffset.offsetDetectedType.toAutoDetectedOffsetType() ?: OffsetType.ORIGINAL
        else -> OffsetType.ORIGINAL
    }
}

/**
 * 根据 OffsetType 解析预览画面的转换类型
 */
internal fun resolvePreviewOffsetConversion(offsetType: OffsetType): PreviewOffsetConversion {
    return offsetType.toPreviewOffsetConversion()
}

internal fun buildPreviewOffsetData(
    assetInfo: AssetInfo,
    mediaOffset: CameraPreviewOffsetData,
    offsetType: OffsetType,
): OffsetData {
    return buildPreviewOffsetData(
        assetInfo = assetInfo,
        originalOffsetData = mediaOffset.toNativeOffsetData(),
        offsetType = offsetType,
    )
}

internal fun buildPreviewOffsetData(
    assetInfo: AssetInfo,
    originalOffsetData: OffsetData,
    offsetType: OffsetType,
): OffsetData {
    // The conversion flags come from the OffsetType. ORIGINAL, DIVING_AIR and similar types leave
    // every flag at its default.
    return OffsetUtils.convertOffset(
        assetInfo.toKMP(),
        originalOffsetData,
        resolvePreviewOffsetConversion(offsetType).toOffsetConvertOptions(),
    )
}

internal fun buildPreviewStabOffset(
    stabAssetInfo: AssetInfo?,
    mediaOffset: CameraPreviewOffsetData,
    offsetType: OffsetType,
    fallbackStabOffset: String,
): String {
    return buildPreviewStabOffset(
        stabAssetInfo = stabAssetInfo,
        originalOffsetData = mediaOffset.toNativeOffsetData(),
        offsetType = offsetType,
        fallbackStabOffset = fallbackStabOffset,
    )
}

/**
 * The elvis fallback applies only when stabAssetInfo is null, because selectBestStabOffset always
 * returns a non-null String. With an asset present, the fallback is ignored even if the selected
 * offset is empty.
 */
internal fun buildPreviewStabOffset(
    stabAssetInfo: AssetInfo?,
    originalOffsetData: OffsetData,
    offsetType: OffsetType,
    fallbackStabOffset: String,
): String {
    return stabAssetInfo?.let {
        buildPreviewOffsetData(
            assetInfo = it,
            originalOffsetData = originalOffsetData,
            offsetType = offsetType,
        ).selectBestStabOffset()
    } ?: fallbackStabOffset
}

/**
 * Tries offsetV6, then offsetV3, and each must pass both the support check and the validity check.
 * Otherwise it returns offsetV1, or an empty string when offsetV1 is null. offsetV2 is never
 * considered here.
 */
private fun OffsetData.selectBestStabOffset(): String {
    return when {
        offsetV6 != null && OffsetUtil.isSupported(offsetV6!!) && OffsetUtils.isOffsetV6Valid(offsetV6!!) -> offsetV6!!
        offsetV3 != null && OffsetUtil.isSupported(offsetV3!!) && OffsetUtils.isOffsetV3Valid(offsetV3!!) -> offsetV3!!
        else -> offsetV1 ?: ""
    }
}

/**
 * Copies the four offset versions across field by field, with no validation.
 */
internal fun CameraPreviewOffsetData.toNativeOffsetData(): OffsetData {
    return OffsetData(
        offsetV1 = offsetV1,
        offsetV2 = offsetV2,
        offsetV3 = offsetV3,
        offsetV6 = offsetV6,
    )
}

/**
 * Maps detected codes 1, 2 and 4 to protector types. OFFSET_DETECTED_UNKNOWN and any other code
 * return null for the caller to handle.
 */
private fun Int.toAutoDetectedOffsetType(): OffsetType? {
    return when (this) {
        OFFSET_DETECTED_AUTO_A -> OffsetType.PROTECTOR_A
        OFFSET_DETECTED_AUTO_S -> OffsetType.PROTECTOR_S
        OFFSET_DETECTED_AUTO_AS -> OffsetType.PROTECTOR_AS_AVERAGE
        else -> null
    }
}

/**
 * The when has no else branch, so adding an OffsetType constant will not compile until it is
 * mapped here. Adhere and A share the sphere shell conversion, and fasten and S share the plain
 * shell conversion.
 */
private fun OffsetType.toPreviewOffsetConversion(): PreviewOffsetConversion {
    return when (this) {
        OffsetType.DIVING_AIR -> PreviewOffsetConversion.ORIGINAL
        OffsetType.DIVING_WATER -> PreviewOffsetConversion.DIVING_WATER
        OffsetType.WATERPROOF -> PreviewOffsetConversion.ORIGINAL
        OffsetType.PROTECTOR_ADHERE,
        OffsetType.PROTECTOR_A -> PreviewOffsetConversion.PROTECTIVE_SHELL_SPHERE

        OffsetType.PROTECTOR_FASTEN,
        OffsetType.PROTECTOR_S -> PreviewOffsetConversion.PROTECTIVE_SHELL
        OffsetType.DIVING_INVISIBLE_AIR,
        OffsetType.DIVING_INVISIBLE_WATER -> PreviewOffsetConversion.ORIGINAL
        OffsetType.PROTECTOR_AS_AVERAGE -> PreviewOffsetConversion.AVERAGE_SHELL
        OffsetType.ORIGINAL -> PreviewOffsetConversion.ORIGINAL
    }
}

/**
 * Inside apply, the receiver is the options object, so the enum must be named through the labelled
 * this. At most one flag is set.
 */
private fun PreviewOffsetConversion.toOffsetConvertOptions(): OffsetConvertOptions {
    return OffsetConvertOptions().apply {
        when (this@toOffsetConvertOptions) {
            PreviewOffsetConversion.PROTECTIVE_SHELL -> enableProtectiveShell = true
            PreviewOffsetConversion.PROTECTIVE_SHELL_SPHERE -> enableProtectiveShellSphere = true
            PreviewOffsetConversion.DIVING_WATER -> enableDivingWater = true
            PreviewOffsetConversion.AVERAGE_SHELL -> enableAverageShell = true
            PreviewOffsetConversion.ORIGINAL -> Unit
        }
    }
}

/**
 * Values compared against offsetState. Code 3 has no constant, so it takes the ORIGINAL fallback.
 */
const val OFFSET_STATE_COMMON = 0
const val OFFSET_STATE_SPHERE_PROTECT = 1
const val OFFSET_STATE_DIVING_WATER = 2
const val OFFSET_STATE_PROTECT_A = 4
const val OFFSET_STATE_PROTECT_S = 5
const val OFFSET_STATE_PROTECT_AUTO = 6

const val OFFSET_DETECTED_UNKNOWN = 0
const val OFFSET_DETECTED_AUTO_A = 1
const val OFFSET_DETECTED_AUTO_S = 2
const val OFFSET_DETECTED_AUTO_AS = 4
