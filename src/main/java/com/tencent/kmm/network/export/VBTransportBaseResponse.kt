/*
 * Fields common to all responses, defaulting to errorCode 0, empty strings, an empty header map
 * and a new VBTransportElapseStatistics.
 */
package com.tencent.kmm.network.export

open class VBTransportBaseResponse {
    var errorCode: Int = 0
    var errorMessage: String = ""
    var header: Map<String, List<String>> = mutableMapOf()
    var serverIP: String = ""
    var serverPort: String = ""
    var elapseStatis = VBTransportElapseStatistics()
}
