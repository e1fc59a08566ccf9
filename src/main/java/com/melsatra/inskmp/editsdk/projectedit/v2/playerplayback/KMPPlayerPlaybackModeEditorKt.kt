/*
 * Maps a playback mode to its telemetry movement file type through
 * KMPPictureMovementFileType.fromPreviewMode.
 */
@file:JvmName("KMPPlayerPlaybackModeEditorKt")

package com.melsatra.inskmp.editsdk.projectedit.v2.playerplayback

import com.melsatra.inskmp.business.player.cameramovement.bean.PlayerPlaybackMode
import com.melsatra.inskmp.business.player.telemetry.KMPPictureMovementFileType

fun PlayerPlaybackMode.toMovementFileType(): KMPPictureMovementFileType =
    KMPPictureMovementFileType.fromPreviewMode(this)
