/*
 * Shared base for project streams: init stores the edit metadata and passes it to the inner
 * KMPBasicProjectStream, so both read the same object. Subclasses reach it through editMetaData,
 * which can be null.
 */
package com.melsatra.inskmp.editsdk.stream.base

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.stream.KMPBasicProjectStream
import com.melsatra.inskmp.editsdk.utils.EditWeakRef

open class BaseProjectStream {

    protected lateinit var editMetaDataRef: EditWeakRef<IEditMetaData>

    protected val basicProjectStream = KMPBasicProjectStream()

    protected val editMetaData: IEditMetaData?
        get() = editMetaDataRef.get()

    open fun init(editMetaData: IEditMetaData) {
        this.editMetaDataRef = EditWeakRef(editMetaData)
        basicProjectStream.init(editMetaData)
    }

}
