/*
 * Builds a greeting from the platform name, e.g. "Hello Android 34!".
 */
package com.tencent.kmm.network

class Greeting{
    private val platform : Platform = getPlatform()
    fun greet() : String{
        return "Hello ${platform.name}!"
    }
}
