/*
 * Android: task ids are random UUIDs, and there is no built-in provider, so one must be injected.
 */
package com.melsatra.inskmp.foundation.download

import java.util.UUID

internal fun generateDownloadTaskId(): String {
    return UUID.randomUUID().toString()
}

internal fun getBuiltInPlatformDownloadTaskProvider(): PlatformDownloadTaskProvider? {
    return null
}
