/*
 * Editor configuration whose single flag turns Meishe use on by default.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class KMPCameraMovementEffectEditorConfig(val enableMeishe: Boolean = true) : IEditorConfig
