/*
 * Receives a silent upload task's creation result with its interactor id.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult

interface IKMPShareSilentUploadTaskCreateListener {
    fun onResult(result: KMPExportShareResult, interactorId: String)
}
