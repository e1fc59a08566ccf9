/*
 * Turns a clip into preview stream parameters, taking optional isEnableLrv and isEnableMain
 * overrides.
 */
package com.melsatra.inskmp.editsdk.stream.preview

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams

interface IClipPreviewStream {

    fun toClipPreviewStream(isEnableLrv: Boolean? = null, isEnableMain: Boolean? = null): KMPClipStreamParams?
    
}
