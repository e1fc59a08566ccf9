/*
 * Gives caption editing edit metadata, effect params access and total media duration.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IKMPMSCaptionEditorDependency : IEditMetaData, IKMPMeisheParamsEditor {
    val totalMediaDurationInMs: Double
}
