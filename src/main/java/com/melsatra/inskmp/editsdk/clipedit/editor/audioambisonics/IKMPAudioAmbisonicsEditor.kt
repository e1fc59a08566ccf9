/*
 * Declares the ambisonics audio settings: an enable flag and a channel count, each with a default,
 * plus fixed channel counts for preview and export.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.audioambisonics

interface IKMPAudioAmbisonicsEditor {

    var audioAmbisonicsEnabled: Boolean

    val audioAmbisonicsEnabledDefault: Boolean

    var audioAmbisonicsChannelCount: Int

    val audioAmbisonicsChannelCountDefault: Int

    companion object {
        // 预览二声道
        const val AudioAmbisonicsChannelCountPreview = 2

        // 导出二声道（平面视频）
        const val AudioAmbisonicsChannelExportPlane = 2

        // 导出四声道（全景视频）
        const val AudioAmbisonicsChannelCountExportPanorma = 4
    }

}
