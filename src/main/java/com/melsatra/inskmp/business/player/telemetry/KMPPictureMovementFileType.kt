/*
 * File types reported in camera movement telemetry, with a mapper from the player's playback mode.
 */
package com.melsatra.inskmp.business.player.telemetry

import com.melsatra.inskmp.business.player.cameramovement.bean.PlayerPlaybackMode

enum class KMPPictureMovementFileType(val value: String) {
    Video("video"),
    LivePhoto("livephoto"),
    Photo("photo");

    companion object {

        /**
         * VIDEO maps to Video and LIVE_PHOTO to LivePhoto, so Photo is never returned here.
         */
        fun fromPreviewMode(mode: PlayerPlaybackMode): KMPPictureMovementFileType {
            return when (mode) {
                PlayerPlaybackMode.VIDEO -> Video
                PlayerPlaybackMode.LIVE_PHOTO -> LivePhoto
            }
        }

    }
}
