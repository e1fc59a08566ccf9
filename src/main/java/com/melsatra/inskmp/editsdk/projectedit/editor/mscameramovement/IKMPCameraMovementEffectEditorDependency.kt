/*
 * Joins edit metadata and Meishe parameter editing into one interface adding no members.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor

interface IKMPCameraMovementEffectEditorDependency : IEditMetaData, IKMPMeisheParamsEditor {
}
