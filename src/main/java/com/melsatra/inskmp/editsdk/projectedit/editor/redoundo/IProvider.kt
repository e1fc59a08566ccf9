/*
 * Exposes edit metadata and its clip list to redo/undo task callbacks.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IProvider {

    val editMetaData: IEditMetaData?

    val clipEditMetaDataList: List<IClipEditMetaData>

}
