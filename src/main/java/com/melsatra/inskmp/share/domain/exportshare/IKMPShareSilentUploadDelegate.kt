/*
 * Queues a silent upload and reports the created task to a listener.
 */
package com.melsatra.inskmp.share.domain.exportshare

interface IKMPShareSilentUploadDelegate {

    fun enqueue(taskListener: IKMPShareSilentUploadTaskCreateListener)

}
