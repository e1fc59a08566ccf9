/*
 * Builds a greeting from the current platform's name, logs it at info level and returns it.
 */
package com.melsatra.inskmp.editsdk

import com.melsatra.inskmp.editsdk.common.Platform
import com.melsatra.inskmp.editsdk.common.getPlatform
import com.melsatra.inskmp.foundation.log.LogUtil

class Greeting {
    private val platform: Platform = getPlatform()

    fun greet(): String {
        val result = "Hello, ${platform.name}!"
        // Every call logs under the tag "Greeting" before returning.
        LogUtil.i("Greeting", result)
        return result
    }
}
