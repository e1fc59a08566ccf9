/*
 * Builds the SDK's folder paths with okio, putting lasting data (works, editor, media, models)
 * under one root and disposable data under a cache root. It only forms paths and creates no
 * folders.
 */
package com.melsatra.sdk.common.file

import okio.Path
import okio.Path.Companion.toPath

/** The SDK's folders, under the app's files and cache folders. */
object InstaFileManager {
    /**
     * Called on each use, so every path follows the current default.
     */
    private fun filesRoot(): Path = getDefaultFilePath().toPath()

    private fun cacheRoot(): Path = getDefaultCachePath().toPath()

    /** Works downloaded from the camera. */
    fun workDir(): Path = filesRoot() / "works"

    fun editorFileDir(): Path = filesRoot() / "editor"

    fun editorCacheDir(): Path = cacheRoot() / "editor"

    fun stabilizerCacheDir(): Path = cacheRoot() / "stabilizer"

    fun cutSceneCacheDir(): Path = cacheRoot() / "cutscene"

    fun thumbnailCacheDir(): Path = cacheRoot() / "thumbnail"

    fun templateBlenderCacheDir(): Path = cacheRoot() / "templateBlender"

    fun mediaFileDir(): Path = filesRoot() / "media"

    fun mediaCacheDir(): Path = cacheRoot() / "media"

    fun stitchCacheDir(): Path = cacheRoot() / "stitch"

    /**
     * Returned as a String, unlike the other folders, which are Paths.
     */
    fun modelDir(): String = (filesRoot() / "model").toString()
}
