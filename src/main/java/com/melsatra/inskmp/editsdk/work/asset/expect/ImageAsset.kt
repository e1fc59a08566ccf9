/*
 * Wraps a BMGImageAsset from the graphicpath renderer and also passes it to Asset as the base
 * asset. The extra constructors build that object from a uri and cache directory, and each
 * metadata method forwards its key to it.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

import com.melsatra.graphicpath.render.source.ImageAsset as BMGImageAsset

open class ImageAsset(val imageAsset: BMGImageAsset) :
    Asset(imageAsset) {

    constructor(uri: String, cacheDir: String) : this(BMGImageAsset(uri, cacheDir))
    constructor(uri: String, cacheDir: String, netId: Long) : this(
        BMGImageAsset(uri, cacheDir, netId)
    )

    open fun getExifMetadata(key: String): String {
        return imageAsset.getExifMetadata(key)
    }

    open fun setExifMetadata(key: String, value: String) {
        imageAsset.setExifMetadata(key, value)
    }

    open fun getXmpMetadata(key: String): String {
        return imageAsset.getXmpMetadata(key)
    }
}
