/*
 * Android factory that returns a new RemoteImageCacheDownloaderAndroid for the given isTmp flag.
 */
package com.melsatra.sdk.media.platform.work

import com.melsatra.inskmp.editsdk.work.v2.cloud.IRemoteImageCacheDownloader

fun createRemoteImageCacheDownloader(isTmp: Boolean): IRemoteImageCacheDownloader {
    return RemoteImageCacheDownloaderAndroid(isTmp)
}
