/*
 * Node editor base that only narrows the metadata type to INodeEditMetaData and adds no behavior.
 */
package com.melsatra.inskmp.editsdk.base.editor

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData

open class BaseNodeEditor<T : INodeEditMetaData, Y : IEditorConfig> :
    BaseEditor<T, Y>()
