/*
 * Pairs a url with an ExtraInfoAsset, creating and parsing one with type 1 when none is supplied,
 * and places such pairs into slot arrays. fillFiles picks the slot from the sub-media type:
 * unknown types, split files and the listed photo and special video types keep the caller's index;
 * the listed ordinary video types map a file-name fragment to slots 0 to 3; any other type yields
 * a one-element array. getUrlAssetArray grows the array only as needed, so callers must use the
 * returned array, which may be a copy.
 */
package com.melsatra.inskmp.editsdk.work.asset

import com.melsatra.inskmp.editsdk.work.asset.AssetConstants.SubMediaType
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset

import java.util.Arrays

class UrlAsset(val url: String, asset: ExtraInfoAsset? = null) {

    /**
     * Evaluated once at construction; a supplied asset is used as is and is not parsed here.
     */
    val asset: ExtraInfoAsset = asset ?: createExtraInfoAsset(url)

    private fun createExtraInfoAsset(url: String): ExtraInfoAsset {
        val createBaseAsset = AssetFactory.createExtraInfoAsset(url, false)
        createBaseAsset.parse(1)
        return createBaseAsset
    }

    companion object {
        fun fillFiles(
            subMediaTypeValue: Int,
            isFileSplit: Boolean,
            inUrlAssets: Array<UrlAsset?>,
            urlAsset: UrlAsset,
            fileNameSplit3: String,
            index: Int
        ): Array<UrlAsset?> {
            // A null from fromValue means no SubMediaType matches; run then stores at index and
            // returns from fillFiles itself.
            val resubMediaType = SubMediaType.fromValue(subMediaTypeValue) ?: run {
                val urlAssets = getUrlAssetArray(inUrlAssets, index)
                // True for any non-negative index, since getUrlAssetArray guarantees a size of at
                // least index + 1.
                if (index < urlAssets.size) {
                    // 把 urlAsset 存入数组中
                    urlAssets[index] = urlAsset
                }
                return urlAssets
            }
            if (isFileSplit) {
                val urlAssets = getUrlAssetArray(inUrlAssets, index)
                if (index < urlAssets.size) {
                    // 把 urlAsset 存入数组中
                    urlAssets[index] = urlAsset
                }
                return urlAssets
            }
            when (resubMediaType) {
                SubMediaType.PHOTO_HDR, SubMediaType.PHOTO_INTERVALSHOOTING, SubMediaType.PHOTO_STARLAPSE, SubMediaType.PHOTO_BURST, SubMediaType.PHOTO_AEB_NIGHT_MODE, SubMediaType.VIDEO_DRIVING_RECORD, SubMediaType.VIDEO_LOOPER_RECORD, SubMediaType.VIDEO_IEV -> {
                    val urlAssets = getUrlAssetArray(inUrlAssets, index)
                    if (index < urlAssets.size) {
                        // 把 urlAsset 存入数组中
                        urlAssets[index] = urlAsset
                    }
                    return urlAssets
                }

                SubMediaType.VIDEO_NORMAL, SubMediaType.VIDEO_TIMELAPSE, SubMediaType.VIDEO_STATIC_TIMELAPSE, SubMediaType.VIDEO_BULLETTIME, SubMediaType.VIDEO_HDR, SubMediaType.VIDEO_TIMESHIFT, SubMediaType.VIDEO_SUPER_RECORD, SubMediaType.VIDEO_SLOWMOTION, SubMediaType.VIDEO_MOVIE, SubMediaType.VIDEO_FPV, SubMediaType.VIDEO_SELFIE, SubMediaType.VIDEO_PURE, SubMediaType.VIDEO_VIRTUAL_GIMBAL -> {
                    // This local index shadows the parameter. Example: fragment "01" gives slot 2,
                    // so an empty input becomes a size-3 copy with the asset at position 2 and
                    // nulls before it; unknown fragments fall back to slot 0.
                    val index = when (fileNameSplit3) {
                        "00" -> 0
                        "10" -> 1
                        "01" -> 2
                        "11" -> 3
                        else -> 0
                    }

                    // ensure url assets
                    val urlAssets = getUrlAssetArray(inUrlAssets, index)
                    urlAssets[index] = urlAsset
                    return urlAssets
                }

                else -> {
                    // Ignores inUrlAssets and index entirely and returns a fresh single-slot
                    // array.
                    return arrayOf(urlAsset)
                }
            }
        }

        private fun getUrlAssetArray(urlAssetOld: Array<UrlAsset?>, index: Int): Array<UrlAsset?> {
            var urlAssets = urlAssetOld
            // Arrays.copyOf pads new slots with null; when the array is already large enough the
            // same instance is returned and written in place.
            if (urlAssets.size < index + 1) {
                urlAssets = Arrays.copyOf(urlAssets, index + 1)
            }
            return urlAssets
        }
    }
}
