package com.velmeria.inskmp.foundation.download

/**
 * A provider that also implements PlatformPrioritySchedulingManager turns off the common
 * scheduler.
 */
interface PlatformDownloadTaskProvider {
    /**
     * 创建一个下载任务。
     *
     * @param taskId 任务的唯一ID，由DownloadManager生成并传入。
     * @param config 下载配置。
     * @param listener DownloadManager用于内部状态管理的监听器，必须触发回调以维护activeTasks集合。
     * @return 平台内部的任务适配器对象。
     */
    fun createDownloadTask(taskId: String, config: DownloadConfig, listener: DownloadListener): PlatformDownloadTaskAdapter
}
