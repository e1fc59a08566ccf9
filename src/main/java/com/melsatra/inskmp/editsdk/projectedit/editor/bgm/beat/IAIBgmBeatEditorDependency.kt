/*
 * Dependency for the AI beat editor: a beat editor plus edit metadata.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IAIBgmBeatEditorDependency : IBgmBeatEditor, IEditMetaData {
}
