/*
 * Receives upload progress updates and the final upload result.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult

interface IKMPShareUploadTaskListener {

    fun onProgress(progress: Double)

    fun onFinish(result: KMPExportShareResult)

}
