package com.tencent.kmm.network.internal.utils

/** Copies [chunks] one after another into this array, from index 0. */
internal fun ByteArray.mergeFromChunks(chunks: List<ByteArray>) {
    var offset = 0
    for (chunk in chunks) {
        chunk.copyInto(this, offset)
        offset += chunk.size
    }
}
