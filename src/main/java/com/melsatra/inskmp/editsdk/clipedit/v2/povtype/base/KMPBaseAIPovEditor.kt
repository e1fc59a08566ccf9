/*
 * Base for AI pov editors that hold one analysis result of type T. The result comes from a task's
 * cache or is copied from another editor. setResult stores the result inside a change notification
 * tagged with the subclass's trigger source. verifyData and tryLoadResultFromCache assign the
 * result directly, without that notification. Subclasses supply the task factory and both trigger
 * sources.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base

import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

abstract class KMPBaseAIPovEditor<T : IAnalyzeResult, C : KMPBaseAIPovEditConfig>
    : BaseTaskClipEditor<IKMPBaseAIPovDependency, C, T>() {

    companion object {

        const val WHOLE_CLIP_RECORD_ID = "wholeClip"
        
    }

    /**
     * updateBy replaces this reference, so afterwards both editors share one map object and
     * changes through either are visible to both.
     */
    protected var statePointOffsets : MutableMap<String, StatePointOffset> = mutableMapOf()

    protected abstract fun getResultChangedTriggerSource() : EditTriggerSource

    protected abstract fun getResultAppliedTriggerSource() : EditTriggerSource

    protected fun setResult(result: T?) {
        // When dependency is null the lambda never runs, so the result is not stored at all.
        dependency?.collectChangeNotify(getResultChangedTriggerSource()) {
            analyzeResult = result
        }
    }

    protected fun getResult() : T? {
        return analyzeResult
    }

    protected abstract fun createTask(range: Section? = null): IAnalyzeTask<T>?

    override fun verifyData() {
        super.verifyData()
        // Only fills an empty result, so an existing result is never overwritten. If createTask
        // returns null, or the cache has nothing, the result stays null.
        if (editorConfig.readCacheOnInit && analyzeResult == null) {
            val task = createTask(null)
            analyzeResult = task?.getCachedResult()
        }
    }

    open fun tryLoadResultFromCache() : Boolean {
        // Returns true at once when a result is already held, without building a task.
        if (analyzeResult != null) {
            return true
        }
        val task = createTask(null)
        analyzeResult = task?.getCachedResult()
        return analyzeResult != null
    }

    /**
     * The result goes through setResult and so triggers a change notification, while offsets and
     * task are taken by reference.
     */
    fun updateBy(editor: KMPBaseAIPovEditor<T, C>) {
        setResult(editor.getResult())
        statePointOffsets = editor.statePointOffsets
        task = editor.task
    }

}
