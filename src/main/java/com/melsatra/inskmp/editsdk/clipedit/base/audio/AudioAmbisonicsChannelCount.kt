package com.melsatra.inskmp.editsdk.clipedit.base.audio

/**
 * 音频全景处理通道数
 */
object AudioAmbisonicsChannelCount {

    //全景音频处理-预览通道为2
    const val AUDIO_AMBISONIC_PREVIEW_CHANNEL_COUNT = 2

    //全景音频处理-单个全景视频导出通道为4
    const val AUDIO_AMBISONIC_EXPORT_PANORAMA_CHANNEL_COUNT = 4

    //全景音频处理-平面视频导出通道为2
    const val AUDIO_AMBISONIC_EXPORT_PLANE_CHANNEL_COUNT = 2


}
