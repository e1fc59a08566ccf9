/*
 * Immutable holder of an exclusion map from each edit field to the fields it rules out.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.exclusion

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.field.EditFieldType

data class ExclusionEditorConfig(val exclusionMap: Map<EditFieldType<*>, List<EditFieldType<*>>>) :
    IEditorConfig
