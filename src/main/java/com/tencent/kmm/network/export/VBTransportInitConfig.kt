/*
 * Holds the logger that VBTransportInitHelper.init hands to the transports and native curl.
 */
package com.tencent.kmm.network.export

class VBTransportInitConfig {
    var logImpl: IVBPBLog? = null
}
