package com.melsatra.inskmp.share.data.douyin

// KMPDouyinUserInfoResponse类定义了从抖音平台获取用户信息时的响应结构
// 包含错误码、错误信息、日志ID和用户数据
data class KMPDouyinUserInfoResponse(
    val data: KMPUserInfoData,  // 具体用户信息数据
    val err_msg: String,          // 错误信息描述
    val err_no: Int,        // 错误状态码
    val log_id: String             // 日志ID
)
