/*
 * Android platform factory; each call creates and returns a new AndroidPlatform.
 */
package com.tencent.kmm.network

fun getPlatform(): Platform {
    return AndroidPlatform()
}
