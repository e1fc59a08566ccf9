package com.melsatra.inskmp.editsdk.clipedit.editor.voiceenhancement

/**
 * 语音增强Editor
 * 相关输入模型:
 * - [IClipEditMetaData.enableVoiceEnhanceModelValue]
 */
interface IKMPVoiceEnhancementEditor {

    /**
     * 是否开启语音增强
     */
    var voiceEnhancementEnabled: Boolean

    /**
     * 默认的语音增强开关状态
     */
    val voiceEnhancementEnabledDefault: Boolean
}
