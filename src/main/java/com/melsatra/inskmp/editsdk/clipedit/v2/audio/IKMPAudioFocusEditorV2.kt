package com.melsatra.inskmp.editsdk.clipedit.v2.audio

/**
 * Audio-focus switch for one clip. Check supportAudioFocus before offering the toggle.
 */
interface IKMPAudioFocusEditorV2 {

    /**
     * @brief 支持静音滑块操作
     */
    fun supportAudioFocus(): Boolean

    /**
     * @brief 设置静音是否开启
     * @param audioFocusOn 静音是否开启，true则开启，false则关闭静音，即开启环境音，消除视野焦点以外空间的声音
     */
    fun setAudioFocusOn(audioFocusOn: Boolean)

    /**
     * @brief 获取当前静音的开关状态
     * @return 静音是否开启，true则开启，false则关闭静音，即开启环境音，消除视野焦点以外空间的声音
     */
    fun isAudioFocusOn(): Boolean
}
