package com.melsatra.inskmp.foundation.download

/**
 * DownloadListener 下载事件监听器，统一的状态回调接口
 */
interface DownloadListener {
    /**
     * 下载开始
     *
     * @param taskId 任务ID
     */
    fun onStart(taskId: String)

    /**
     * 下载进度回调
     *
     * @param taskId 任务ID
     * @param soFarBytes 已下载字节数
     * @param totalBytes 总字节数
     */
    fun onProgress(taskId: String, soFarBytes: Long, totalBytes: Long)

    /**
     * 下载成功
     *
     * @param taskId 任务ID
     * @param filePath 文件路径
     */
    fun onSuccess(taskId: String, filePath: String)

    /**
     * 下载失败
     *
     * @param taskId 任务ID
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    fun onError(taskId: String, errorCode: Int, errorMsg: String)

    /**
     * 下载暂停
     *
     * @param taskId 任务ID
     */
    fun onPause(taskId: String)

    /**
     * 下载取消
     *
     * @param taskId 任务ID
     */
    fun onCancel(taskId: String)
}
