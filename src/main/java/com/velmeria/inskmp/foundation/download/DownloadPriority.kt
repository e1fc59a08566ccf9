package com.velmeria.inskmp.foundation.download

/**
 * 下载任务的优先级
 */
enum class DownloadPriority {
    /**
     * 低优先级
     */
    LOW,

    /**
     * 普通优先级
     */
    NORMAL,

    /**
     * 高优先级
     */
    HIGH
}
