/*
 * Declares reading and writing a clip's audio-ducking state: an enable flag plus optional settings
 * data.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume

import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData

/**
 * 压低音频的Editor
 */
interface IKMPDuckVolumeEditorV2 {

    /**
     * 压低音频的启用状态
     */
    fun isDuckVolumeEnable(): Boolean

    /**
     * 压低音频的设置数据
     */
    fun getDuckVolumeData(): DuckVolumeData?

    fun setDuckVolumeData(duckVolumeData: DuckVolumeData)

    fun setDuckVolumeEnable(isEnable: Boolean)

}
