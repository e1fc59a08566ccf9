package com.melsatra.inskmp.editsdk.projectedit.v2.playerplayback

import com.melsatra.inskmp.business.player.cameramovement.bean.PlayerPlaybackMode

/**
 * Setters do nothing until a dependency is set, or when the value is unchanged.
 */
interface IKMPPlayerPlaybackModeEditor {
    /**
     * Live photo cover time in milliseconds, 0 by default.
     */
    var livePhotoCoverTimeMs: Double

    /** Current playback mode, LIVE_PHOTO by default. */
    var playbackMode: PlayerPlaybackMode
}
