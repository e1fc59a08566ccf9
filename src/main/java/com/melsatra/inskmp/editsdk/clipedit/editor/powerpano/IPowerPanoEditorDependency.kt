/*
 * Gives the PowerPano editor only the clip edit metadata it extends.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.powerpano

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

interface IPowerPanoEditorDependency: IClipEditMetaData {

}
