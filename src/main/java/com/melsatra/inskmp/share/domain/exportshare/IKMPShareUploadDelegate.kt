/*
 * Starts an upload that reports to a listener, and stops it.
 */
package com.melsatra.inskmp.share.domain.exportshare

interface IKMPShareUploadDelegate {

    fun start(taskListener: IKMPShareUploadTaskListener)

    fun stop()

}
