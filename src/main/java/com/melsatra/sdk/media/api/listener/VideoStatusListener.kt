package com.melsatra.sdk.media.api.listener

/**
 * Only onPlayingFluencyResult has a default body; the other four callbacks must be implemented.
 */
interface VideoStatusListener {

    /**
     *
     * Progress changes when playing
     *
     * @param position The current video position
     * @param length The total video time
     */
    fun onProgressChanged(position: Long, length: Long)

    /**
     * Seek Finished
     */
    fun onSeekComplete()

    /**
     * Play Finished
     */
    fun onComplete()

    /**
     * Playing status changed
     */
    fun onPlayStateChanged(isPlaying: Boolean)

    /**
     *
     * Fluency detection during playing with results
     */
    fun onPlayingFluencyResult(fluentFactor: Double, srcTime: Double, detectTime: Double) {}

}
