/*
 * Queries a clip editor answers about main-stream playback, the default lrv state and preview
 * stream switching.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stream

interface IKMPSwitchStreamEditor {

    /**
     * 支持主码流播放
     */
    fun supportMainStreamPlayEnable(): Boolean

    val lrvEnableDefault: Boolean

    fun supportPreviewModeSwitchStream(): Boolean

}
