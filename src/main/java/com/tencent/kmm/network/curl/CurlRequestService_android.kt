/*
 * Android hook returning the shared CurlRequestServiceAndroid object, not a new instance.
 */
package com.tencent.kmm.network.curl

fun getCurlRequestService(): ICurlRequestService {
    return CurlRequestServiceAndroid
}
