package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

/**
 * Queue-based redo/undo where results are delivered through callbacks.
 */
interface IRedoUndoEditor {

    /**
     * 添加空任务
     * [taskQueueName] 指定执行放入任务队列的queue时使用
     */
    fun append(taskQueueName: String? = null)

    /**
     * 放入 runnable 到 任务队列 <p>
     * [specifiedQueueName] 指定执行放入任务队列的queue时使用 <br>
     * [tag] 标记runnable信息，可用于断点查看 <p>
     */
    fun processTasks(specifiedQueueName: String? = null, tag: Any? = null, providerWithResult: IProviderWithResult): Any?

    /**
     * 放入 runnable 到 任务队列 <p>
     * [specifiedQueueName] 指定执行放入任务队列的queue时使用 <br>
     * [tag] 标记runnable信息，可用于断点查看 <p>
     */
    fun processTasks(specifiedQueueName: String? = null, tag: Any? = null, callback: (IProvider) -> Unit)

    /**
     * 取出之前放入的task包裹runnable到队列中 <p>
     * [taskQueueName] 指定执行放入任务队列的queue时使用 <br>
     */
    fun stash(taskQueueName: String? = null, tag: Any? = null)

    /**
     * Check this before undo().
     */
    fun canUndo(): Boolean

    /**
     * 取出之前放入的task包裹runnable到队列中 <p>
     * [callback] 获取Undo返回结果 <br>
     * [undoCompleteCallback] Undo任务组队列执行完成回调 <p>
     */
    fun undo(callback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
        undoCompleteCallback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
        onUndoStart: ((specifiedQueueName: String?) -> Unit)? = null)

    /**
     * Check this before redo().
     */
    fun canRedo(): Boolean

    /**
     * 取出之前放入的task包裹runnable到队列中 <p>
     * [callback] 获取Redo返回结果 <br>
     * [redoCompleteCallback] Redo任务组队列执行完成回调 <p>
     */
    fun redo(callback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
        redoCompleteCallback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
        onRedoStart: ((specifiedQueueName: String?) -> Unit)? = null)

    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface IProviderWithResult {
        fun process(provider: IProvider): Any?
    }

}
