/*
 * Lets project editors that need no settings initialize from metadata alone, passing a fresh
 * DefaultEditorConfig to the two-argument init.
 */
package com.melsatra.inskmp.editsdk.base.editor

import com.melsatra.inskmp.editsdk.base.editor.config.DefaultEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

open class BaseDefaultConfigProjectEditor<T : IEditMetaData> :
    BaseProjectEditor<T, DefaultEditorConfig>() {

    open fun init(dependency: T) {
        super.init(dependency, DefaultEditorConfig())
    }

}
