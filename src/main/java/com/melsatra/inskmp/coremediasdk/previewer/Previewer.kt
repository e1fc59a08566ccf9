package com.melsatra.inskmp.coremediasdk.previewer

class Previewer {

    /**
     * The getters in this class return fixed values: 0.0 for duration and position, false for
     * playing and seeking.
     */
    val duration: Double
        get() {
            return 0.0
        }

    val playPosition: Double
        get() {
            return 0.0
        }

    val isPlaying: Boolean
        get() {
            return false
        }

    val isSeeking: Boolean
        get() {
            return false
        }

    fun setPreferSecondaryStream(
        preferPlaySecondaryStream: Boolean,
        preferSeekSecondaryStream: Boolean
    ): Int {
        return 0
    }

    fun setSource(sourceFilePaths: Array<String>) {
    }

    fun setMediaConfig(config: MediaPlayerClipConfig) {
    }

    fun setVideoStreamStrategy(option: VideoStreamOption) {
    }

    fun prepare(timeMs: Double) {
    }

    /**
     * Old and new play state arrive as Int, while isPlaying and isSeeking arrive as String, not
     * Boolean.
     */
    fun setNotifierCallback(callback: ((type: PreviewerNotifyType, oldPlayState: Int, newPlayState: Int, isPlaying: String, isSeeking: String) -> Unit)?) {
    }

    fun destroy() {
    }

    fun seek(timeMs: Double, pauseAfterSeek: Boolean): Long {
        return 0L
    }

    fun play() {
    }

    fun pause() {
    }

    /**
     * srcDuration may be left out and then defaults to 0.0.
     */
    fun reloadVideoSettings(config: MediaPlayerClipConfig, srcDuration: Double = 0.0) {
    }

    var audioVolume: Float
        get() {
            return 0f
        }
        set(volume) {
        }
}
