package com.melsatra.inskmp.business.recall.algodata.data

/**
 * 轻量下载请求标识。
 */
@JvmInline
value class DownloadRequestId(val value: String)
