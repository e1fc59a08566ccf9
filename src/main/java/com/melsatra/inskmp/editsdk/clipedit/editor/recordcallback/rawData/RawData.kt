/*
 * Holds an id string paired with an optional payload of any type, both mutable.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData

data class RawData(
    var id: String,
    var data: Any? = null
)
