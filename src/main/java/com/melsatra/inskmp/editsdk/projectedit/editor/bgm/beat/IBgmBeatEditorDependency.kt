/*
 * Dependency for the beat editor: change notification plus edit metadata.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat

import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IBgmBeatEditorDependency : IEditNotifier, IEditMetaData {
}
