package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperation

/**
 * Like IRedoUndoEditor, but undo and redo return a RedoUndoResult instead of taking callbacks.
 */
interface IRedoUndoEditorV2 {

    /**
     * 添加空任务
     * [taskQueueName] 指定执行放入任务队列的queue时使用
     */
    fun append(taskQueueName: String? = null)

    /**
     * 执行 runnable <p>
     * [specifiedQueueName] 指定执行放入任务队列的queue时使用 <br>
     * [tag] 标记runnable信息，可用于断点查看应对使用stash时调用 <p>
     */
    fun processTasks(specifiedQueueName: String? = null, tag: Any? = null, providerWithResult: IProviderWithResult): Any?

    /**
     * 执行 runnable <p>
     * [specifiedQueueName] 指定执行放入任务队列的queue时使用 <br>
     * [tag] 标记runnable信息，可用于断点查看应对使用stash时调用 <p>
     */
    fun processTasks(specifiedQueueName: String? = null, tag: Any? = null, callback: (IProvider) -> Unit)

    /**
     * [taskQueueName] 指定执行放入任务队列的queue时使用 <br>
     * [tag] 该次stash的标记<br>
     */
    fun stash(taskQueueName: String? = null, tag: Any? = null)

    fun canUndo(): Boolean

    /**
     * 取出之前放入的task包裹runnable到队列中 <p>
     */
    fun undo(): RedoUndoResult?

    fun canRedo(): Boolean

    /**
     * 取出之前放入的task包裹runnable到队列中 <p>
     */
    fun redo(): RedoUndoResult?

    /**
     * Not a fun interface, so Kotlin callers need an object expression, not a lambda.
     */
    interface IProviderWithResult {
        fun process(provider: IProvider): Any?
    }

    interface IOperationChangeListener<T> {
        fun onChanged(data: T)
    }

    fun registerOperationListener(operationChange: IOperationChangeListener<ProjectOperation?>)

    /**
     * Takes no argument, unlike registerOperationListener.
     */
    fun unregisterOperationListener()

    /**
     * tag has no default and must be passed, even as null.
     */
    fun hasUnStashedTask(taskQueueName: String? = null, tag: Any?): Boolean

    fun clear(taskQueueName: String? = null, tag: Any?)

}
