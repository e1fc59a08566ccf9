/*
 * Converts a QuickEditClipBean into IRecord lists or quick-edit operations, and keeps a record
 * cache that highlight handling can be switched to use.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.operation.IQuickEditOperation
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import java.util.HashMap

interface IKMPQuickEditRecordStreamEditor {
    fun setBeanToRecordList(initData: QuickEditClipBean): List<IRecord>?

    fun setHighlightUseRecordCache(useRecordCache: Boolean)

    fun addRecordCache(record: IRecord)

    fun removeRecordCache(recordId: String)

    /**
     * Returns the operations both as a list and as a HashMap keyed by String.
     */
    fun convertBeanToOperations(initData: QuickEditClipBean): Pair<List<IQuickEditOperation>, HashMap<String, IQuickEditOperation>>
}
