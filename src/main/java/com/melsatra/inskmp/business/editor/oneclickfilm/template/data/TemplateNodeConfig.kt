/*
 * Editor config carrying a template's multi-view list, empty by default.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class TemplateNodeConfig(
    var multiViewInfoList: List<MultiView> = listOf(),
) : IEditorConfig
