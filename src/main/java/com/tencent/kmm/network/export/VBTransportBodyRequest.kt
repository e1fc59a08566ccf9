/*
 * Request with an untyped data body; reading data before it is set throws, so check
 * isDataInitialize first.
 */
package com.tencent.kmm.network.export

open class VBTransportBodyRequest : VBTransportBaseRequest() {
    lateinit var data: Any
    
    fun isDataInitialize(): Boolean = this::data.isInitialized
}
