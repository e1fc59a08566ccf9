/*
 * Project metadata that also lets editors insert, remove and duplicate clip nodes addressed by
 * index.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

public interface INodeEditDependency : IEditMetaData {

    public fun addNode(index: Int, node: IClipEditMetaData)

    public fun removeNode(index: Int)

    public fun copyNode(index: Int): IClipEditMetaData
}
