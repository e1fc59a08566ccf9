/*
 * Keeps one KMPCloudExtraLoader per media id in a map held by this singleton, building it on first
 * request. After clearing, the next request for that id builds a new loader.
 */
package com.melsatra.inskmp.editsdk.work.v2.cloud

object KMPCloudExtraLoaderFactory {
    private val loaderMap = HashMap<String, KMPCloudExtraLoader>()

    fun createCloudExtraLoader(mediaId: String): KMPCloudExtraLoader {
        return loaderMap.getOrPut(mediaId) {
            KMPCloudExtraLoader(mediaId)
        }
    }

    fun clearSingleMedia(mediaId: String) {
        loaderMap.remove(mediaId)
    }

    fun clearAll() {
        loaderMap.clear()
    }
}
