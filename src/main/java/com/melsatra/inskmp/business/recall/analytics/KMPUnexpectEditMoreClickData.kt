package com.melsatra.inskmp.business.recall.analytics

/**
 * 未预期-编辑结果页顶部的more按钮点击数据
 */
data class KMPUnexpectEditMoreClickData(
    /** 编辑会话id */
    val editSessionId: String? = null,
    /** -1.默认值 0.控制台 1.最近操作 2.ape列表页面 3.调色 4.背景音乐 5.导出 6.编辑视频 7.发布到公域 8.发布到（确认） 9.再编辑提醒（确认） 10.返回上一步 */
    val clickType: String,
)
