/*
 * Derives MD5 cache keys for clip thumbnails by hashing a metadata key joined with the thumbnail
 * image params' own identical key.
 */
package com.melsatra.inskmp.editsdk.stream.thumbnail

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.work.v2.identicalKey

internal object ThumbnailUtil {

    fun getThumbnailName(
        metaDataKey: String,
        thumbnailImageParams: KMPThumbnailImageParams,
        index: Int,
        applyPreviewThumb: Boolean = true
    ): String {
        val identicalKey = thumbnailImageParams.getIdenticalKey(index,applyPreviewThumb)
        return MD5Util.getMD5String("$metaDataKey$identicalKey")
    }

    fun getIdenticalKey(
        clipEditMetaData: IClipEditMetaData?,
        thumbnailImageParams: KMPThumbnailImageParams
    ): String {
        // A null clipEditMetaData makes the hashed prefix the text "null" rather than failing.
        return MD5Util.getMD5String(
            clipEditMetaData?.identicalKey + thumbnailImageParams.getIdenticalKey()
        )
    }
}
