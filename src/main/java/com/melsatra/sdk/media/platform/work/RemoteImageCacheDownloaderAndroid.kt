/*
 * Downloads a remote image into a cache folder for each work and turns the cached file into an
 * ExtraLoadResult for that work. downloadAndCache wraps the internal path so that any exception
 * becomes null. The internal path derives a file name from the URL, builds the cache path,
 * downloads only when the file is missing, and then builds the result. The cache file name depends
 * only on the original URL and the work, so repeat calls for the same URL reuse the file on disk.
 */
package com.melsatra.sdk.media.platform.work

import com.melsatra.inskmp.editsdk.work.asset.AssetFactory
import com.melsatra.inskmp.editsdk.work.v2.ExtraLoadResult
import com.melsatra.inskmp.editsdk.work.v2.ExtraLoadResultBuilder
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cloud.IRemoteImageCacheDownloader
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.sdk.bridge.ModuleRegistry
import com.melsatra.sdk.common.file.InstaFileManager
import com.melsatra.sdk.common.kotlin.delete
import com.melsatra.sdk.common.kotlin.downloadBlocking
import com.melsatra.sdk.common.kotlin.exists
import com.melsatra.sdk.common.kotlin.getFilenameFromUrl
import com.melsatra.sdk.common.kotlin.makeDirectories
import com.melsatra.sdk.common.log.Logger
import okio.HashingSink
import okio.blackholeSink
import okio.buffer
import com.melsatra.inskmp.editsdk.work.v2.heightOrigin
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin

class RemoteImageCacheDownloaderAndroid(
    private val isTmp: Boolean
) : IRemoteImageCacheDownloader {

    companion object {
        private const val TAG = "RemoteImageCacheDL"
        private const val IMAGE_CACHE_DIR = "image_cache_new"
        private const val IMAGE_CACHE_TMP_DIR = "image_cache_tmp"
        /**
         * The greedy match keeps the name up to the last ".insp" and drops whatever follows, so
         * "clip.insp_thumb.jpg" becomes "clip.insp".
         */
        private val inspPattern = "(.+\\.insp).*".toRegex()
    }

    // Returns null on any failure.
    override fun downloadAndCache(
        work: IWorkV2,
        index: Int,
        imageUrl: String
    ): ExtraLoadResult? {
        return try {
            downloadAndCacheInternal(work, index, imageUrl)
        } catch (e: Exception) {
            Logger.e(TAG, "[downloadAndCache] unexpected error: ${e.message}")
            null
        }
    }

    private fun downloadAndCacheInternal(
        work: IWorkV2,
        index: Int,
        imageUrl: String
    ): ExtraLoadResult? {
        // A URL with no extractable file name is rejected before any directory is created.
        val rawFileName = imageUrl.getFilenameFromUrl() ?: run {
            Logger.e(TAG, "[downloadAndCache] invalid imageUrl, no filename: ${imageUrl.maskQuery()}")
            return null
        }
        // Sanitizing runs first, so the pattern sees the cleaned name; for works that are not
        // cloud works the cleaned name is used unchanged.
        val fileName = rawFileName.sanitizeFileName().let { name ->
            if (WorkLocation.fromValue(work.workLocation) == WorkLocation.Cloud) {
                inspPattern.find(name)?.groupValues?.getOrNull(1) ?: name
            } else {
                name
            }
        }

        // isTmp chooses between the two cache roots. The last folder is the work name without its
        // final extension, or the whole name if it has no dot.
        val cacheDir = InstaFileManager.editorFileDir()
            .resolve("data")
            .resolve(if (isTmp) IMAGE_CACHE_TMP_DIR else IMAGE_CACHE_DIR)
            .resolve(work.name.substringBeforeLast("."))
        cacheDir.makeDirectories()

        // The original URL is hashed, not the rewritten download URL, so the cache key stays the
        // same when the prefix swap changes.
        val targetPath = cacheDir.resolve("${imageUrl.md5()}_$fileName")

        // An existing file counts as a cache hit and is not downloaded again. A failed or missing
        // download deletes the target so that a later call retries.
        if (!targetPath.exists()) {
            val downloadUrl = imageUrl.toDownloadUrl()
            val result = downloadUrl.downloadBlocking(targetPath)
            if (result.isFailure || !targetPath.exists()) {
                Logger.e(TAG, "[downloadAndCache] download failed: url=${downloadUrl.maskQuery()}, error=${result.exceptionOrNull()?.message}")
                targetPath.delete()
                return null
            }
        }

        val pathStr = targetPath.toString()
        val asset = AssetFactory.createImageAsset(pathStr)
        return try {
            ExtraLoadResultBuilder()
                .setProxyUrls(index, pathStr, intArrayOf(work.widthOrigin, work.heightOrigin))
                .setAssetForParse(index, asset, 66333)
                .build()
        } catch (e: Exception) {
            // On a build failure the cached file is removed and the exception is rethrown, which
            // downloadAndCache turns into null.
            Logger.e(TAG, "[downloadAndCache] build ExtraLoadResult failed: ${e.message}")
            targetPath.delete()
            throw e
        }
    }

    /**
     * Streams the UTF-8 bytes through an MD5 hashing sink that discards its output, giving a
     * 32-character hex digest.
     */
    private fun String.md5(): String {
        val sink = HashingSink.Companion.md5(blackholeSink())
        sink.buffer().use { it.writeUtf8(this) }
        return sink.hash.hex()
    }

    /**
     * Each character outside letters, digits, dot, underscore and hyphen becomes an underscore, so
     * "my photo(1).jpg" becomes "my_photo_1_.jpg".
     */
    private fun String.sanitizeFileName(): String =
        replace(Regex("[^A-Za-z0-9._-]"), "_")

    /**
     * Used only in log lines, so query parameters stay out of the logs.
     */
    private fun String.maskQuery(): String = substringBefore("?")

    // If the camera's prefix pair is available and the URL starts with a non-empty old prefix,
    // swap it for the new prefix; otherwise keep the original URL.
    private fun String.toDownloadUrl(): String {
        // Without a camera module the URL is downloaded as given.
        val module = ModuleRegistry.getCameraModule().getOrNull() ?: return this
        val pair = module.getHttpPrefixPair().getOrNull() ?: run {
            Logger.i(TAG, "[toDownloadUrl] getHttpPrefixPair unavailable, use original url as-is")
            return this
        }
        val (oldPrefix, newPrefix) = pair
        if (oldPrefix.isNotEmpty() && startsWith(oldPrefix)) {
            // For example, with old prefix "p1" and new prefix "p2", "p1/img.jpg" becomes
            // "p2/img.jpg".
            return newPrefix + substring(oldPrefix.length)
        }
        return this
    }
}
