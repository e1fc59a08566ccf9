package com.melsatra.inskmp.foundation.download

/**
 * DownloadConfig 下载配置，定义单个下载任务的所有配置参数
 *
 * @property url 文件下载 URL（必填）
 * @property filePath 文件保存路径（必填）
 * @property priority 下载优先级，默认为 NORMAL
 * @property maxConcurrency 并发数，默认为 3
 * @property isBreakpointResume 是否支持断点续传，默认为 true
 * @property maxRetries 失败重试次数，默认为 3
 * @property retryIntervalMs 重试间隔（毫秒），默认为 3000
 * @property wifiOnly 是否仅在 WiFi 下下载，默认为 false
 * @property headers 自定义 HTTP 请求头
 */
data class DownloadConfig(
    val url: String,
    val filePath: String,
    val priority: DownloadPriority = DownloadPriority.NORMAL,
    val maxConcurrency: Int = 3,
    val isBreakpointResume: Boolean = true,
    val maxRetries: Int = 3,
    val retryIntervalMs: Long = 3000L,
    val wifiOnly: Boolean = false,
    val headers: Map<String, String> = emptyMap()
)
