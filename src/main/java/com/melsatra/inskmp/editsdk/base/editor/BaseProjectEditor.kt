/*
 * Project editor base that only narrows the metadata type to IEditMetaData and adds no behavior.
 */
package com.melsatra.inskmp.editsdk.base.editor

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

open class BaseProjectEditor<T : IEditMetaData, Y : IEditorConfig> :
    BaseEditor<T, Y>()
