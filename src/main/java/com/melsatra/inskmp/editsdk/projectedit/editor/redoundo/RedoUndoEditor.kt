/*
 * Keeps a bounded undo/redo history of project edits by storing each edit as a replayable runnable
 * and rebuilding project data from snapshots. processTasks runs an edit on the live dependency at
 * once and parks it in a per-queue pending list; stash turns that list into a new history step,
 * while append merges it into the current step. Undo replays the steps before the current index
 * onto a copy of a baseline snapshot taken at the first processTasks. Redo applies the next step
 * onto a copy of the live data. Both then overwrite the live data, and init must run before any
 * other call.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.foundation.log.LogUtil

class RedoUndoEditor : IRedoUndoEditor {

    /**
     * Live project data that processTasks edits and that redo and undo overwrite; the casts in
     * init and processTasks require it to also implement IEditNotifier and IEditMetaData.
     */
    private lateinit var dependency: IRedoUndoEditDependency

    /**
     * redo/undo回放时使用的基准数据.
     * 首次processTasks时通过dependency.copy()生成，随后复用.
     * */
    private lateinit var dependencyRedoUndo: IRedoUndoEditDependency

    /* 临时记录各队列中尚未stash/append的Runnable列表 */
    private val queueName2RunnableListMap = hashMapOf<String?, ArrayList<RedoUndoRunnable>>()
    private val queueNameDeque = ArrayDeque<String>()

    companion object {
        private val tag = "RedoUndoEditor"
        // Cap on stored steps; stashing past it folds the oldest step into the baseline instead of
        // growing the deque.
        private const val MAX_REDO_UNDO_STEP_COUNT = 30
        private const val QUEUE_NAME_DEFAULT = "default"
        val EDIT_TRIGGER_SOURCE_UNDO = EditTriggerSource.createInstance("RedoUndoEditor.undo")
        val EDIT_TRIGGER_SOURCE_REDO = EditTriggerSource.createInstance("RedoUndoEditor.redo")
        val EDIT_TRIGGER_SOURCE_APPEND = EditTriggerSource.createInstance("RedoUndoEditor.append")
        val EDIT_NOTIFY_FIELD_REDO_UNDO_QUEUE = EditFieldType.createInstance<ArrayDeque<RedoUndoInfo>>("RedoUndoQueue")
    }

    private lateinit var redoUndoDeque: EditNotifyField<ArrayDeque<RedoUndoInfo>>
    /**
     * Index of the last applied step; -1 means none is applied, and entries above it can be redone
     * until the next stash drops them.
     */
    private var redoUndoValidIndex = -1

    fun init(dependency: IRedoUndoEditDependency) {
        this.dependency = dependency
        redoUndoDeque = EditNotifyField.createInstance<ArrayDeque<RedoUndoInfo>>(editFieldType = EDIT_NOTIFY_FIELD_REDO_UNDO_QUEUE, editNotify = dependency as IEditNotifier, initializeValue = ArrayDeque<RedoUndoInfo>())
    }

    override fun append(taskQueueName: String?) {
        val taskQueueName = getTaskQueueName(taskQueueName)
        // Removing the list under the lock hands it to this call alone; a later processTasks on
        // the same queue starts a fresh list.
        val runnableList = synchronized(this) { queueName2RunnableListMap.remove(taskQueueName) }
        if (runnableList.isNullOrEmpty()) {
            LogUtil.w(tag, "nothing to append!")
            return
        }

        /* 查找已有的redoUndoIndex对应的RedoUndoInfo */
        val redoUndoInfo = redoUndoDeque.value.getOrNull(redoUndoValidIndex)
        // getOrNull gives null when the index is -1, for example after every step was undone, so
        // there is no step to merge into.
        if (redoUndoInfo != null) {
            // These runnables already ran on live data in processTasks; adding them to the current
            // step makes later replays include them.
            redoUndoInfo.runnableList.addAll(runnableList)
            LogUtil.i(tag, "append done,  ${getRedoUndoStackInfo()}, merge to $redoUndoInfo")
        } else {
            //直接应用到原始数据

            val info = RedoUndoInfo(runnableList)
            // With no current step, the edits go into the baseline so undo replays, which start
            // from it, keep them; dependencyRedoUndo is set by then, because pending runnables
            // only come from processTasks, which initializes it first.
            info.runnableList.forEach {
                it.editMetaData = dependencyRedoUndo as IEditMetaData
                it.run()
            }

            LogUtil.i(tag, "append done,  ${getRedoUndoStackInfo()}, backup $info to original data")
        }
        printRedoUndoDequeInfo()

        // In-place deque changes bypass the field's setter; assigning the same instance back
        // routes the change through it.
        redoUndoDeque.value = redoUndoDeque.value
    }

    /**
     * 暂存一步操作到指定的queueName中
     * @param tag 本次操作的标记
     * */
    override fun stash(taskQueueName: String?, tag: Any?) {
        val taskQueueName = getTaskQueueName(taskQueueName)
        val runnableList = synchronized(this) { queueName2RunnableListMap.remove(taskQueueName) }
        if (runnableList.isNullOrEmpty()) {
            LogUtil.w(RedoUndoEditor.tag, "nothing to stash!")
            return
        }

        /* 清除redoUndoIndex之后的所有 */
        while (redoUndoValidIndex + 1 < redoUndoDeque.value.size) {
            // Stashing after an undo drops the redo branch: with index 1 and size 4, two entries
            // go, leaving size 2 before the new step is added.
            redoUndoDeque.value.removeLast()
        }
        // With index 29 and size 30, the oldest step is replayed onto the baseline and removed,
        // then the new step is appended. Size stays 30 and the index stays 29, because every step
        // shifts down one slot.
        if (redoUndoDeque.value.size >= MAX_REDO_UNDO_STEP_COUNT) {
            // 移除最早的一步，并把它的runnableList应用到backup中
            val info = redoUndoDeque.value.removeFirstOrNull()
            info?.runnableList?.forEach {
                it.editMetaData = dependencyRedoUndo as IEditMetaData
                it.run()
            }
            redoUndoDeque.value.addLast(RedoUndoInfo(runnableList, tag))

            LogUtil.i(RedoUndoEditor.tag, "stash done(full),  ${getRedoUndoStackInfo()}, save $info to backup")
        } else {
            // Below the cap, index 2 with size 3 becomes 3, which is where the new step lands.
            redoUndoValidIndex++
            redoUndoDeque.value.addLast(RedoUndoInfo(runnableList, tag))

            LogUtil.i(RedoUndoEditor.tag, "stash done, ${getRedoUndoStackInfo()}")
        }

        printRedoUndoDequeInfo()

        redoUndoDeque.value = redoUndoDeque.value
    }

    private fun printRedoUndoDequeInfo() {
        if (INSKMPEditSDKMgr.isEnableDebug.not()) return
        val size = redoUndoDeque.value.size
        redoUndoDeque.value.forEachIndexed { index, info ->
            LogUtil.d(tag, "info: ${index + 1}/$size (${info.runnableList.size} runnables)")

            val sb = StringBuilder("ProjectEditCore.")
            for (runnable in info.runnableList) {
                // Each info is the taskInfo, or the stack trace captured in processTasks.
                sb.append(runnable.info).append(".")
            }
            LogUtil.d(tag, "info:$sb")
        }
    }

    /**
     * One-based count of applied steps over the total, e.g. (3/5) for index 2.
     */
    private fun getRedoUndoStackInfo() = "(${redoUndoValidIndex + 1}/${redoUndoDeque.value.size})"

    override fun canRedo(): Boolean {
        val size = redoUndoDeque.value.size
        val index = redoUndoValidIndex + 1
        // With index -1 and size 0, 0 is not in 0 until 0, so false.
        return index in 0 until size
    }

    override fun redo(callback: ((tag: Any?, tags: List<Any?>) -> Unit)?, redoCompleteCallback: ((tag: Any?, tags: List<Any?>) -> Unit)?, onRedoStart: ((queueName: String?) -> Unit)?) {
        // The early return only leaves the collectChangeNotify lambda.
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_REDO) {
            if (canRedo().not()) {
                LogUtil.w(tag, "no more to redo, ${getRedoUndoStackInfo()}")
                return@collectChangeNotify
            }

            val t0 = DatetimeUtil.nowEpochMilliseconds()

            /* 拷贝当前已有的操作数据 */
            val editMetaDataTemporary = dependency.copy()
            /* 在拷贝上执行下一步操作 */
            redoUndoValidIndex++
            redoUndoDeque.value[redoUndoValidIndex].runnableList.forEach {
                // Redo starts from a copy of the live data, not the baseline, so only the next
                // step has to run.
                it.editMetaData = editMetaDataTemporary as IEditMetaData
                it.run()
            }
            /* 执行后续所有未被stash的临时操作 (仅在执行到最后一步redo时) */
            if (canRedo().not()) {
                // Only at the top of the history are the pending runnables of every queue replayed
                // onto the copy.
                val runnableCount = redoUnstashedRunnables(editMetaDataTemporary as IEditMetaData)
                LogUtil.d(tag, "redo cost ${DatetimeUtil.nowEpochMilliseconds() - t0} to execute (1 + $runnableCount) steps")
            }

            val redoUndoInfo = getRedoUndoInfo(redoUndoValidIndex)
            // callback runs before the live data is replaced and redoCompleteCallback after, both
            // with the step's tag and its runnables' tags.
            callback?.invoke(redoUndoInfo?.tag, redoUndoInfo?.runnableList?.map { it.tag } ?: emptyList())

            updateProjectEdit(editMetaDataTemporary)

            redoCompleteCallback?.invoke(redoUndoInfo?.tag, redoUndoInfo?.runnableList?.map { it.tag } ?: emptyList())

            LogUtil.i(tag, "redo done, ${getRedoUndoStackInfo()}")

            redoUndoDeque.value = redoUndoDeque.value
        }
    }

    override fun canUndo(): Boolean {
        val size = redoUndoDeque.value.size
        val index = redoUndoValidIndex
        // True while at least one step is applied: index 0 with size 3 can undo, but -1 cannot.
        return index in 0 until size
    }

    override fun undo(callback: ((tag: Any?, tags: List<Any?>) -> Unit)?, undoCompleteCallback: ((tag: Any?, tags: List<Any?>) -> Unit)?, onUndoStart: ((queueName: String?) -> Unit)?) {
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_UNDO) {
            if (canUndo().not()) {
                LogUtil.w(tag, "no more to undo, ${getRedoUndoStackInfo()}")
                return@collectChangeNotify
            }

            /* 使用undo专用的dependency，所有的undo操作都从最先开始进行回放 */
            val editMetaDataTemporary = dependencyRedoUndo.copy()
            /* 从之前的操作数据开始回放 */
            val end = redoUndoValidIndex
            // With index 2, steps 0 and 1 are replayed onto the baseline copy and step 2 is left
            // out.
            for (index in 0 until end) {
                redoUndoDeque.value[index].runnableList.forEach {
                    it.editMetaData = editMetaDataTemporary as IEditMetaData
                    it.run()
                }
            }

            // The post-decrement passes the undone step's index, so the callbacks get the tag of
            // the step just removed.
            val redoUndoInfo = getRedoUndoInfo(redoUndoValidIndex--)
            callback?.invoke(redoUndoInfo?.tag, redoUndoInfo?.runnableList?.map { it.tag } ?: emptyList())

            updateProjectEdit(editMetaDataTemporary)

            undoCompleteCallback?.invoke(redoUndoInfo?.tag, redoUndoInfo?.runnableList?.map { it.tag } ?: emptyList())

            LogUtil.i(tag, "undo done, ${getRedoUndoStackInfo()}")

            redoUndoDeque.value = redoUndoDeque.value
        }
    }

    private fun initRedoUndoEditDependencyIfNeed() {
        if (this::dependencyRedoUndo.isInitialized.not()) {
            // Copied once, on the first processTasks and before its edit runs, so it holds the
            // data from before any recorded edit.
            dependencyRedoUndo = dependency.copy()
        }
    }

    /**
     * @param editMetaDataTemporary 需要应用到的目标项目数据
     */
    private fun redoUnstashedRunnables(editMetaDataTemporary: IEditMetaData): Int {
        /* 结合所有就绪任务列表 */
        val readyRedoUndoRunnableList = arrayListOf<RedoUndoRunnable>().apply {
            queueName2RunnableListMap.values.forEach {
                addAll(it)
            }
        }
        /* 排序后依次执行 */
        readyRedoUndoRunnableList.sort()
        if (INSKMPEditSDKMgr.isEnableDebug && readyRedoUndoRunnableList.size > 0) {
            LogUtil.w(tag, "unstashed runnable count: ${readyRedoUndoRunnableList.size}")
        }

        // They run in RedoUndoRunnable's natural order, which the sort applies across all queues.
        readyRedoUndoRunnableList.forEach {
            it.editMetaData = editMetaDataTemporary
            it.run()
        }

        return readyRedoUndoRunnableList.size
    }

    private fun getRedoUndoValidIndexTag(index: Int): Any? {
        // Tag of the step at index, or null outside 0 until size.
        return if (index in 0 until redoUndoDeque.value.size) {
            redoUndoDeque.value[index].tag
        } else null
    }

    private fun getRedoUndoInfo(index: Int): RedoUndoInfo? {
        return if (index in 0 until redoUndoDeque.value.size) {
            redoUndoDeque.value[index]
        } else null
    }

    private fun updateProjectEdit(projectEditTemporary: IRedoUndoEditDependency) {
        dependency.override(projectEditTemporary as IEditMetaData)
    }

    /**
     * An explicit name wins, then the last entry of queueNameDeque, then default; null with an
     * empty deque gives default.
     */
    private fun getTaskQueueName(taskQueueName: String?) = taskQueueName ?: queueNameDeque.lastOrNull() ?: QUEUE_NAME_DEFAULT


    override fun processTasks(specifiedQueueName: String?, tag: Any?, callback: (IProvider) -> Unit) {
        // Adapts a Unit callback to the result-returning form by returning null.
        processTasks(specifiedQueueName, null, tag) {
            callback(it)
            null
        }
    }

    override fun processTasks(specifiedQueueName: String?, tag: Any?, providerWithResult: IRedoUndoEditor.IProviderWithResult): Any? {
        return processTasks(specifiedQueueName, null, tag) {
            providerWithResult.process(it)
        }
    }

    private fun processTasks(specifiedQueueName: String?, taskInfo: String?, tag: Any?, callback: IRunWithResult): Any? {
        initRedoUndoEditDependencyIfNeed()

        // lateinit lets the anonymous runnable below refer to the RedoUndoRunnable it is being
        // built into.
        lateinit var newRedoUndoRunnable: RedoUndoRunnable
        newRedoUndoRunnable = RedoUndoRunnable(
            info = taskInfo ?: Exception().stackTraceToString(),
            tag = tag,
            // 执行时把RedoUndoRunnable自身作为provider交给回调
            runnable = object : RunnableWithResult {
                override fun run(): Any? {
                    return callback.run(newRedoUndoRunnable)
                }
            }
        )

        synchronized(this) {
            getTaskQueueName(specifiedQueueName).let {
                // A list is created per resolved queue name on first use and stays pending until
                // stash or append removes it.
                val newRedoUndoRunnableList = queueName2RunnableListMap[it] ?: arrayListOf()
                newRedoUndoRunnableList.add(newRedoUndoRunnable)
                queueName2RunnableListMap[it] = newRedoUndoRunnableList
            }
        }

        /** 将新的操作应用到当前最新的数据 */
        newRedoUndoRunnable.editMetaData = dependency as IEditMetaData
        // The edit runs now on live data and its result is returned; the stored runnable is what
        // undo and redo replay later on copies.
        return newRedoUndoRunnable.run()
    }

    /**
     * Receives the RedoUndoRunnable itself, which the public overloads pass on as the provider.
     */
    private fun interface IRunWithResult {
        fun run(redoUndoRunnable: RedoUndoRunnable): Any?
    }

    /**
     * One history step: the runnables stashed together, possibly extended by append, plus the tag
     * passed to stash.
     */
    data class RedoUndoInfo(
        val runnableList: ArrayList<RedoUndoRunnable>,
        val tag: Any? = null
    )
}
