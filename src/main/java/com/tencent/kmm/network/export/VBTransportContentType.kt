/*
 * Content types whose toString gives the MIME value, e.g. JSON yields "application/json".
 */
package com.tencent.kmm.network.export

enum class VBTransportContentType(private val description:String) {
    JSON("application/json"),
    BYTE("application/octet-stream");

    override fun toString(): String {
        return description
    }
}
