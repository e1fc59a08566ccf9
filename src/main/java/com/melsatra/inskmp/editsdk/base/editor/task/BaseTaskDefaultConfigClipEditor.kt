/*
 * A task-based clip editor for cases that need no settings, whose one-argument init fills in a
 * fresh DefaultEditorConfig.
 */
package com.melsatra.inskmp.editsdk.base.editor.task

import com.melsatra.inskmp.editsdk.base.editor.config.DefaultEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

abstract class BaseTaskDefaultConfigClipEditor<T : IClipEditMetaData, Z : IAnalyzeResult> :
    BaseTaskClipEditor<T, DefaultEditorConfig, Z>() {

    open fun init(dependency: T) {
        super.init(dependency, DefaultEditorConfig())
    }

}
