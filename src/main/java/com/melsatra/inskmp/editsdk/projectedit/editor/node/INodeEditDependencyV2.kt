package com.melsatra.inskmp.editsdk.projectedit.editor.node

import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface INodeEditDependencyV2 : IEditMetaData {
    /**
     * May return null when no copy can be made for this index.
     */
    fun createCopyClipEditModule(index: Int): BaseClipEditModule<*, *>?
}
