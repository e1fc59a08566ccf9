/*
 * Keeps an undo/redo history of project edits as a deque of steps, each a list of replayable
 * runnables. processTasks wraps an edit in a runnable, runs it at once on the live data and parks
 * it in a pending list for its queue. stash then moves that list into the deque as a new step,
 * while append merges it into the current step. Undo replays the earlier steps onto a copy of a
 * baseline snapshot, and redo applies the next step to a copy of the live data. Either way the
 * copy then overrides the live data.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

import com.melsatra.inskmp.business.story.editor.redoundo.extradata.RedoUndoExtraData
import com.melsatra.inskmp.business.story.editor.redoundo.operation.IOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperation
import com.melsatra.inskmp.business.story.redoundo.RedoUndoCommonTag
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.foundation.log.LogUtil

class RedoUndoEditorV2 : BaseProjectEditor<IRedoUndoEditorV2Dependency, RedoUndoConfig>(),
    IRedoUndoEditorV2 {

    companion object {
        private const val tag = "RedoUndoEditor"

        /**
         * Cap on stored steps; once reached, stash folds the oldest step into the baseline instead
         * of growing the deque.
         */
        private const val MAX_REDO_UNDO_STEP_COUNT = 30

        /**
         * Passed to collectChangeNotify so the changes made during undo, redo or stash are
         * attributed to that action.
         */
        public val EDIT_TRIGGER_SOURCE_UNDO: EditTriggerSource =
            EditTriggerSource.createInstance("RedoUndoEditor.undo")
        public val EDIT_TRIGGER_SOURCE_REDO: EditTriggerSource =
            EditTriggerSource.createInstance("RedoUndoEditor.redo")
        public val EDIT_TRIGGER_SOURCE_APPEND: EditTriggerSource =
            EditTriggerSource.createInstance("RedoUndoEditor.append")
        public val EDIT_TRIGGER_SOURCE_STASH: EditTriggerSource =
            EditTriggerSource.createInstance("RedoUndoEditor.stash")

        /**
         * Key used in init to create the notify field that holds the step deque.
         */
        public val EDIT_NOTIFY_FIELD_REDO_UNDO_QUEUE: EditFieldType<ArrayDeque<RedoUndoInfo>> =
            EditFieldType.createInstance("RedoUndoQueue")

        private const val QUEUE_NAME_DEFAULT = "default"
    }

    private lateinit var editMetaData: IRedoUndoEditorV2Dependency

    /**
     * Ordered steps, oldest first; entries after redoUndoValidIndex are the ones redo can
     * re-apply.
     */
    private lateinit var redoUndoDeque: EditNotifyField<ArrayDeque<RedoUndoInfo>>

    /**
     * One undoable step: the runnables replayed together, plus the optional tag given to stash,
     * which undo and redo report back as stashTag.
     */
    data class RedoUndoInfo(val runnableList: ArrayList<RedoUndoRunnable>, val tag: Any? = null)

    /**
     * Baseline snapshot copied once before the first task runs. Undo rebuilds from it, and steps
     * folded out of a full deque or appended with no current step are applied to it permanently.
     * Every path that reads it needs a pending runnable or a stored step, and both exist only
     * after processTasks has set it.
     */
    private lateinit var originalMetaData: IEditDataCopy

    /**
     * Index of the last applied step in the deque; -1 means no step is applied, so the live data
     * equals the baseline plus any pending runnables.
     */
    private var redoUndoValidIndex: Int = -1

    /**
     * Runnables that ran but are not yet stashed or appended, keyed by queue name; guarded by lock
     * when processTasks, clear and hasUnStashedTask touch it.
     */
    private val queueName2RunnableListMap = HashMap<String, ArrayList<RedoUndoRunnable>>()
    private val queueNameDeque: ArrayDeque<String> = ArrayDeque<String>()

    private val lock = Any()

    private var operationChangeListener: IRedoUndoEditorV2.IOperationChangeListener<ProjectOperation?>? = null

    override
    /**
     * Must run before any other call, since the lateinit fields it sets are read everywhere. The
     * deque starts from the config's value, so a history can be restored.
     */
    fun init(dependency: IRedoUndoEditorV2Dependency, editorConfig: RedoUndoConfig) {
        super.init(dependency, editorConfig)
        editMetaData = dependency

        redoUndoDeque = EditNotifyField.createInstance(
            EDIT_NOTIFY_FIELD_REDO_UNDO_QUEUE,
            this@RedoUndoEditorV2.editMetaData as IEditNotifier,
            initializeValue = editorConfig.redoUndoDeque
        )
    }

    override fun append(taskQueueName: String?) {
        getTaskQueueName(taskQueueName).run {
            // Takes the queue's pending list out under the lock; since it is removed, a second
            // append with no new tasks logs a warning and returns.
            var list = synchronized(lock) { queueName2RunnableListMap.remove(this) }
            if (null == list || list.isEmpty()) {
                LogUtil.w(tag, "nothing to append!")
                return
            }

            // The current step, or null when the index is -1 (nothing applied) or past the end.
            val lastExistRedoUndoInfo = redoUndoDeque.value.getOrNull(redoUndoValidIndex)
            if (null == lastExistRedoUndoInfo) {
                // No step to merge into: apply the tasks directly to the baseline data
                val stashRedoUndoInfo = RedoUndoInfo(list)
                // These runnables already ran on the live data; re-running them on the baseline
                // keeps later undo rebuilds consistent with it, and they can no longer be undone.
                stashRedoUndoInfo.runnableList.forEach {
                    it.editMetaData = originalMetaData as IEditMetaData
                    it.run()
                }
                LogUtil.i(tag, "append done,  ${getRedoUndoStackInfo()}, backup $stashRedoUndoInfo to original data")
            } else {
                // Merging into the current step means one undo reverts the step and these tasks
                // together.
                lastExistRedoUndoInfo.runnableList.addAll(list)
                LogUtil.i(tag, "append done,  ${getRedoUndoStackInfo()}, merge to $lastExistRedoUndoInfo")
            }
            printRedoUndoDequeInfo()
            // Assigns the same deque back to the field after the in-place changes above, which
            // reached it only through the getter.
            redoUndoDeque.value = redoUndoDeque.value
        }
    }

    override fun stash(taskQueueName: String?, tag: Any?) {
        getTaskQueueName(taskQueueName).run {
            var list = synchronized(lock) { queueName2RunnableListMap.remove(this) }
            if (null == list || list.isEmpty()) {
                LogUtil.w("RedoUndoEditor", "nothing to stash!")
                return
            }

            editMetaData.collectChangeNotify(EDIT_TRIGGER_SOURCE_STASH) {
                // Drops every redoable step after the current one, so a new step discards the redo
                // branch. With index 1 and size 4, steps 3 and 4 are removed, leaving size 2.
                while (redoUndoValidIndex + 1 < redoUndoDeque.value.size) {
                    redoUndoDeque.value.removeAt(redoUndoDeque.value.size - 1)
                }

                // After truncation size equals index + 1, so this branch means 30 steps with index
                // 29. Removing the first and adding one keeps size 30, and the unchanged index 29
                // then points at the new step.
                if (redoUndoDeque.value.size >= MAX_REDO_UNDO_STEP_COUNT) {
                    // Queue is full: fold the oldest step into the baseline data
                    val oldestStashRedoUndoInfo = redoUndoDeque.value.removeAt(0)
                    oldestStashRedoUndoInfo?.let {
                        oldestStashRedoUndoInfo.runnableList.forEach {
                            it.editMetaData = originalMetaData as IEditMetaData
                            it.run()
                        }
                    }
                    val stashRedoUndoInfo = RedoUndoInfo(list, tag)
                    redoUndoDeque.value.addLast(stashRedoUndoInfo)
                    LogUtil.i("RedoUndoEditor", "stash done(full),  ${getRedoUndoStackInfo()}, save $oldestStashRedoUndoInfo to backup")
                } else {
                    // Index moves onto the step added just below, which becomes the current step.
                    redoUndoValidIndex++
                    val stashRedoUndoInfo = RedoUndoInfo(list, tag)
                    redoUndoDeque.value.addLast(stashRedoUndoInfo)
                    LogUtil.i("RedoUndoEditor", "stash done, ${getRedoUndoStackInfo()}")
                }
                printRedoUndoDequeInfo()
                redoUndoDeque.value = redoUndoDeque.value
            }
        }
    }

    override
    fun clear(taskQueueName: String?, tag: Any?) {
        synchronized(lock) {
            getTaskQueueName(taskQueueName).run {
                var list = queueName2RunnableListMap[this]
                if (null == list || list.isEmpty()) {
                    LogUtil.w("RedoUndoEditor", "nothing to clear!")
                    return
                }

                // Discards pending runnables whose tag equals the given one (a null tag matches
                // only null tags); their effect on the live data is not reverted here.
                if (list.removeAll { it.tag == tag }) {
                    queueName2RunnableListMap[this] = list
                }
            }
        }
    }

    override
    fun hasUnStashedTask(taskQueueName: String?, tag: Any?): Boolean {
        synchronized(lock) {
            getTaskQueueName(taskQueueName).run {
                var list = queueName2RunnableListMap[this]
                // True only when the queue has a pending runnable whose tag equals the given one;
                // an unknown queue gives false.
                return list?.any { it.tag == tag } == true
            }
        }
    }

    private fun printRedoUndoDequeInfo() {
        // Debug-only dump: per step, its position and a dotted chain of each runnable's info.
        if (!INSKMPEditSDKMgr.isEnableDebug) return
        val totalInfoSize = redoUndoDeque.value.size
        redoUndoDeque.value.forEachIndexed { index, redoUndoInfo ->
            LogUtil.d(
                tag,
                "info: ${index + 1}/$totalInfoSize (${redoUndoInfo.runnableList.size} runnables)"
            )
            val sb = StringBuilder()
            sb.append("ProjectEditCore.")
            redoUndoInfo.runnableList.forEach {
                sb.append(it.info).append(".")
            }
            LogUtil.d(tag, "info:$sb")
        }
    }

    private fun getRedoUndoStackInfo(): String {
        // Shows the one-based current step over the total, e.g. index 2 in five steps gives
        // "(3/5)".
        val currValidIndex = redoUndoValidIndex + 1
        return "(${currValidIndex}/${redoUndoDeque.value.size})"
    }

    public fun initRedoUndoEditDependencyIfNeed() {
        // Copies the live data only on the first call, so the baseline is the state before any
        // recorded task ran.
        if (!::originalMetaData.isInitialized) {
            val beforeMetaData = editMetaData.copy()
            originalMetaData = beforeMetaData
        }
    }

    override fun redo(): RedoUndoResult? {
        var result: RedoUndoResult? = null
        editMetaData.collectChangeNotify(EDIT_TRIGGER_SOURCE_REDO) {
            // The return below leaves only the lambda, so result stays null when there is nothing
            // to redo.
            if (!canRedo()) {
                LogUtil.w(tag, "no more to redo, ${getRedoUndoStackInfo()}")
                return@collectChangeNotify
            }
            val redoStart = DatetimeUtil.nowEpochMilliseconds()
            // Redo builds forward from the current live data rather than from the baseline,
            // applying just the next step.
            val temporaryMetaData = editMetaData.copy()
            redoUndoValidIndex++
            redoUndoDeque.value[redoUndoValidIndex].runnableList.forEach {
                it.editMetaData = temporaryMetaData
                it.run()
            }
            // Reaching the newest step also re-applies every pending runnable of every queue,
            // whose effect the baseline-only rebuild in undo had left out.
            if (!canRedo()) {
                val redoUnStashedCount = redoUnstashedRunnables(temporaryMetaData)
                LogUtil.d(tag, "redo cost ${(DatetimeUtil.nowEpochMilliseconds() - redoStart)} to execute (1 + $redoUnStashedCount) steps")
            }
            val redoUndoInfo = getRedoUndoInfo(redoUndoValidIndex)
            updateProjectEdit(temporaryMetaData)
            // The result reports the step just applied: its stash tag and each runnable's tag. A
            // stash tag of either recognised type with a user operation yields one listener call
            // flagged as redo.
            result = RedoUndoResult(redoUndoInfo?.tag, redoUndoInfo?.runnableList?.map { it.tag } ?: emptyList()).also {
                LogUtil.i(tag, "redo done, ${getRedoUndoStackInfo()}")
                val extraData = it.stashTag as? RedoUndoExtraData
                val extraUserOperation = extraData?.userOperation
                if (extraData != null && extraUserOperation != null) {
                    operationChangeListener?.onChanged(
                        ProjectOperation(operation = extraUserOperation, isUndoOperation = false,
                            isRedoOperation = true,
                            it.runnableTags.mapNotNull { it as? IOperation }, redoUndoTag = extraData)
                    )
                }
                val redoUndoCommonData = it.stashTag as? RedoUndoCommonTag
                val commonUserOperation = redoUndoCommonData?.userOperation
                if (redoUndoCommonData != null && commonUserOperation != null) {
                    operationChangeListener?.onChanged(
                        ProjectOperation(operation = commonUserOperation, isUndoOperation = false, isRedoOperation = true,
                            it.runnableTags.mapNotNull { it as? IOperation }, redoUndoTag = redoUndoCommonData)
                    )
                }
            }
            redoUndoDeque.value = redoUndoDeque.value
        }
        return result
    }

    override fun canUndo(): Boolean {
        val totalSize = redoUndoDeque.value.size
        // True when some step is applied, i.e. the index is 0 through size - 1.
        return redoUndoValidIndex in 0..<totalSize
    }

    override fun canRedo(): Boolean {
        val totalSize = redoUndoDeque.value.size
        // True when a step exists after the current one; the index is never below -1, so only the
        // upper bound matters.
        return (redoUndoValidIndex + 1) in 0..<totalSize
    }

    override fun undo(): RedoUndoResult? {
        var result: RedoUndoResult? = null
        editMetaData.collectChangeNotify(EDIT_TRIGGER_SOURCE_UNDO) {
            if (!canUndo()) {
                LogUtil.w(tag, "no more to undo, ${getRedoUndoStackInfo()}")
                return@collectChangeNotify
            }
            // Rebuild from the baseline by replaying every step before the current one
            val temporaryMetaData = originalMetaData.copy()
            // Steps 0 through index - 1 are replayed. With index 2, steps 0 and 1 run; with index
            // 0, the range is empty and the result is a plain copy of the baseline.
            val undoStartIndex = redoUndoValidIndex - 1
            for (i in 0..undoStartIndex) {
                redoUndoDeque.value[i].runnableList.forEach {
                    it.editMetaData = temporaryMetaData
                    it.run()
                }
            }
            // Captured before the decrement so the result and listener describe the step being
            // undone.
            val redoUndoInfo = getRedoUndoInfo(redoUndoValidIndex)
            redoUndoValidIndex--
            updateProjectEdit(temporaryMetaData)
            LogUtil.i(tag, "undo done, ${getRedoUndoStackInfo()}")
            redoUndoDeque.value = redoUndoDeque.value
            // A stash tag of either recognised type with a user operation yields one listener call
            // flagged as undo.
            result = RedoUndoResult(redoUndoInfo?.tag, redoUndoInfo?.runnableList?.map { it.tag } ?: emptyList()).also {
                val extraData = it.stashTag as? RedoUndoExtraData
                val extraUserOperation = extraData?.userOperation
                if (extraData != null && extraUserOperation != null) {
                    operationChangeListener?.onChanged(
                        ProjectOperation(operation = extraUserOperation,
                            isUndoOperation = true,
                            isRedoOperation = false,
                            it.runnableTags.mapNotNull { it as? IOperation }, extraData)
                    )
                }
                val redoUndoCommonData = it.stashTag as? RedoUndoCommonTag
                val commonUserOperation = redoUndoCommonData?.userOperation
                if (redoUndoCommonData != null && commonUserOperation != null) {
                    operationChangeListener?.onChanged(
                        ProjectOperation(operation = commonUserOperation, isUndoOperation = true, isRedoOperation = false,
                            it.runnableTags.mapNotNull { it as? IOperation }, redoUndoTag = redoUndoCommonData)
                    )
                }
            }
        }
        return result
    }

    private fun redoUnstashedRunnables(editMetaDataTemporary: IEditMetaData): Int {
        val unstashedRunnables: ArrayList<RedoUndoRunnable> = ArrayList()
        // Gathers pending runnables across all queues and orders them with the runnables' own
        // natural ordering before replaying them.
        queueName2RunnableListMap.values.forEach() {
            unstashedRunnables.addAll(it)
        }
        unstashedRunnables.sort()
        if (INSKMPEditSDKMgr.isEnableDebug && unstashedRunnables.isNotEmpty()) {
            LogUtil.w(tag, "unstashed runnable count: ${unstashedRunnables.size}")
        }
        unstashedRunnables.forEach {
            it.editMetaData = editMetaDataTemporary
            it.run()
        }
        return unstashedRunnables.size
    }

    private fun getRedoUndoValidIndexTag(index: Int): Any? {
        if (index >= 0 && index < redoUndoDeque.value.size) {
            return redoUndoDeque.value[index].tag
        }
        return null
    }

    /**
     * Bounds-checked lookup; returns null instead of throwing for indexes outside the deque.
     */
    fun getRedoUndoInfo(index: Int): RedoUndoInfo? {
        if (index >= 0 && index < redoUndoDeque.value.size) {
            return redoUndoDeque.value[index]
        }
        return null
    }

    private fun updateProjectEdit(projectEditTemporary: IEditMetaData) {
        // Replaces the live data with the rebuilt copy so undo and redo swap the whole state at
        // once.
        editMetaData.override(projectEditTemporary)
    }

    /**
     * An explicit name wins; otherwise the last entry of queueNameDeque, or "default" when that is
     * empty.
     */
    private fun getTaskQueueName(taskQueueName: String? = null): String {
        return if (taskQueueName != null) {
            taskQueueName
        } else {
            queueNameDeque.lastOrNull() ?: QUEUE_NAME_DEFAULT
        }
    }

    /**
     * Common shape for both public processTasks forms, so each can hand the runnable to its
     * caller's code and pass back a result or null.
     */
    private interface IRunWithResult {
        fun run(redoUndoRunnable: RedoUndoRunnable): Any?
    }

    override fun processTasks(specifiedQueueName: String?, tag: Any?, callback: (IProvider) -> Unit) {
        // The callback receives the runnable itself as the provider, so on replay it works against
        // whatever data the runnable currently points at.
        processTasks(specifiedQueueName, null, tag, object : IRunWithResult {
            override fun run(redoUndoRunnable: RedoUndoRunnable): Any? {
                callback.invoke(redoUndoRunnable)
                return null
            }
        })
    }

    override fun processTasks(specifiedQueueName: String?, tag: Any?, providerWithResult: IRedoUndoEditorV2.IProviderWithResult): Any? {
        return processTasks(specifiedQueueName, null, tag, object: IRunWithResult {
            override fun run(redoUndoRunnable: RedoUndoRunnable): Any? {
                return providerWithResult.process(redoUndoRunnable)
            }
        })
    }

    private fun processTasks(specifiedQueueName: String? = null,
                                      taskInfo: String? = null,
                                      tag: Any? = null,
                                      runWithResult: IRunWithResult): Any? {
        // Takes the baseline snapshot before this task changes the live data.
        initRedoUndoEditDependencyIfNeed()

        // Declared first so the anonymous object can pass the runnable itself to runWithResult
        // when it runs.
        lateinit var redoUndoRunnable: RedoUndoRunnable
        redoUndoRunnable = RedoUndoRunnable(taskInfo, tag, object : RunnableWithResult {
                override fun run(): Any? = runWithResult.run(redoUndoRunnable)
            })

        // Recorded as pending before running, so a later stash or append includes it and redo to
        // the newest step replays it.
        synchronized(lock) {
            val taskQueueName = getTaskQueueName(specifiedQueueName)
            val list = queueName2RunnableListMap[taskQueueName] ?: ArrayList<RedoUndoRunnable>()
            list.add(redoUndoRunnable)
            queueName2RunnableListMap[taskQueueName] = list
        }

        // The first run targets the live data; undo and redo later point the same runnable at
        // copies.
        redoUndoRunnable.editMetaData = editMetaData as IEditMetaData
        return redoUndoRunnable.run().also {
            // Notifies with a plain operation when the tag is an IOperation; otherwise the
            // listener is called with null.
            operationChangeListener?.onChanged((tag as? IOperation)?.let { ProjectOperation(operation = it, isUndoOperation = false, isRedoOperation = false) })
        }
    }

    override fun registerOperationListener(operationChange: IRedoUndoEditorV2.IOperationChangeListener<ProjectOperation?>) {
        // Only one listener is kept; registering again replaces the previous one.
        this.operationChangeListener = operationChange
    }

    override fun unregisterOperationListener() {
        this.operationChangeListener = null
    }

}
