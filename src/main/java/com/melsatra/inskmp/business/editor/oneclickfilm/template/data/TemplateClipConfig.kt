/*
 * IEditorConfig implementation pairing a mutable clip type, COMMON by default, with optional
 * FixedClipInfo that stays null until assigned.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class TemplateClipConfig(
    var clipType: TemplateClipType = TemplateClipType.COMMON,
    var clipInfo: FixedClipInfo? = null
) : IEditorConfig
