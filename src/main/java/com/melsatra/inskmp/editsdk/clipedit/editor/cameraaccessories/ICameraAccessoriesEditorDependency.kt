/*
 * Merges IClipEditMetaData, IStabTypeOptionsEditor and IOffsetEditor into one dependency type that
 * adds no members of its own.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.cameraaccessories

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.IOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.IStabTypeOptionsEditor

interface ICameraAccessoriesEditorDependency : IClipEditMetaData, IStabTypeOptionsEditor, IOffsetEditor {

}
