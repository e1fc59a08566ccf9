/*
 * Mutable bag of media stream properties that callers fill in field by field and read directly as
 * JVM fields. These cover frame size, frame rate, bitrate, duration, source URLs, track counts,
 * codec, render type and streaming protocol. Every field starts at zero, false, empty or null, so
 * callers must check nullable fields such as renderType and cubeMapInfo before use. copy() makes a
 * duplicate that can be changed without reassigning fields on the source.
 */
package com.melsatra.inskmp.editsdk.work.data

import com.melsatra.inskmp.editsdk.work.type.RenderType

class PlaybackParams {

    enum class StreamMediaProtocol{
        NORMAL,DASH
    }

    @JvmField
    var originWidth = 0

    @JvmField
    var originHeight = 0

    @JvmField
    var fps = 0.0

    @JvmField
    var bitrate = 0

    @JvmField
    var durationMs = 0.0

    @JvmField
    var urls: Array<String> = emptyArray()

    @JvmField
    var renderType: RenderType? = null

    @JvmField
    var hasAudio = false

    @JvmField
    var isVideo = false

    @JvmField
    var extraInfoPos: Long = 0

    @JvmField
    var videoTrackCount = 0

    @JvmField
    var videoTrackReverse = false

    @JvmField
    var audioTrackCount = 0

    @JvmField
    var isDualStream = false

    @JvmField
    var cubeMapInfo: CubeMapInfo? = null

    @JvmField
    var rotateDegree = 0.0

    @JvmField
    var videoCodecName: String? = null

    @JvmField
    var streamMediaProtocolType: StreamMediaProtocol? = null
    //当前dash信息是否是设定的默认值
    @JvmField
    var useDefaultInfo = false


    @JvmField
    var isPanoramaFormat:Boolean = false

    /**
     * Assigns all twenty fields, so any new field must also be added here. The copy is shallow:
     * urls and cubeMapInfo are shared by reference. Changing an element of the copy's urls array,
     * or a field of its cubeMapInfo, therefore also changes the original. Reassigning the field
     * itself does not.
     */
    fun copy(): PlaybackParams {
        return PlaybackParams().apply {
            this@PlaybackParams.let {
                originWidth = it.originWidth
                originHeight = it.originHeight
                fps = it.fps
                bitrate = it.bitrate
                durationMs = it.durationMs
                urls = it.urls
                renderType = it.renderType
                hasAudio = it.hasAudio
                isVideo = it.isVideo
                extraInfoPos = it.extraInfoPos
                videoTrackCount = it.videoTrackCount
                videoTrackReverse = it.videoTrackReverse
                isDualStream = it.isDualStream
                cubeMapInfo = it.cubeMapInfo
                rotateDegree = it.rotateDegree
                videoCodecName = it.videoCodecName
                streamMediaProtocolType = it.streamMediaProtocolType
                useDefaultInfo = it.useDefaultInfo
                audioTrackCount = it.audioTrackCount
                isPanoramaFormat = it.isPanoramaFormat
            }
        }
    }
}
