package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// 音乐类
@Serializable
data class MediaTemplateBmg(
    @SerialName("musicID")
    val musicId: Long = 0,
    val ratio:Float = 0f,
    val startTimeInMS:Double = 0.0,
    // 不一定有
    var musicName: String? = null,
    var musicUrl: String? = null,
    @SerialName("musicLocalFilePath")
    var musicFilePath: String? = null,
    @SerialName("duration")
    var musicDuration: Long = 0,
    var author: String? = null,
)
