package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.editsdk.work.v2.ExtraLoadResult
import com.melsatra.inskmp.editsdk.work.v2.ExtraLoadResultBuilder
import com.melsatra.inskmp.editsdk.work.v2.IWorkExtraLoadV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation

/**
 * V2 implementation of [IWorkExtraLoadV2] for online/remote photo works.
 *
 * Downloads the remote image to local disk through [downloader] and returns its load result;
 * other works get an empty `ExtraLoadResultBuilder().build()`.
 */
internal class RemoteWorkImageCacheExtraLoadV2(
    private val downloader: IRemoteImageCacheDownloader
) : IWorkExtraLoadV2 {

    /**
     * Only the listed locations download anything; any other location gets an empty result.
     */
    override fun load(work: IWorkV2, index: Int): ExtraLoadResult = when (work.workLocation) {
        // Photo works from camera/SD card/USB/cloud: download the remote file to local cache
        WorkLocation.Camera.value,
        WorkLocation.Usb.value,
        WorkLocation.UsbCamera.value,
        WorkLocation.Cloud.value,
        WorkLocation.CameraSd.value,
        WorkLocation.CameraInternal.value -> {
            // A null isPhoto counts as a photo and goes on to download.
            if (work.isPhoto() == false) {
                ExtraLoadResultBuilder().build()
            } else {
                val urls = work.originalUrlsForPlay
                // Missing URLs or an index past the end give an empty result, not an error.
                if (urls == null || index >= urls.size) {
                    ExtraLoadResultBuilder().build()
                } else {
                    // A failed download or write becomes error -9999.
                    downloader.downloadAndCache(work, index, urls[index])
                        ?: ExtraLoadResult.error(-9999)
                }
            }
        }
        else -> ExtraLoadResultBuilder().build()
    }
}
