package com.melsatra.inskmp.share.data.douyin

/**
 * KMPUserInfoData 数据类用于存储用户的基本信息，包括头像和昵称
 */
data class KMPUserInfoData(
    val avatar: String,  // 用户头像
    val nickname: String // 用户昵称
)
