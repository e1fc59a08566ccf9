/*
 * Wraps a redo/undo task with an info string and tag, and serves as its IProvider. The caller sets
 * editMetaData before running, and it is cleared afterwards.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil

class RedoUndoRunnable(
    val info: String? = null,
    val tag: Any? = null,
    private val runnable: RunnableWithResult
) : IProvider, Comparable<RedoUndoRunnable> {
    override var editMetaData: IEditMetaData? = null

    private val createTime: Long = DatetimeUtil.nowEpochMilliseconds()

    fun run(): Any? {
        val tags = runnable.run()
        // After run, the provider exposes null metadata and an empty clip list.
        editMetaData = null

        return tags
    }

    /**
     * Orders by creation time in milliseconds, so runnables created in the same millisecond
     * compare as 0.
     */
    override fun compareTo(other: RedoUndoRunnable): Int {
        val l: Long = createTime - other.createTime
        return if (l > 0) {
            1
        } else if (l == 0L) {
            0
        } else {
            -1
        }
    }

    override val clipEditMetaDataList: List<IClipEditMetaData>
        get() = editMetaData?.editMetaDataListValue ?: emptyList()

}
