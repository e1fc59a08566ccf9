/*
 * Describes the current platform, exposed once through the top-level platform value.
 */
package com.melsatra.inskmp.editsdk.common

interface Platform {
    val name: String
    val flag: String
    val isDebug: Boolean
}

/**
 * Created a single time, when this file's top-level properties are first accessed.
 */
val platform: Platform = getPlatform()
