/*
 * Exposes a player facade that forwards state queries and playback control to one privately owned
 * PreviewerPlayback, which is created with the instance and torn down through destroy. Duration
 * and position are read live from it on each access. The notifier callback is stored on it to
 * report events along with the old and new play states.
 */
package com.melsatra.inskmp.coremediasdk.previewer

class Previewer {

    private val playback = PreviewerPlayback()

    val duration: Double
        get() {
            return playback.durationMs
        }

    val playPosition: Double
        get() {
            return playback.positionMs
        }

    val isPlaying: Boolean
        get() {
            return playback.isPlaying
        }

    val isSeeking: Boolean
        get() {
            return playback.isSeeking
        }

    fun setPreferSecondaryStream(
        preferPlaySecondaryStream: Boolean,
        preferSeekSecondaryStream: Boolean
    ): Int {
        return 0
    }

    fun setSource(sourceFilePaths: Array<String>) {
        playback.setFiles(sourceFilePaths)
    }

    fun setMediaConfig(config: MediaPlayerClipConfig) {
        // Only the URLs and trim bounds reach playback, widened from Long to Double: a clip
        // trimmed from 1500 to 4500 becomes setClip(urls, 1500.0, 4500.0).
        playback.setClip(config.fileUrls, config.startPositionMs.toDouble(), config.endPositionMs.toDouble())
    }

    fun setVideoStreamStrategy(option: VideoStreamOption) {
    }

    fun prepare(timeMs: Double) {
        playback.prepare(timeMs)
    }

    /**
     * Passing null replaces any earlier callback with null.
     */
    fun setNotifierCallback(callback: ((type: PreviewerNotifyType, oldPlayState: Int, newPlayState: Int, isPlaying: String, isSeeking: String) -> Unit)?) {
        playback.notifier = callback
    }

    fun destroy() {
        playback.destroy()
    }

    fun seek(timeMs: Double, pauseAfterSeek: Boolean): Long {
        return playback.seek(timeMs, pauseAfterSeek)
    }

    fun play() {
        playback.play()
    }

    fun pause() {
        playback.pause()
    }

    fun reloadVideoSettings(config: MediaPlayerClipConfig, srcDuration: Double = 0.0) {
    }

    var audioVolume: Float
        get() {
            return playback.volume
        }
        set(volume) {
            playback.volume = volume
        }
}
