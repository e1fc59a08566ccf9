/*
 * Base for clip editors that run an analysis: it holds the running task and its typed result, and
 * both stay null until a subclass sets them.
 */
package com.melsatra.inskmp.editsdk.base.editor.task

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.task.IAnalyzeTaskCreator

abstract class BaseTaskClipEditor<T : IClipEditMetaData, Y : IEditorConfig, Z : IAnalyzeResult> :
    BaseClipEditor<T, Y>() {

    internal var task: IAnalyzeTask<Z>? = null
    internal var analyzeResult: Z? = null
    /**
     * This is looked up from the SDK manager's dependency on every access and is not cached.
     */
    internal val taskCreator: IAnalyzeTaskCreator
        get() = INSKMPEditSDKMgr.dependency.getAnalyzeTaskCreator()

}
