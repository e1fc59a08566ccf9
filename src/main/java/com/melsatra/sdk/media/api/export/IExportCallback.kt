package com.melsatra.sdk.media.api.export

/**
 * onProgress has an empty default body, so implementers only need start, success, fail and cancel.
 */
interface IExportCallback {
    /**
     * Export Start callback
     */
    fun onStart(id: Int)

    /**
     * Export Progress changed callback
     */
    fun onProgress(progress: Float) {}

    /**
     * Export Success callback
     */
    fun onSuccess()

    /**
     * Export Fail callback
     */
    fun onFail(throwable: Throwable)

    /**
     * Export Cancel callback
     */
    fun onCancel()
}
