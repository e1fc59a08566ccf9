/*
 * Builds node stream parameters from node metadata stored by init. toNodeStream fills the
 * multi-view clip list and config only when that metadata implements the multi-view editor
 * interface; otherwise it returns default params.
 */
package com.melsatra.inskmp.editsdk.stream

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.utils.EditWeakRef

class KMPBasicNodeStream {

    /**
     * Must be set by init before toNodeStream runs, since reading an unset lateinit property
     * throws.
     */
    private lateinit var nodeEditMetaData: EditWeakRef<INodeEditMetaData>

    fun init(nodeEditMetaData: INodeEditMetaData) {
        this.nodeEditMetaData = EditWeakRef(nodeEditMetaData)
    }

    fun toNodeStream(
        screenRatio: Ratio,
    ): KMPNodeStreamParams {
        val params = KMPNodeStreamParams()

        (nodeEditMetaData.get() as? IKMPNodeMultiViewBusinessEditorV2)?.let { multiView ->
            params.multiViewClipList = multiView.convertToMultiViewClips(screenRatio)
            params.multiViewConfig = multiView.getNormalMultiViewConfig()
        }

        return params
    }

}
