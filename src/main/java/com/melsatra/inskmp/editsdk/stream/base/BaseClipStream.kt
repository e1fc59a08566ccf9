/*
 * Shared base for clip streams: init stores the dependency and passes it to the inner
 * KMPBasicClipStream, so both read the same object. Subclasses reach it through clipEditMetaData,
 * which can be null.
 */
package com.melsatra.inskmp.editsdk.stream.base

import com.melsatra.inskmp.editsdk.stream.KMPBasicClipStream
import com.melsatra.inskmp.editsdk.stream.dependency.IClipStreamDependency
import com.melsatra.inskmp.editsdk.utils.EditWeakRef

open class BaseClipStream {

    protected lateinit var dependencyRef: EditWeakRef<IClipStreamDependency>

    protected val basicClipStream = KMPBasicClipStream()

    protected val clipEditMetaData: IClipStreamDependency?
        get() = dependencyRef.get()

    open fun init(dependency: IClipStreamDependency) {
        this.dependencyRef = EditWeakRef(dependency)
        basicClipStream.init(dependency)
    }

}
