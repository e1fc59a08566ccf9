/*
 * Turns a remote image URL into a file in a local disk cache and a load result that points the
 * work at that file. The cache file name joins the MD5 of the URL without its query string to the
 * URL's file name, which is cut down to its `.insp` part for cloud works. It lives in a per-work
 * folder under the normal or temporary cache root, picked by `isTmp`. When the file is missing,
 * the calling thread blocks on a semaphore until the network callback delivers the bytes, then
 * writes them to disk. A null return means the download or the write failed.
 */
package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.thread.Semaphore
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.work.asset.AssetFactory
import com.melsatra.inskmp.editsdk.work.v2.ExtraLoadResult
import com.melsatra.inskmp.editsdk.work.v2.ExtraLoadResultBuilder
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.NetworkLayer
import com.melsatra.inskmp.network.model.ApiResult
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer
import com.melsatra.inskmp.editsdk.work.v2.heightOrigin
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin

/**
 * Default [IRemoteImageCacheDownloader] implementation.
 *
 * Downloads the image at the given URL and caches it on local disk.
 * [isTmp] = false → `image_cache_new/`
 * [isTmp] = true  → `image_cache_tmp/`
 */
internal class RemoteImageCacheDownloaderImpl(private val isTmp: Boolean) : IRemoteImageCacheDownloader {

    companion object {
        private const val TAG = "RemoteImageCacheDL"
        private const val IMAGE_CACHE_DIR = "image_cache_new/"
        private const val IMAGE_CACHE_TMP_DIR = "image_cache_tmp/"
        /**
         * Greedy group keeps everything through the last `.insp` and drops the rest, e.g.
         * `pic.insp_thumb.jpg` → `pic.insp`.
         */
        private val inspPattern = Regex("(.+\\.insp).*")
    }

    override fun downloadAndCache(
        work: IWorkV2,
        index: Int,
        imageUrl: String
    ): ExtraLoadResult? {
        LogUtil.i(TAG, "[downloadAndCache] START index=$index, imageUrl=${imageUrl.take(120)}, workLocation=${work.workLocation}")

        // Dropping the query lets URLs that differ only in parameters share one cache entry, e.g.
        // `x/a.jpg?t=1` → `x/a.jpg`.
        val urlWithoutParams = imageUrl.split("?")[0]
        var fileUrlName = FileUtils.getFileUrlName(urlWithoutParams, true)

        // Cloud work: extract .insp filename for cache key
        if (work.workLocation == WorkLocation.Cloud.value) {
            val match = inspPattern.find(fileUrlName)
            // With no `.insp` in the name, the full file name is kept.
            fileUrlName = match?.groupValues?.getOrNull(1) ?: fileUrlName
        }

        val imageCacheFolderPath = getImageCacheFolder(work)
        // The MD5 prefix keeps different URLs that end in the same file name from colliding.
        val cachePath = "$imageCacheFolderPath${MD5Util.getMD5String(urlWithoutParams)}_$fileUrlName"

        LogUtil.i(TAG, "[downloadAndCache] cachePath=$cachePath, exists=${FileSystem.SYSTEM.exists(cachePath.toPath())}")

        // Any existing file counts as cached; its size and content are not checked.
        if (!FileSystem.SYSTEM.exists(cachePath.toPath())) {
            // Starts with zero permits, so `acquire` waits until the callback calls `release`,
            // which happens for both success and error.
            val semaphore = Semaphore(0)
            var errorCode = 0
            var fileBytes: ByteArray? = null

            NetworkLayer.executor.executeGetWithFullUrl(imageUrl) { result ->
                when (result) {
                    is ApiResult.Success -> fileBytes = result.data
                    is ApiResult.Error -> {
                        errorCode = -9999
                        LogUtil.e(TAG, "[downloadAndCache] network error: ${result.error}")
                    }
                }
                semaphore.release()
            }
            semaphore.acquire()

            val bytes = fileBytes
            // A success that carries null data is also treated as a failure.
            if (errorCode != 0 || bytes == null) {
                LogUtil.e(TAG, "[downloadAndCache] FAIL: errorCode=$errorCode, bytes=${fileBytes?.size}")
                return null
            }

            try {
                FileUtils.createDirectoryIfNeeded(imageCacheFolderPath)
                FileSystem.SYSTEM.sink(cachePath.toPath()).buffer().use { sink -> sink.write(bytes) }
            } catch (e: Exception) {
                LogUtil.e(TAG, "[downloadAndCache] write failed: ${e.message}")
                // Removes a partly written file so a later call won't take it for a valid cache
                // hit.
                runCatching { FileSystem.SYSTEM.delete(cachePath.toPath()) }
                return null
            }
        }

        LogUtil.i(TAG, "[downloadAndCache] SUCCESS: cachePath=$cachePath")
        // The size comes from the work's stored dimensions, not from decoding the downloaded file.
        val size = intArrayOf(work.widthOrigin, work.heightOrigin)
        val asset = AssetFactory.createImageAsset(cachePath)

        return ExtraLoadResultBuilder()
            .setProxyUrls(index, cachePath, size)
            .setAssetForParse(index, asset, 66333)
            .build()
    }

    private fun getImageCacheFolder(work: IWorkV2): String {
        val dataFolder = INSKMPEditSDKMgr.dependency.getDataFolder() ?: ""
        val cacheDir = if (isTmp) IMAGE_CACHE_TMP_DIR else IMAGE_CACHE_DIR
        // Strips only the last extension, e.g. `IMG_1.insp` → `IMG_1`.
        val workDir = work.name.let { name ->
            if (name.contains(".")) name.substringBeforeLast(".") else name
        }
        return FileUtils.createDirectoryIfNeeded("$dataFolder$cacheDir$workDir/")
    }
}
