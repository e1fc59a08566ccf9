/*
 * Supplies playback parameters for the low-resolution sub stream of the video held in videoParams.
 * init parses the extra data once and caches both the outcome and the LOW-quality params. get
 * returns that cached value, falling back to the work's default playback params when nothing was
 * stored.
 */
package com.melsatra.sdk.media.player.video

import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.insta360.basemedia.ui.player.video.ISubPlaybackParamsProvider
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams

class SimpleSubPlaybackParamsProvider(
    var videoParams: IVideoParams
): ISubPlaybackParamsProvider {

    private var isInitSuccess: Boolean? = null

    private var playbackParams:PlaybackParams?=null

    override fun init(): Boolean {
        // Runs only on the first call; later calls return the cached result, including a cached
        // false when the inner work was null.
        if(isInitSuccess==null){
            val innerLrzVideoWork = videoParams.innerLrvWork
            if(innerLrzVideoWork !=null){
                val isInitSuccess = innerLrzVideoWork.loadExtraData().parseResult
                if(isInitSuccess){
                    playbackParams  = innerLrzVideoWork.getPlaybackParamsByType(WorkUrlQualityType.LOW)
                }
                this.isInitSuccess = isInitSuccess
            }else{
                this.isInitSuccess = false
            }
        }
        return isInitSuccess!!
    }

    override fun get(): PlaybackParams? {
        if(playbackParams==null){
            val innerLrzVideoWork = videoParams.innerLrvWork
            if(innerLrzVideoWork !=null ){
                playbackParams = innerLrzVideoWork.getPlaybackParams()
            }
        }
        return playbackParams
    }
}
