/*
 * Bundles the hybrid editor configuration: two caller-supplied functions that copy a node and
 * derive its clip edit bean, the original node list, and the session's shared edit data.
 */
package com.melsatra.inskmp.business.editor.hybridedit

import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData

data class HybridEditEditorConfig(
    val copyNode: (INodeEditMetaData) -> INodeEditMetaData,
    val getClipEditBean: (INodeEditMetaData) -> KMPOneClickFilmClipEditBean,
    var originNodeEditModules: List<INodeEditMetaData> = listOf(),
    val hybridEditData: HybridEditData
) : IEditorConfig
