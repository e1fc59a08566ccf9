/*
 * Builds WorkWrapper lists from camera media URLs or from a local folder, and converts gyro byte
 * arrays into GyroData. Both listing methods get grouped media models from MediaUtils, skip null
 * models and models with no urls, merge each model's URL sets into one deduplicated array and wrap
 * it in WorkWrapperImpl. Camera works carry both HTTP prefixes, while local works get an empty
 * prefix.
 */
package com.melsatra.sdk.media.platform.work

import com.melsatra.graphicpath.render.Stabilization.GyroRawItem
import com.melsatra.graphicpath.render.source.Asset
import com.melsatra.inskmp.editsdk.work.asset.AssetUtils
import com.melsatra.insta360.basemedia.util.MediaUtils
import com.melsatra.insta360.basemedia.util.url.FileUrlLruCache
import com.melsatra.insta360.basemedia.util.url.InsFileUrl
import com.melsatra.sdk.media.api.work.GyroData
import com.melsatra.sdk.media.api.work.WorkWrapper
import com.melsatra.sdk.media.service.work.WorkWrapperImpl

class WorkFactory {
    fun getAllCameraWorks(
        httpPrefix: String,
        downloadHttpPrefix: String,
        cameraInfoMap: HashMap<String, ByteArray>,
        allUrlList: List<String>,
        rawUrlList: List<String>,
        insDataList: List<String>
    ) : MutableList<WorkWrapper> {
        val allUrl = allUrlList.map { InsFileUrl(it) }
        val rawUrl = rawUrlList.map { InsFileUrl(it) }
        val insDataUrl = insDataList.map { InsFileUrl(it) }
        // mapValues yields a read-only Map, so the result is copied into a new HashMap for the
        // search call.
        val cameraInfoMapGo = cameraInfoMap.mapValues { AssetUtils.convert(it.value) }
        // A new FileUrlLruCache of 256 entries is created on each call, so nothing cached is
        // shared between calls.
        val models = MediaUtils.searchCameraMediaModels(
            true,
            HashMap(cameraInfoMapGo),
            allUrl,
            rawUrl,
            insDataUrl,
            FileUrlLruCache(256),
        )

        val albumResListAll = mutableListOf<WorkWrapper>()
        models?.filterNotNull()?.filter { !it.urls.isNullOrEmpty() }
            ?.forEach {
                // The order is urls, lrvUrls, rawUrls, then insDataUrls. Entries with a null url
                // are dropped, and distinct keeps the first occurrence of each.
                val fileUrls: Array<String> = listOf(it.urls, it.lrvUrls, it.rawUrls, it.insDataUrls)
                    .filterNotNull()
                    .flatMap { set -> set.toList() }
                    .mapNotNull { it.url }.distinct().toTypedArray()
                // A model whose sets hold only null urls is skipped.
                if (fileUrls.isNotEmpty()) {
                    albumResListAll.add(WorkWrapperImpl(fileUrls, it.assets, httpPrefix, downloadHttpPrefix))
                }
            }

        return albumResListAll
    }

    fun getAllLocalWorks(
        dir: String,
    ) : MutableList<WorkWrapper> {
        val mediaList = MediaUtils.searchLocalFiles(listOf(dir))
        val models = MediaUtils.groupMediaModels(mediaList, null)

        val albumResListAll = mutableListOf<WorkWrapper>()
        models?.filterNotNull()?.filter { !it.urls.isNullOrEmpty() }
            ?.forEach {
                val fileUrls: Array<String> = listOf(it.urls, it.lrvUrls, it.rawUrls, it.insDataUrls)
                    .filterNotNull()
                    .flatMap { set -> set.toList() }
                    .mapNotNull { it.url }.distinct().toTypedArray()
                if (fileUrls.isNotEmpty()) {
                    // Local works use the three-argument constructor with an empty prefix and no
                    // download prefix.
                    albumResListAll.add(WorkWrapperImpl(fileUrls, it.assets, ""))
                }
            }

        return albumResListAll
    }

    fun getRawExposureItemSize(): Int {
        return Asset.getRawExposureItemSize()
    }

    fun byteArray2GyroDataArray(
        data: ByteArray,
        isRawGyro: Boolean,
    ): Array<GyroData> {
        // isRawGyro picks the raw or the regular parser. Null items are dropped, and a null parse
        // result gives an empty array.
        return (if (isRawGyro) {
            GyroRawItem.FromRawByteArray(data)
        } else {
            GyroRawItem.FromByteArray(data)
        })?.filterNotNull()?.map {
            GyroData(
                it.AccelerationX, it.AccelerationY, it.AccelerationZ,
                it.RotationX, it.RotationY, it.RotationZ, it.timestamp
            )
        }?.toTypedArray() ?: emptyArray()
    }
}
