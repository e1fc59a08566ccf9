/*
 * Android has no built-in provider, so one must be injected; ids are random UUIDs.
 */
package com.velmeria.inskmp.foundation.download

import java.util.UUID

actual fun getBuiltInPlatformDownloadTaskProvider(): PlatformDownloadTaskProvider? {
    return null
}

actual fun generateDownloadTaskId(): String {
    return UUID.randomUUID().toString()
}
