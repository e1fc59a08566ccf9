/*
 * Controls one export run: start with a listener, stop, pause, resume, and query its state and
 * snapshot.
 */
package com.melsatra.inskmp.share.domain.exportshare

interface IKMPSingleExportDelegate {

    fun start(taskListener: IKMPExportTaskListener)

    fun stop()

    fun pause()

    fun resume()

    fun retryReconnect(){}

    fun isRunning(): Boolean

    fun isSupportResumeExport(): Boolean

    fun getExportProcessSnapshot(): String?
}
