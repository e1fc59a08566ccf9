/*
 * Builds preview stream parameters for a whole project, or for one node picked by its list index.
 */
package com.melsatra.inskmp.editsdk.stream.preview

import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams

interface IProjectPreviewStream {

    fun toProjectPreviewStream(): KMPProjectStreamParams

    fun toNodePreviewStreamParamsAt(index: Int): KMPNodeStreamParams?
    
}
