package com.melsatra.inskmp.editsdk.clipedit.v2.volume

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

/**
 * 描述: 音量调节编辑器
 */
interface IKMPVolumeEditor {

    /**
     * 声音大小
     */
    var volumeValue: Float

    /**
     * 获取默认音量
     */
    val volumeDefault: Float

    /**
     * 是否支持调整声音
     */
    fun supportVolume(): WorkSupportTypeEnum

}
