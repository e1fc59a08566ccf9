/*
 * Marker dependency for the cut-scene editor that adds nothing to IEditMetaData.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.cutscene

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface ICutsceneEditDependency : IEditMetaData {
}
