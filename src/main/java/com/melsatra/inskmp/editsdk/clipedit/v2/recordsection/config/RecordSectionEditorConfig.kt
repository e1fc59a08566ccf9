/*
 * Holds the list of RecordSectionEditBean entries as an immutable editor configuration value that
 * implements IEditorConfig.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean

data class RecordSectionEditorConfig(
    val recordSectionEditBeanList: List<RecordSectionEditBean>,
) : IEditorConfig
