/*
 * An Asset backed by a platform extra-info asset, which can be built from a path or URI, optional
 * cache directory and network id, or raw bytes. All inherited Asset methods act on the same
 * platform object.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

import java.nio.ByteBuffer
import com.melsatra.graphicpath.render.source.ExtraInfoAsset as BmgExtraInfoAsset

class ExtraInfoAsset(val extraInfoAsset: BmgExtraInfoAsset): Asset(extraInfoAsset) {
    constructor(path: String): this(
        BmgExtraInfoAsset(
            path
        )
    )
    constructor(path: String, cacheDir: String): this(
        BmgExtraInfoAsset(
            path, cacheDir
        )
    )
    constructor(path: String, netId: Long): this(
        BmgExtraInfoAsset(
            path, netId
        )
    )
    constructor(uri: String, cacheDir: String, netId: Long): this(
        BmgExtraInfoAsset(
            uri, cacheDir, netId
        )
    )
    /**
     * Copies every byte into a new direct buffer, which lives outside the Java heap and has
     * capacity byteArray.size exactly. An empty array gives a zero-capacity buffer.
     */
    constructor(byteArray: ByteArray): this(
        BmgExtraInfoAsset(
            ByteBuffer.allocateDirect(byteArray.size).also { bf ->
                bf.clear()
                bf.put(byteArray)
            }
        )
    )

}
