/*
 * Mutable editor config that holds the hybrid camera-movement bean, which is null until set.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

internal data class KMPHybridCameraMovementEditorConfig(
    var hybridCameraMovementEditBean: KMPHybridCameraMovementEditBean? = null
) : IEditorConfig
