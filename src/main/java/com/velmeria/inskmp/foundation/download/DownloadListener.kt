package com.velmeria.inskmp.foundation.download

/** Download event listener callbacks. */
interface DownloadListener {

    /**
     * Every callback carries the task ID, so one listener can tell apart events from several
     * tasks.
     */
    fun onStart(taskId: String)

    fun onPause(taskId: String)

    /**
     * @param taskId Task ID
     * @param soFarBytes Downloaded bytes
     * @param totalBytes Total bytes
     */
    fun onProgress(taskId: String, soFarBytes: Long, totalBytes: Long)

    fun onSuccess(taskId: String, filePath: String)

    /**
     * @param errorCode Error code
     * @param errorMsg Error message
     */
    fun onError(taskId: String, errorCode: Int, errorMsg: String)

    fun onCancel(taskId: String)
}
