/*
 * Declares a call that downloads and caches one image URL for a work at an index, returning a
 * nullable result.
 */
package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.editsdk.work.v2.ExtraLoadResult
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2

/**
 * 远程图片缓存下载器接口
 */
interface IRemoteImageCacheDownloader {
    fun downloadAndCache(work: IWorkV2, index: Int, imageUrl: String): ExtraLoadResult?
}
