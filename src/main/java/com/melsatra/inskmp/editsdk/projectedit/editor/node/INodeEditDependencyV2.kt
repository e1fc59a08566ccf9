/*
 * Lets the node editor replace the whole clip metadata list and build a copied clip module for an
 * index.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.node

import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface INodeEditDependencyV2 : IEditMetaData {
    fun setEditMetaDataListValue(list: List<IClipEditMetaData>)

    fun createCopyClipEditModule(index: Int): BaseClipEditModule<*, *>?
}
