/*
 * Wraps a list of TrimSectionEditBean as an IEditorConfig so it can be handed to an editor.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class QuickEditTrimSectionEditorConfig(
    val newTrimSectionEditBeans: List<TrimSectionEditBean>
) : IEditorConfig
