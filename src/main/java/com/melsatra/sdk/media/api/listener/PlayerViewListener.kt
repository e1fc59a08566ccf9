package com.melsatra.sdk.media.api.listener

import com.melsatra.sdk.common.exception.InstaException

interface PlayerViewListener {

    /**
     * Changes of loading status
     */
    fun onLoadingStatusChanged(isLoading: Boolean)

    /**
     * First frame rendered
     */
    fun onFirstFrameRendered()

    fun onReleaseCameraPipeline()

    /**
     * Loading Finished
     */
    fun onLoadingFinish()

    /**
     * Use this callback to distinguish whether it is real-time streaming
     */
    fun isPanoLive(): Boolean {
        // By default the source is treated as not live; override to return true for real-time
        // streaming.
        return false
    }

    /**
     * Load Fail
     */
    fun onFail(exception: InstaException)

}
