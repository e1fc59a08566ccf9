/*
 * Returns a new ExporterPlatform on every call, and no instance is cached.
 */
package com.melsatra.sdk.media.platform.export

fun getExportPlatform(): ExporterPlatform {
    return ExporterPlatform()
}
