/*
 * Gathers the camera movement effect editor, edit metadata and MeiShe params editor into the one
 * dependency that processTaskWithResult hands to callbacks, and adds the project id.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor

/**
 * Editor dependency required by the camera movement edit ViewModel.
 */
interface KMPCameraMovementEditViewModelDependency :
    IKMPCameraMovementEffectEditor,
    IEditMetaData,
    IKMPMeisheParamsEditor {
    val projectId: String
}
