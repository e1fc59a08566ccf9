/*
 * Turns a node into preview stream parameters for a given screen Ratio, or null.
 */
package com.melsatra.inskmp.editsdk.stream.preview

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams

interface INodePreviewStream {

    fun toNodePreviewStream(screenRatio: Ratio): KMPNodeStreamParams?
    
}
