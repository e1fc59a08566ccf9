package com.melsatra.inskmp.business.recall.analytics

/**
 * 未预期-多线下载素材失败数据
 */
data class KMPUnexpectEditResourceDownloadFailedData(
    /** 编辑会话id */
    val editSessionId: String? = null,
    /** 错误类型及原因(拼接上，多线下载的时候id也不是1个) */
    val reasonString: String,
    /** 错误的素材类型 -1.默认值 0.invideo 1.apei 2.模版 */
    val resourceType: String,
)
