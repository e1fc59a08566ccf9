/*
 * Groups a media item's file URLs and assets in seven mutable arrays, and gives the class value
 * equality based on array contents rather than array identity.
 */
package com.melsatra.inskmp.basemedia.model

import com.melsatra.inskmp.editsdk.work.asset.expect.Asset

class MediaModel(
    var urls: Array<KMPInsFileUrl> = emptyArray(),
    var lrvUrls: Array<KMPInsFileUrl> = emptyArray(),
    var rawUrls: Array<KMPInsFileUrl> = emptyArray(),
    var insDataUrls: Array<KMPInsFileUrl> = emptyArray(),
    var assets: Array<Asset> = emptyArray(),
    var livePhotoImgUrls: Array<KMPInsFileUrl> = emptyArray(),
    var livePhotoImgAssets: Array<Asset> = emptyArray()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MediaModel

        // Each array is compared element by element in order, so the same URLs in a different
        // order make two models unequal.
        if (!urls.contentEquals(other.urls)) return false
        if (!lrvUrls.contentEquals(other.lrvUrls)) return false
        if (!rawUrls.contentEquals(other.rawUrls)) return false
        if (!insDataUrls.contentEquals(other.insDataUrls)) return false
        if (!assets.contentEquals(other.assets)) return false
        if (!livePhotoImgUrls.contentEquals(other.livePhotoImgUrls)) return false
        if (!livePhotoImgAssets.contentEquals(other.livePhotoImgAssets)) return false

        return true
    }

    /**
     * Combines the content hashes of the same seven arrays with a multiplier of 31, so equal
     * models get equal hashes; reassigning an array changes the hash.
     */
    override fun hashCode(): Int {
        var result = urls.contentHashCode()
        result = 31 * result + lrvUrls.contentHashCode()
        result = 31 * result + rawUrls.contentHashCode()
        result = 31 * result + insDataUrls.contentHashCode()
        result = 31 * result + assets.contentHashCode()
        result = 31 * result + livePhotoImgUrls.contentHashCode()
        result = 31 * result + livePhotoImgAssets.contentHashCode()
        return result
    }
}
