/*
 * Shared base for node streams: init stores the node metadata and passes it to the inner
 * KMPBasicNodeStream, so both read the same object. Subclasses reach it through nodeEditMetaData,
 * which can be null.
 */
package com.melsatra.inskmp.editsdk.stream.base

import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.stream.KMPBasicNodeStream
import com.melsatra.inskmp.editsdk.utils.EditWeakRef

open class BaseNodeStream {

    protected lateinit var nodeEditMetaDataRef: EditWeakRef<INodeEditMetaData>

    protected val basicNodeStream = KMPBasicNodeStream()

    protected val nodeEditMetaData: INodeEditMetaData?
        get() = nodeEditMetaDataRef.get()

    open fun init(nodeEditMetaData: INodeEditMetaData) {
        this.nodeEditMetaDataRef = EditWeakRef(nodeEditMetaData)
        basicNodeStream.init(nodeEditMetaData)
    }

}
