/*
 * Callback interface that receives player errors, pause events, and playback progress in
 * milliseconds.
 */
package com.melsatra.sdk.media.api.common

interface PlayerListener {

    fun onError(code: Int,message: String?)

    fun onPlayPaused()

    fun onProgressUpdate(positionMs: Long ,durationMs: Long)
}
