package com.melsatra.inskmp.editsdk.work.asset

import com.melsatra.inskmp.editsdk.utils.MediaPathUtils
import com.melsatra.inskmp.editsdk.work.asset.expect.CloudAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.ImageAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.VideoAsset

import kotlin.jvm.JvmStatic

/**
 * Builds the expect-layer asset wrappers. Each method chooses a constructor by whether a netId is
 * given. Every wrapper except a non-cached ExtraInfoAsset receives the folder from
 * MediaPathUtils.getAssetCacheFolder().
 */
object AssetFactory {
    //region Video

    @JvmStatic
    @JvmOverloads
    fun createVideoAsset(url: String, netId: Long? = null): VideoAsset {
        // Inside run, this is the non-null netId. A null netId falls through to the constructor
        // without it.
        return netId?.run { SafeVideoAsset(url, MediaPathUtils.getAssetCacheFolder(), this) }
            ?: SafeVideoAsset(url, MediaPathUtils.getAssetCacheFolder())
    }

    //endregion

    //region Image

    @JvmStatic
    @JvmOverloads
    fun createImageAsset(url: String, netId: Long? = null): ImageAsset {
        return netId?.run { SafeImageAsset(url, MediaPathUtils.getAssetCacheFolder(), this) }
            ?: SafeImageAsset(url, MediaPathUtils.getAssetCacheFolder())
    }

    //endregion

    //region Extra

    @JvmStatic
    @JvmOverloads
    fun createExtraInfoAsset(url: String, useCache: Boolean = true): ExtraInfoAsset {
        // Passes an explicit null netId so the call resolves to the three-argument overload below.
        return createExtraInfoAsset(url, useCache, null)
    }

    @JvmStatic
    fun createExtraInfoAsset(url: String, useCache: Boolean, netId: Long? = null): ExtraInfoAsset {
        // Covers four cases. For example, netId 5 with useCache false gives ExtraInfoAsset(url,
        // 5), and a null netId with useCache true gives ExtraInfoAsset(url, cacheFolder).
        return netId?.run {
            if (useCache) ExtraInfoAsset(url, MediaPathUtils.getAssetCacheFolder(), this)
            else ExtraInfoAsset(url, this)
        } ?: if (useCache) ExtraInfoAsset(url, MediaPathUtils.getAssetCacheFolder())
        else ExtraInfoAsset(url)
    }

    //endregion

    //region Cloud

    @JvmStatic
    fun createCloudAsset(tailUrl: String, videoInfoJson: String): CloudAsset {
        return CloudAsset(tailUrl, videoInfoJson, MediaPathUtils.getAssetCacheFolder())
    }

    //endregion
}
